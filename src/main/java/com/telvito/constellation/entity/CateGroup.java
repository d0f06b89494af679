/*
 * A category group: its key, its label and the list of CateItem entries, each set through its own
 * setter.
 */
package com.telvito.constellation.entity;

import java.util.ArrayList;

/**
 * A group of categories.
 */
public class CateGroup {
    private String cate;
    private String label;
    private ArrayList<CateItem> items;

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The given list itself is kept, not a copy.
     */
    public void setItems(ArrayList<CateItem> items) {
        this.items = items;
    }
}
