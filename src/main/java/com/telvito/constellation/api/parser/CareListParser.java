/*
 * Maps each object in the list array to a Contact with Gson by writing it back to JSON text, then
 * wraps the contacts in a CareListResult.
 */
package com.telvito.constellation.api.parser;

import com.google.gson.Gson;
import com.telvito.constellation.model.CareListResult;
import com.telvito.constellation.model.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"list": [contact, ...]}; a missing list gives an empty one.
 */
public class CareListParser extends ResponseParser<CareListResult> {
    @Override
    public CareListResult parse(String data) throws JSONException {
        JSONArray array = new JSONObject(data).optJSONArray("list");
        ArrayList<Contact> list = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not a JSON object makes getJSONObject throw, which fails the whole
            // parse.
            list.add(gson.fromJson(array.getJSONObject(i).toString(), Contact.class));
        }
        return new CareListResult(list);
    }
}
