/*
 * Groups a TagInfo profile and a LevelInfo as a Serializable ApiEntity; the profile is read and
 * replaced through accessors, while the level info is only read.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.io.Serializable;

public class MemberDetail implements ApiEntity, Serializable {
    private long createdAt = 0;
    private long updatedAt = 0;
    private TagInfo profile;
    private LevelInfo levelInfo;

    public TagInfo getProfile() {
        return profile;
    }

    public void setProfile(TagInfo profile) {
        this.profile = profile;
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }
}
