/*
 * Holds a group's id and name, filled through setters; the class declares no getters.
 */
package com.telvito.constellation.entity;

/**
 * A named group of birthdays.
 */
public class BirthGroup {
    private long groupId;
    private String groupName;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
