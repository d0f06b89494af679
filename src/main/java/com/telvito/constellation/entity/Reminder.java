/*
 * Holds one upcoming festival as plain mutable state that callers fill field by field through the
 * setters; each setter stores its argument as given, with no check, and unset fields keep Java's
 * defaults (null, or 0 for type).
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.calendar.CalendarDate;
import com.telvito.constellation.calendar.Item;

/**
 * A festival coming up, with the texts and pictures the app shows for it.
 */
public class Reminder {
    private Item item;
    private String key;
    private String origin;
    private String custom;
    private String good;
    private String bad;
    private String img;
    private String avatar;
    private CalendarDate date;
    /**
     * Stays 0 until setType is called, so a reminder never given a type reads as type 0.
     */
    private int type;

    public void setItem(Item item) {
        this.item = item;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDate(CalendarDate date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }
}
