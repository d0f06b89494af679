package com.telvito.constellation.model;

import com.telvito.constellation.api.ApiEntity;

import org.json.JSONObject;

/**
 * A plain JSON answer read by key, for example "ticket" of a code request or "supei" of a zodiac
 * match.
 */
public class ResponseData implements ApiEntity {
    private final JSONObject json;

    public ResponseData(JSONObject json) {
        this.json = json;
    }

    /** The value under the key as text, "" when absent. */
    public String getString(String key) {
        return json.optString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }
}
