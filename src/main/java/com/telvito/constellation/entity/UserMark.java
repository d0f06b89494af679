package com.telvito.constellation.entity;

/**
 * | A keyword users gave, with its count.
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
}
