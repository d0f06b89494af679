package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

/**
 * The server's answer about a voice call: a status code and an optional message.
 */
public class CallStatus implements ApiEntity {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
