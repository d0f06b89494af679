/*
 * Wraps TabItem entries as an API entity; getItems returns the very list setTabs stored, null
 * before any call.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

/**
 * The tabs of the menu.
 */
public class TabList implements ApiEntity {
    private ArrayList<TabItem> items;

    public void setTabs(ArrayList<TabItem> items) {
        this.items = items;
    }

    public ArrayList<TabItem> getItems() {
        return items;
    }
}
