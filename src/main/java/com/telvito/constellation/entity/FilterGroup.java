/*
 * Holds one filter group: a select key, a label, a single- or multi-choice flag, its options and
 * one custom option apart from them. Every field has a setter, and only the label has a getter.
 */
package com.telvito.constellation.entity;

import java.util.ArrayList;

/**
 * A group of filter options.
 */
public class FilterGroup {
    private String selectKey;
    private String label;
    private boolean multi;
    private ArrayList<FilterOption> options;
    private FilterOption customOption;

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show in this
     * group.
     */
    public void setOptions(ArrayList<FilterOption> options) {
        this.options = options;
    }

    public void setCustomOption(FilterOption customOption) {
        this.customOption = customOption;
    }
}
