/*
 * Holds one page of posts, filled through its setters; getItems returns null until setItems is
 * called.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.Post;

import java.util.ArrayList;

/**
 * A page of posts.
 */
public class AnswerListResult implements ApiEntity {
    private int period;
    private ArrayList<Post> items;

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setItems(ArrayList<Post> items) {
        this.items = items;
    }

    public ArrayList<Post> getItems() {
        return items;
    }
}
