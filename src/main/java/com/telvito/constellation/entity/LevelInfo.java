/*
 * Serializable level number and label with getters only; nothing here sets them, so they start as
 * 0 and null.
 */
package com.telvito.constellation.entity;

import java.io.Serializable;

public class LevelInfo implements Serializable {
    private int level;
    private String label;

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }
}
