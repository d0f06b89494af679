package com.telvito.constellation.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wish text: one of the bundled texts (res/raw/smscontent) or one the user sent. It is kept in
 * the SMS preferences as JSON with the keys FavourSms reads ("id", "content").
 */
public class SmsContent {
    private String id;
    private String content;
    private int hot;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    /** When it was sent, in milliseconds. */
    public void setTime(long time) {
        this.time = time;
    }

    public String serialize() {
        try {
            return new JSONObject().put("id", id).put("content", content).put("hot", hot).put("time", time)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
