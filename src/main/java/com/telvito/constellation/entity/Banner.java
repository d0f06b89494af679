/*
 * Plain Serializable ApiEntity bean for one banner: an int code, title and subtitle text, image
 * and link URL strings, an int count and an Action target, each stored and returned by its
 * accessor without change.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.io.Serializable;

public class Banner implements ApiEntity, Serializable {
    /**
     * Fixed at 1 so serialized banners stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private int code;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;
    private int count;
    /**
     * Stays null until setTarget is called; the getter returns the stored reference as is.
     */
    private Action target;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Action getTarget() {
        return target;
    }

    public void setTarget(Action target) {
        this.target = target;
    }

}
