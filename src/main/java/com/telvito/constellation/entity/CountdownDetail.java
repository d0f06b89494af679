/*
 * Detail page data for a countdown: title, date text, label, day count with its unit, a big text,
 * an id, and lists of small texts and background images, all set through setters.
 */
package com.telvito.constellation.entity;

import java.util.ArrayList;

/**
 * The detail page of a countdown.
 */
public class CountdownDetail {
    private String title;
    private String dt;
    private String label;
    /**
     * The day count is held as text together with a separate unit, so both are kept ready to show.
     */
    private String days;
    private String unit;
    private String big;
    private String id;
    /**
     * This list and backgrounds keep the references passed in, not copies, and stay null until
     * set.
     */
    private ArrayList<String> small;
    private ArrayList<String> backgrounds;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSmall(ArrayList<String> small) {
        this.small = small;
    }

    public void setBackgrounds(ArrayList<String> backgrounds) {
        this.backgrounds = backgrounds;
    }
}
