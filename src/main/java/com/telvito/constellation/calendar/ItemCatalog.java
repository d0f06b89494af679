package com.telvito.constellation.calendar;

import com.nlf.calendar.util.SolarUtil;

/**
 * The calendar's pages: one per day of the year.
 */
public class ItemCatalog {

    /**
     * The number of days of the year, 365 or 366.
     */
    public static int count(int year) {
        return SolarUtil.getDaysOfYear(year);
    }
}
