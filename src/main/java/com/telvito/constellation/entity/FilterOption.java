/*
 * Holds one option of a filter or sort group: a label, a value, a select key, a default order and
 * a toggle key.
 */
package com.telvito.constellation.entity;

/**
 * One option of a filter or sort group.
 */
public class FilterOption {
    private String label;
    private String value;
    private String selectKey;
    /**
     * Stays 0 until setDefaultOrder is called, since int fields start at zero.
     */
    private int defaultOrder;
    private String toggleKey;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
    }

    public void setDefaultOrder(int defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public void setToggleKey(String toggleKey) {
        this.toggleKey = toggleKey;
    }
}
