/*
 * Wraps Reply2 entries as an API entity; setReplies keeps the caller's list itself.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

/**
 * A list of replies.
 */
public class ReplyList implements ApiEntity {
    private ArrayList<Reply2> replies;

    public void setReplies(ArrayList<Reply2> replies) {
        this.replies = replies;
    }
}
