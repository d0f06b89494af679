/*
 * Reads the "items" array into a LinkList of KeyValue pairs, with each element's label as key and
 * its url as value. Elements that are not objects are skipped, and a missing array returns an
 * empty LinkList.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.KeyValue;
import com.telvito.constellation.entity.LinkList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkListParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseLinks(content);
    }

    public LinkList parseLinks(String content) throws JSONException {
        LinkList linkList = new LinkList();
        JSONObject json = new JSONObject(content);
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                KeyValue pair = new KeyValue();
                pair.setKey(obj.optString("label"));
                pair.setValue(obj.optString("url"));
                // Each kept element becomes one add call, in the order of the array.
                linkList.add(pair);
            }
        }
        return linkList;
    }
}
