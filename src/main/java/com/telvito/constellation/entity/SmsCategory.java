package com.telvito.constellation.entity;

import java.util.ArrayList;

/**
 * A category of the bundled wish texts (res/raw/smscategory), with its sub-categories; its texts
 * are kept in res/raw/smscontent under its id.
 */
public class SmsCategory {
    private String id;
    private String name;
    private ArrayList<SmsCategory> children = new ArrayList<SmsCategory>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SmsCategory> getChildren() {
        return children;
    }

    /** This category or the one under it with the id; null when there is none. */
    public SmsCategory find(String id) {
        if (id.equals(this.id)) {
            return this;
        }
        for (SmsCategory child : children) {
            SmsCategory found = child.find(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
