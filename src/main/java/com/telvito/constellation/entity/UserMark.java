package com.telvito.constellation.entity;

/**
 * A keyword users gave, with its count.
 */
public class UserMark {
    private int id;
    private String keyword;
    private int count;

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCount(int count) {
        this.count = count;
    }

    // A word offered for rating: its type (1 for good ratings, 2 for poor ones), its text (the
    // same field as keyword) and whether the user picked it.
    private int type;
    private boolean selected;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWord() {
        return keyword;
    }

    public void setWord(String word) {
        this.keyword = word;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
