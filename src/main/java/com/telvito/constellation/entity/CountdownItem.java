/*
 * One countdown row: image, title, color, day count with its unit, date and weekday texts, the uri
 * to open, and a nested CountdownDetail for its page.
 */
package com.telvito.constellation.entity;

/**
 * A countdown row.
 */
public class CountdownItem {
    private String img;
    private String title;
    /**
     * birthLunar is an int kept apart from the date text in dt.
     */
    private int birthLunar;
    private String color;
    /**
     * The day count is text, as in CountdownDetail, paired with unit.
     */
    private String days;
    private String unit;
    private String dt;
    private String uri;
    private String weekday;
    /**
     * Holds the CountdownDetail passed in, not a copy, and stays null until setDetail is called.
     */
    private CountdownDetail detail;

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBirthLunar(int birthLunar) {
        this.birthLunar = birthLunar;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setDetail(CountdownDetail detail) {
        this.detail = detail;
    }
}
