/*
 * Holds one image of a message: a key, a url and a src string, a width and height as ints, and a
 * gif flag. All are set one at a time through setters.
 */
package com.telvito.constellation.entity;

/**
 * An image of a message.
 */
public class MessageImage {
    private String key;
    private String url;
    private String src;
    private int width;
    private int height;
    private boolean gif;

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }
}
