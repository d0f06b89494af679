/*
 * Holds one sort group as an API entity: a label, a selectKey and its FilterOption choices, each
 * stored through its setter exactly as given.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

/**
 * The sort choices.
 */
public class SortGroup implements ApiEntity {
    private String label;
    private String selectKey;
    private ArrayList<FilterOption> options;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
    }

    public void setOptions(ArrayList<FilterOption> options) {
        this.options = options;
    }
}
