package com.telvito.constellation.calendar;

/**
 * Something the calendar marks on a day: a festival or a solar term, known by its name as key.
 */
public class Item {
    public static final int TYPE_SOLAR_FESTIVAL = 1;
    public static final int TYPE_LUNAR_FESTIVAL = 2;
    public static final int TYPE_SOLAR_TERM = 3;

    private final String key;
    private final int type;

    public Item(String key, int type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }
}
