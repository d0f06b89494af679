/*
 * Carries a reply as ReplyList holds it, filled through setters; unlike Reply it has no type, and
 * it keeps response as text rather than a flag, with responseOn and addBy beside addOn.
 */
package com.telvito.constellation.entity;

/**
 * A reply with who answered and when.
 */
public class Reply2 {
    private int id;
    private String content;
    private String addOn;
    private String addBy;
    private String response;
    private String responseOn;

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public void setAddBy(String addBy) {
        this.addBy = addBy;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseOn(String responseOn) {
        this.responseOn = responseOn;
    }
}
