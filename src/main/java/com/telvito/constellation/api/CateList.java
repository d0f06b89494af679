/*
 * Keeps the category groups; null until setGroups stores the caller's own list, not a copy.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.CateGroup;

import java.util.ArrayList;

/**
 * Categories in groups.
 */
public class CateList implements ApiEntity {
    private ArrayList<CateGroup> groups;

    public void setGroups(ArrayList<CateGroup> groups) {
        this.groups = groups;
    }
}
