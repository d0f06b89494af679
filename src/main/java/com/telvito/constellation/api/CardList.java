/*
 * Keeps the card list; it stays null until setCards stores the caller's own list, not a copy.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.CardItem;

import java.util.ArrayList;

/**
 * The greeting cards.
 */
public class CardList implements ApiEntity {
    private ArrayList<CardItem> cards;

    public void setCards(ArrayList<CardItem> cards) {
        this.cards = cards;
    }
}
