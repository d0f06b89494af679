package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

/**
 * The server's answer to a call request: the status, the channel, the caller's and the callee's
 * channel tokens, and how often (in seconds) the balance is to be checked during the call.
 */
public class InviteInfo implements ApiEntity {
    private int status;
    private String message;
    private String channelName;
    private String token;
    private String toToken;
    private int checkInterval;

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

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToToken() {
        return toToken;
    }

    public void setToToken(String toToken) {
        this.toToken = toToken;
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
    }
}
