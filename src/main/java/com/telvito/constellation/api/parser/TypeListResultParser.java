/*
 * Turns the "items" array of a JSON response into a TypeListResult holding TypeItem entries, each
 * with an integer type and a name. Without the key, setTypes is never called.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.TypeListResult;
import com.telvito.constellation.entity.TypeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListResultParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseTypes(content);
    }

    public TypeListResult parseTypes(String content) throws JSONException {
        TypeListResult result = new TypeListResult();
        JSONObject json = new JSONObject(content);
        if (json.has("items")) {
            JSONArray array = json.optJSONArray("items");
            // A present but empty array still sets an empty list, so callers can tell "no types"
            // from "no items key".
            ArrayList<TypeItem> types = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TypeItem typeItem = new TypeItem();
                JSONObject o = array.optJSONObject(i);
                typeItem.setType(o.optInt("type"));
                typeItem.setName(o.optString("name"));
                types.add(typeItem);
            }
            result.setTypes(types);
        }
        return result;
    }
}
