package com.telvito.constellation.api;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * An uploaded image or video snap: its url, size, name, place and tip. Stored through LitePal
 * beside the post it belongs to, matched by sign.
 */
public class QiniuUploadResp extends DataSupport implements Serializable {
    private String url;
    private int width;
    private int height;
    private String name;
    private String positionAsk;
    private String tips;
    private String sign;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPositionAsk() {
        return positionAsk;
    }

    public void setPositionAsk(String positionAsk) {
        this.positionAsk = positionAsk;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSign() {
        return sign;
    }

    /**
     * The sign is the decimal string of this object's hashCode(), as ForumEntity's is.
     */
    public void setSign() {
        this.sign = String.valueOf(this.hashCode());
    }
}
