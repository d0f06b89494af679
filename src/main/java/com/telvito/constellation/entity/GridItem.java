/*
 * Holds one home-page grid entry: icon, title, uri and toast text. All four are strings, set only
 * through their setters.
 */
package com.telvito.constellation.entity;

/**
 * A grid entry of the home page.
 */
public class GridItem {
    private String icon;
    private String title;
    private String uri;
    private String toast;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
