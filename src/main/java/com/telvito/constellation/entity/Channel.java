/*
 * A channel's id, name, logo address, enabled flag and introduction text, filled through setters;
 * the class declares no getters.
 */
package com.telvito.constellation.entity;

/**
 * A channel.
 */
public class Channel {
    private String id;
    private String name;
    private String logoUrl;
    /**
     * Stays false until setEnable(true) is called.
     */
    private boolean enable;
    private String introduction;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
