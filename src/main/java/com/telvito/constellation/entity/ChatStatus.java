/*
 * A chat's status code and live flag, together with the users' marks and the ChatMark detail. It
 * is an ApiEntity filled through setters.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.List;

/**
 * A chat's state with the marks users gave.
 */
public class ChatStatus implements ApiEntity {
    private int status;
    /**
     * canLive is an int rather than a boolean, and it is 0 until set.
     */
    private int canLive;
    private List<UserMark> userMarks;
    private ChatMark chatMark;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCanLive(int canLive) {
        this.canLive = canLive;
    }

    public void setUserMarks(List<UserMark> userMarks) {
        this.userMarks = userMarks;
    }

    public void setChatMark(ChatMark chatMark) {
        this.chatMark = chatMark;
    }
}
