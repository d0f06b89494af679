package com.telvito.constellation.calendar;

import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * A day of the solar calendar (month 1-12). addDays moves this date itself.
 */
public class CalendarDate {
    private int year;
    private int month;
    private int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDate today() {
        Calendar c = Calendar.getInstance();
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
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

    /** Whether this day comes after the other. */
    public boolean isAfter(CalendarDate other) {
        if (year != other.year) {
            return year > other.year;
        }
        return month != other.month ? month > other.month : day > other.day;
    }

    public boolean isBefore(CalendarDate other) {
        return other.isAfter(this);
    }

    /** false for null. */
    public boolean isSameDay(CalendarDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    /** For example "2026年06月25日". */
    public String getDisplayText() {
        return String.format(java.util.Locale.US, "%04d年%02d月%02d日", year, month, day);
    }

    /** Moves this date; returns it. */
    public CalendarDate addDays(int days) {
        Solar next = Solar.fromYmd(year, month, day).next(days);
        year = next.getYear();
        month = next.getMonth();
        day = next.getDay();
        return this;
    }

    /** For example "2026-06-25". */
    public String format() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** The moment of this day at the hour and minute, local time, in milliseconds. */
    public long getTimeInMillis(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }
}
