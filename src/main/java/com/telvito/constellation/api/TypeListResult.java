/*
 * Carries a list of TypeItem entries; TypeListResultParser fills it through setTypes and leaves it
 * null when the body has no items.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.TypeItem;

import java.util.ArrayList;

/**
 * Types with names.
 */
public class TypeListResult implements ApiEntity {
    private ArrayList<TypeItem> types;

    public void setTypes(ArrayList<TypeItem> types) {
        this.types = types;
    }
}
