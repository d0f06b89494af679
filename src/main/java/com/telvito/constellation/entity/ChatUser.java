/*
 * The author of a mark: avatar address, nickname and numeric uid, set through setters.
 */
package com.telvito.constellation.entity;

/**
 * The user who wrote a mark.
 */
public class ChatUser {
    private String avatar;
    private String nickname;
    /**
     * Stays 0 until setUid is called.
     */
    private int uid;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
