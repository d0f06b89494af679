package com.telvito.constellation.entity;

/**
 * One configured text by type.
 */
public class ConfigItem {
    private String type;
    private String text;

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }
}
