package com.telvito.constellation.entity;

/**
 * A menu entry: icon, title and its colour, link, and the badge it shows until opened.
 */
public class TabItem {
    public String iconUrl;
    public String title;
    public boolean hasBadge;
    public int badgeId;
    public String url;
    public long titleColor;

    public TabItem(String iconUrl, String title, boolean hasBadge, int badgeId, String url, long titleColor) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.hasBadge = hasBadge;
        this.badgeId = badgeId;
        this.url = url;
        this.titleColor = titleColor;
    }
}
