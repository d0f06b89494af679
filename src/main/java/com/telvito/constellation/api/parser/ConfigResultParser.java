package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ConfigResult;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"configs": {key: {...}, ...}, "should_login": 1}; entries that are no object are left out,
 * and only should_login equal to 1 asks for a new IM login.
 */
public class ConfigResultParser extends ResponseParser<ConfigResult> {

    @Override
    public ConfigResult parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        ConfigResult result = new ConfigResult();
        HashMap<String, JSONObject> configs = new HashMap<String, JSONObject>();
        JSONObject obj = json.optJSONObject("configs");
        if (obj != null) {
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = obj.optJSONObject(key);
                if (value != null) {
                    configs.put(key, value);
                }
            }
        }
        result.setConfigs(configs);
        result.setShouldLogin(json.optInt("should_login") == 1);
        return result;
    }
}
