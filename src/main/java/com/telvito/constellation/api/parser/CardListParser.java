/*
 * Builds a CardList from the items array of a JSON response, mapping each element field by field
 * onto a CardItem.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.CardList;
import com.telvito.constellation.entity.CardItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseCardList(data);
    }

    public CardList parseCardList(String data) throws JSONException {
        CardList ret = new CardList();
        JSONObject json = new JSONObject(data);
        if (json.has("items")) {
            JSONArray array = json.optJSONArray("items");
            // When items is absent, not an array or empty, setCards is never called and the
            // CardList keeps whatever list it started with.
            if (array != null && array.length() > 0) {
                ArrayList<CardItem> itemList = new ArrayList<CardItem>();
                for (int j = 0; j < array.length(); j++) {
                    // optJSONObject yields null for an element that is not an object, and the
                    // first optString call on it then throws NullPointerException.
                    JSONObject object = array.optJSONObject(j);
                    CardItem card = new CardItem();
                    card.setName(object.optString("name"));
                    card.setTitle(object.optString("title"));
                    card.setBgImg(object.optString("bgImg"));
                    card.setAvatar(object.optString("avatar"));
                    card.setDayLabel(object.optString("dayLabel"));
                    card.setUri(object.optString("uri"));
                    card.setDays(object.optInt("days"));
                    card.setCardUri(object.optString("cardUri"));
                    // Only the integer 1 turns card display on. 0, any other number or a missing
                    // show_cards gives false.
                    card.setShowCards(object.optInt("show_cards") == 1);
                    itemList.add(card);
                }
                ret.setCards(itemList);
            }
        }
        return ret;
    }
}
