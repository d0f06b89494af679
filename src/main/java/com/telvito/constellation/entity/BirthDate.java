package com.telvito.constellation.entity;

import com.telvito.constellation.calendar.CalendarDate;
import com.telvito.constellation.model.ConstellationStore;

import java.io.Serializable;

/**
 * A birth date, solar or lunar.
 */
public class BirthDate implements Serializable {
    private int year;
    private int month;
    private int day;
    private int type;
    private int lunar;

    public BirthDate() {
    }

    /** A solar date. */
    public BirthDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** 1 for a lunar date, 0 for a solar one. */
    public int getType() {
        return type;
    }

    /** The day in the solar calendar (a lunar date converted); null without a year. */
    public CalendarDate getDate() {
        if (year <= 0) {
            return null;
        }
        ConstellationStore solar = new com.telvito.constellation.model.BirthDate(year, month, day, type == 1)
                .getSolarDate();
        return new CalendarDate(solar.getYear(), solar.getMonth(), solar.getDay());
    }

    public boolean isLunar() {
        return type == 1;
    }

    /** The same as getDate(). */
    public CalendarDate toCalendarDate() {
        return getDate();
    }

    /** The same as getDate(). */
    public CalendarDate toSolarDate() {
        return getDate();
    }

    /** The date in the lunar calendar, for example "一九九〇年五月初三"; null without a year. */
    public Text getLunar() {
        return year <= 0 ? null : new Text(new com.telvito.constellation.model.BirthDate(year, month, day, type == 1).getLunarText());
    }

    /** The date in the solar calendar, for example "1990年6月25日"; null without a year. */
    public Text getSolar() {
        return year <= 0 ? null : new Text(new com.telvito.constellation.model.BirthDate(year, month, day, type == 1).getSolarText());
    }

    /** A date as a list shows it. */
    public static class Text implements Serializable {
        private final String text;

        Text(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLunar(int lunar) {
        this.lunar = lunar;
    }
}
