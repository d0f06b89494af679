package com.telvito.constellation.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A solar (Gregorian) date: year, month 1-12 and day. The shared instance from getInstance()
 * answers today's day key, which the reminder uses to fire once a day.
 */
public class ConstellationStore implements Serializable {
    private static ConstellationStore instance;

    private int year;
    private int month;
    private int day;

    public static synchronized ConstellationStore getInstance() {
        if (instance == null) {
            instance = new ConstellationStore();
        }
        return instance;
    }

    /** Today's date. */
    public ConstellationStore() {
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public ConstellationStore(int year, int month, int day) {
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

    /** Today's date as yyyyMMdd, read from the clock on each call. */
    public int getToday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
