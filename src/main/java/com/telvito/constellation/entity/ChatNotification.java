package com.telvito.constellation.entity;

/**
 * An in-app banner for a new private message: title, text, the chat it belongs to and how long it
 * stays up in milliseconds.
 */
public class ChatNotification {
    private String title;
    private String content;
    private String sessionId;
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
