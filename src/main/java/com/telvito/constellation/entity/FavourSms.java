package com.telvito.constellation.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wish SMS with its receiver and sender: a favourite text, or a timed SMS kept on the server.
 * Its JSON form (serialize / parse) has the keys "id", "uuid", "receiver_name", "sender_name",
 * "content", "send_time" (as set, e.g. "2026-06-25 09:00") and "send_timestamp" (seconds).
 */
public class FavourSms {
    private int id;
    private String uuid;
    private String receiverName;
    private String senderName;
    private String content;
    private String sendTime;
    private long sendTimestamp;

    public int getId() {
        return id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /** The time it is to be sent, in seconds. */
    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public String serialize() {
        try {
            return new JSONObject().put("id", id).put("uuid", uuid).put("receiver_name", receiverName)
                    .put("sender_name", senderName).put("content", content).put("send_time", sendTime)
                    .put("send_timestamp", sendTimestamp).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** This, filled from the JSON form; null when the text is no JSON object. */
    public FavourSms parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            id = json.optInt("id");
            uuid = json.optString("uuid");
            receiverName = json.optString("receiver_name");
            senderName = json.optString("sender_name");
            content = json.optString("content");
            sendTime = json.optString("send_time");
            sendTimestamp = json.optLong("send_timestamp");
            return this;
        } catch (JSONException e) {
            return null;
        }
    }
}
