package com.telvito.constellation.entity;

/**
 * A type and its title; lists that number their types give the number as the type.
 */
public class TypeItem {
    private String type;
    private String title;

    public void setType(String type) {
        this.type = type;
    }

    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.title = name;
    }
}
