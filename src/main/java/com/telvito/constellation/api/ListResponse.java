package com.telvito.constellation.api;

import java.util.ArrayList;

/**
 * A result that is one list of items.
 */
public class ListResponse<T> implements ApiEntity {
    private ArrayList<T> items = new ArrayList<T>();

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }
}
