/*
 * Holds a message's id, type, title, summary, publish time, share link and list of MessageImage
 * entries. Every field has a setter, and the id is the only one read back.
 */
package com.telvito.constellation.entity;

import java.util.ArrayList;

/**
 * A message with its images.
 */
public class Message {
    private String messageId;
    private String messageType;
    private String title;
    private String summary;
    /**
     * Kept as a long, and this class does not fix or convert its unit.
     */
    private long publishTime;
    private String shareLink;
    private ArrayList<MessageImage> images;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show in this message.
     */
    public void setImages(ArrayList<MessageImage> images) {
        this.images = images;
    }
}
