/*
 * One class serves both a list result and each user in it. users and count describe the list, and
 * the remaining fields describe one user: id, nickname, avatar, follower count, gender, era, sign
 * name and follow value.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

/**
 * A followed or following user; the list result carries the users and their count.
 */
public class FollowUser implements ApiEntity {
    /**
     * Entries are FollowUser objects too, and setUsers keeps the passed list rather than a copy.
     */
    private ArrayList<FollowUser> users;
    /**
     * Set on its own, not derived from users.size(), so the two values can differ.
     */
    private int count;
    private int id;
    private String nickname;
    private String avatar;
    private int followerCnt;
    private int gender;
    private String era;
    private String astroName;
    /**
     * An int that starts at 0 until setFollow gives it a value.
     */
    private int follow;

    public void setUsers(ArrayList<FollowUser> users) {
        this.users = users;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollowerCnt(int followerCnt) {
        this.followerCnt = followerCnt;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setEra(String era) {
        this.era = era;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
