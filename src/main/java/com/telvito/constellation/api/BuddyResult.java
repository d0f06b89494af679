/*
 * Keeps the buddy list; it stays null until setBuddies stores the caller's own list, not a copy.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.Person;

import java.util.ArrayList;

/**
 * The buddy list.
 */
public class BuddyResult implements ApiEntity {
    private ArrayList<Person> buddies;

    public void setBuddies(ArrayList<Person> buddies) {
        this.buddies = buddies;
    }
}
