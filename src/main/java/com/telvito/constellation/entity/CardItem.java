/*
 * Holds a greeting card entry's display fields: name, title, background image, avatar, day label
 * and count, two links and a show flag. The class offers setters and no getters.
 */
package com.telvito.constellation.entity;

/**
 * A greeting card entry.
 */
public class CardItem {
    private String name;
    private String title;
    private String bgImg;
    private String avatar;
    private String dayLabel;
    private String uri;
    /**
     * The day count is an int, kept apart from the dayLabel text.
     */
    private int days;
    /**
     * cardUri is a second link, kept separately from uri.
     */
    private String cardUri;
    /**
     * Defaults to false until setShowCards(true) is called.
     */
    private boolean showCards;

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setCardUri(String cardUri) {
        this.cardUri = cardUri;
    }

    public void setShowCards(boolean showCards) {
        this.showCards = showCards;
    }
}
