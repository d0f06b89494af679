package com.telvito.constellation.model;

import com.nlf.calendar.I18n;
import com.nlf.calendar.Solar;

/**
 * Chinese zodiac animal and star sign of a solar date.
 */
public class ZodiacUtils {
    static {
        // The lunar library fills its name tables (signs, months, festivals) on first use of
        // its lunar side; a solar-only call before that would see placeholders.
        I18n.init();
    }


    /**
     * The zodiac animal of the year the date falls in. The year changes at the Spring Festival,
     * or at the Start of Spring (立春) when byLichun is true.
     */
    public static String getZodiac(ConstellationStore date, boolean byLichun) {
        Solar solar = Solar.fromYmd(date.getYear(), date.getMonth(), date.getDay());
        return byLichun ? solar.getLunar().getYearShengXiaoByLiChun() : solar.getLunar().getYearShengXiao();
    }

    /** The star sign of a month (1-12) and day, for example "天秤座". */
    public static String getConstellation(int month, int day) {
        // 2000 is a leap year, so 29 February is valid too.
        return Solar.fromYmd(2000, month, day).getXingZuo() + "座";
    }
}
