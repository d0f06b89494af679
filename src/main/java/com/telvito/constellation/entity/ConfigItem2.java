package com.telvito.constellation.entity;

/**
 * A configured download: the address of a file the app offers, such as the SMS plugin.
 */
public class ConfigItem2 {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
