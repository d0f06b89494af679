package com.telvito.constellation.entity;

/**
 * One banner: its image, the app uri it opens (with an optional web url), the text and avatar of
 * the avatar style, and whether it goes away once clicked.
 */
public class BannerItem {
    private int id;
    private String imgUrl;
    private String uri;
    private String url;
    private String text;
    private String avatar;
    private boolean removeAfterClick;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isRemoveAfterClick() {
        return removeAfterClick;
    }

    public void setRemoveAfterClick(boolean removeAfterClick) {
        this.removeAfterClick = removeAfterClick;
    }
}
