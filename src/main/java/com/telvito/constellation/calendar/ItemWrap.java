/*
 * Pairs an item with the day it falls on. It copies the item's key and type into itself, so it can
 * also be used as an Item.
 */
package com.telvito.constellation.calendar;

/**
 * An item as it falls on one day.
 */
public class ItemWrap extends Item {
    private final Item item;
    private final CalendarDate date;

    public ItemWrap(Item item, CalendarDate date) {
        super(item.getKey(), item.getType());
        this.item = item;
        this.date = date;
    }

    public Item getItem() {
        return item;
    }

    public CalendarDate getDate() {
        return date;
    }
}
