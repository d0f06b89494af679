/*
 * Keeps buddies in a map keyed by id; the field stays null until setBuddies stores the caller's
 * own map, not a copy.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.Person;

import java.util.HashMap;

/**
 * Buddies keyed by their id.
 */
public class BuddyMapResult implements ApiEntity {
    private HashMap<Long, Person> buddies;

    public void setBuddies(HashMap<Long, Person> buddies) {
        this.buddies = buddies;
    }
}
