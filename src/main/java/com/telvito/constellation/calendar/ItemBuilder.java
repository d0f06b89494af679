package com.telvito.constellation.calendar;

import com.nlf.calendar.I18n;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;

/**
 * Lists the items of a day: its solar festivals and, when asked, its lunar festivals and solar
 * term.
 */
public class ItemBuilder {
    static {
        // Fills the lunar library's name tables (see ZodiacUtils).
        I18n.init();
    }


    public static void build(int year, int month, int day, ArrayList<Item> items, boolean withLunar) {
        CalendarDate date = new CalendarDate(year, month, day);
        Solar solar = Solar.fromYmd(year, month, day);
        for (String name : solar.getFestivals()) {
            items.add(new ItemWrap(new Item(name, Item.TYPE_SOLAR_FESTIVAL), date));
        }
        if (!withLunar) {
            return;
        }
        Lunar lunar = solar.getLunar();
        for (String name : lunar.getFestivals()) {
            items.add(new ItemWrap(new Item(name, Item.TYPE_LUNAR_FESTIVAL), date));
        }
        if (!lunar.getJieQi().isEmpty()) {
            items.add(new ItemWrap(new Item(lunar.getJieQi(), Item.TYPE_SOLAR_TERM), date));
        }
    }
}
