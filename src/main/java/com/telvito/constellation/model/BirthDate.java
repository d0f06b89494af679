package com.telvito.constellation.model;

import com.nlf.calendar.I18n;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.io.Serializable;

/**
 * A date as the user picked it, solar or lunar. For a lunar date a negative month is the leap
 * month of that number (the lunar library's convention).
 */
public class BirthDate implements Serializable {
    static {
        // Fills the lunar library's name tables (see ZodiacUtils).
        I18n.init();
    }

    private int year;
    private int month;
    private int day;
    private boolean lunar;

    public BirthDate(int year, int month, int day, boolean lunar) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.lunar = lunar;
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

    public boolean isLunar() {
        return lunar;
    }

    /** The same day in the solar calendar. */
    public ConstellationStore getSolarDate() {
        if (!lunar) {
            return new ConstellationStore(year, month, day);
        }
        Solar solar = Lunar.fromYmd(year, month, day).getSolar();
        return new ConstellationStore(solar.getYear(), solar.getMonth(), solar.getDay());
    }

    private Lunar toLunar() {
        return lunar ? Lunar.fromYmd(year, month, day) : Solar.fromYmd(year, month, day).getLunar();
    }

    /** For example "1990年6月25日". */
    public String getSolarText() {
        ConstellationStore solar = getSolarDate();
        return solar.getYear() + "年" + solar.getMonth() + "月" + solar.getDay() + "日";
    }

    /** For example "一九九〇年五月初三". */
    public String getLunarText() {
        Lunar date = toLunar();
        return date.getYearInChinese() + "年" + date.getMonthInChinese() + "月" + date.getDayInChinese();
    }
}
