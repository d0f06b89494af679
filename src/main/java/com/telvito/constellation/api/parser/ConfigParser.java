/*
 * Reads config_text and an optional items array of type/text pairs into a ConfigData.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ConfigData;
import com.telvito.constellation.entity.ConfigItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseConfigData(data);
    }

    public ConfigData parseConfigData(String data) throws JSONException {
        ConfigData ret = new ConfigData();
        JSONObject json = new JSONObject(data);
        // A missing config_text gives an empty string.
        ret.setConfigText(json.optString("config_text"));
        // When items exists it must be an array, because optJSONArray returns null for any other
        // value and array.length() then throws NullPointerException. An empty array still sets an
        // empty list.
        if(json.has("items")) {
            JSONArray array = json.optJSONArray("items");
            ArrayList<ConfigItem> items = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ConfigItem item = new ConfigItem();
                item.setType(obj.optString("type"));
                item.setText(obj.optString("text"));
                items.add(item);
            }
            ret.setItems(items);
        }
        return ret;
    }

}
