/*
 * Carries a list of TypeItem entries that setItems fills; the field stays null until it is set.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.TypeItem;

import java.util.ArrayList;

/**
 * Types with titles.
 */
public class TypeList implements ApiEntity {
    private ArrayList<TypeItem> items;

    public void setItems(ArrayList<TypeItem> items) {
        this.items = items;
    }
}
