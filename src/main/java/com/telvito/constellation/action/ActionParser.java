package com.telvito.constellation.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the custom payload of a push message, {"uri": "..."}.
 */
public class ActionParser {

    /**
     * Null when the payload is no JSON object.
     */
    public static ActionMessage parse(String custom) {
        if (custom == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(custom);
            ActionMessage action = new ActionMessage();
            action.setUri(json.optString("uri"));
            return action;
        } catch (JSONException e) {
            return null;
        }
    }
}
