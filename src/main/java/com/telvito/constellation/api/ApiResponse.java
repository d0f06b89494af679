package com.telvito.constellation.api;

import org.json.JSONObject;

/**
 * A JSON body read as key/value pairs; also posted on the EventBus as a typed event.
 */
public class ApiResponse implements ApiEntity {
    private JSONObject json = new JSONObject();
    private String type;

    public ApiResponse(String type) {
        this.type = type;
    }

    public ApiResponse(JSONObject json) {
        this.json = json;
    }

    public String getType() {
        return type;
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public String get(String key) {
        return getString(key);
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getData() {
        return json;
    }

    public JSONObject getJsonData() {
        return json;
    }
}
