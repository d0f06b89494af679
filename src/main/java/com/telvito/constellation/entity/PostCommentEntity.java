package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * An answer (comment) to a question: who answered (their user id and card) and its audio.
 */
public class PostCommentEntity implements Serializable {
    private String userId;
    private PostOwner owner;
    private AudioEntity audio;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public PostOwner getOwner() {
        return owner;
    }

    public void setOwner(PostOwner owner) {
        this.owner = owner;
    }

    public AudioEntity getAudio() {
        return audio;
    }

    public void setAudio(AudioEntity audio) {
        this.audio = audio;
    }
}
