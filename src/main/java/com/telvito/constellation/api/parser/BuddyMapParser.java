/*
 * Turns a JSON object whose keys are numeric person ids into a map from id to Person. parse hands
 * the text to parseBuddyMap, which walks every key and skips values that are not objects. For the
 * rest it fills avatar and gender, and takes the birth date fields and weight from the first
 * birthdays entry only.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.BuddyMapResult;
import com.telvito.constellation.entity.Person;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyMapParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseBuddyMap(content);
    }

    public BuddyMapResult parseBuddyMap(String content) throws JSONException {
        BuddyMapResult result = new BuddyMapResult();
        JSONObject obj = new JSONObject(content);
        HashMap<Long, Person> buddies = new HashMap<>();
        for (Iterator iterator = obj.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            JSONObject o = obj.optJSONObject(key);
            if (o == null) {
                continue;
            }
            Person p = new Person();
            // The key is both the Person id and the map key, so key "1024" gives id 1024 under map
            // key 1024; a key that is not a decimal long makes Long.valueOf throw
            // NumberFormatException rather than JSONException.
            p.setId(Long.valueOf(key));
            p.setAvatar(o.optString("avatar"));
            p.setGender(o.optInt("gender"));
            JSONArray arr = o.optJSONArray("birthdays");
            // Only index 0 of birthdays is read; an absent or empty array leaves every birth
            // setter and setWeight uncalled for that person.
            if (arr != null && arr.length() != 0) {
                JSONObject birth = arr.optJSONObject(0);
                p.setBirthYear(birth.optInt("birth_y"));
                p.setBirthMonth(birth.optInt("birth_m"));
                p.setBirthDay(birth.optInt("birth_d"));
                p.setBirthLunar(birth.optInt("birth_is_lunar"));
                p.setWeight(birth.optInt("weight"));
            }
            buddies.put(Long.valueOf(key), p);
        }
        result.setBuddies(buddies);
        return result;
    }
}
