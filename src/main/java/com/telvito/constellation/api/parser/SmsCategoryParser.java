/*
 * Builds an SmsCategory tree by recursion: the public parse wraps the body in a JSONObject, and
 * the private overload reads one node and calls itself for each child.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.SmsCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a category tree: {"id": "0", "name": "...", "children": [{"id": "1", "name": "..."}, ...]}.
 */
public class SmsCategoryParser extends ResponseParser<SmsCategory> {

    @Override
    public SmsCategory parse(String data) throws JSONException {
        return parse(new JSONObject(data));
    }

    private SmsCategory parse(JSONObject json) throws JSONException {
        SmsCategory category = new SmsCategory();
        // id is required: getString throws JSONException when it is missing, which fails the whole
        // tree.
        category.setId(json.getString("id"));
        category.setName(json.optString("name"));
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            category.getChildren().add(parse(children.getJSONObject(i)));
        }
        return category;
    }
}
