/*
 * Serializable tag record of a type, name, tag list and remark. type has only a getter and remark
 * only a setter, and getTags returns the stored list itself, which is null until setTags.
 */
package com.telvito.constellation.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TagInfo implements Serializable {
    private int type;


    private String name;
    private ArrayList<String> tags;
    private String remark;

    public int getType() {
        return type;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
