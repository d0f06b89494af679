package com.telvito.constellation.entity;

/**
 * One configured item: a text by type, or the address of a file the app offers, such as the SMS
 * plugin.
 */
public class ConfigItem {
    private String type;
    private String text;
    private String url;

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
