/*
 * Keeps the countdown list; it stays null until setCountdowns stores the caller's own list, which
 * is not copied.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.CountdownItem;

import java.util.ArrayList;

/**
 * The countdowns.
 */
public class CountdownResult implements ApiEntity {
    private ArrayList<CountdownItem> countdowns;

    public void setCountdowns(ArrayList<CountdownItem> countdowns) {
        this.countdowns = countdowns;
    }
}
