/*
 * Links one birthday's local id to a group id, both write-only here with no getters.
 */
package com.telvito.constellation.entity;

/**
 * One birthday's membership of a group.
 */
public class BirthRelation {
    private long groupId;
    private long localId;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }
}
