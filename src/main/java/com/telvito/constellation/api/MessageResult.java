/*
 * Holds a page of messages together with the request's id, start and end times and a code, each
 * set by its own setter; the two times are separate longs and nothing here checks their order.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.Message;

import java.util.ArrayList;

/**
 * A page of messages.
 */
public class MessageResult implements ApiEntity {
    private String requestId;
    private long requestStartTime;
    private long requestEndTime;
    private String code;
    /**
     * Kept as the caller's own list, not copied; null until setMessages runs.
     */
    private ArrayList<Message> messages;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public void setRequestEndTime(long requestEndTime) {
        this.requestEndTime = requestEndTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
}
