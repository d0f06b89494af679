/*
 * Carries one reply as an API entity filled only through setters; every field keeps Java's default
 * (0, null or false) until its setter runs.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

/**
 * A reply.
 */
public class Reply implements ApiEntity {
    private int id;
    private String addOn;
    private String type;
    private String content;
    /**
     * Reads false when setResponse was never called.
     */
    private boolean response;

    public void setId(int id) {
        this.id = id;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }
}
