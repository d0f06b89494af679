/*
 * Keeps a flat category list; null until setItems stores the caller's own list, not a copy.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.CateItem;

import java.util.ArrayList;

/**
 * A flat list of categories.
 */
public class ItemList implements ApiEntity {
    private ArrayList<CateItem> items;

    public void setItems(ArrayList<CateItem> items) {
        this.items = items;
    }
}
