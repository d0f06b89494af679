/*
 * Reads an optional items array of type/title pairs into a TypeList.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.TypeList;
import com.telvito.constellation.entity.TypeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseTypeList(data);
    }

    public TypeList parseTypeList(String data) throws JSONException {
        TypeList ret = new TypeList();
        JSONObject json = new JSONObject(data);
        if (json.has("items")) {
            JSONArray array = json.optJSONArray("items");
            ArrayList<TypeItem> items = new ArrayList<>();
            // items must be an array when present; otherwise optJSONArray returns null and
            // length() throws NullPointerException. An empty array still sets an empty list,
            // unlike a missing key, which leaves the items unset.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                TypeItem typeItem = new TypeItem();
                typeItem.setType(obj.optString("type"));
                typeItem.setTitle(obj.optString("title"));
                items.add(typeItem);
            }
            ret.setItems(items);
        }
        return ret;
    }

}
