/*
 * Holds the list of filter groups and one toggle group apart from them, as an ApiEntity.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

/**
 * The filter groups and the toggle filter.
 */
public class FilterSet implements ApiEntity {
    private ArrayList<FilterGroup> filters;
    private FilterGroup toggleFilter;

    /**
     * Keeps the passed list by reference, not as a copy.
     */
    public void setFilters(ArrayList<FilterGroup> filters) {
        this.filters = filters;
    }

    public void setToggleFilter(FilterGroup toggleFilter) {
        this.toggleFilter = toggleFilter;
    }
}
