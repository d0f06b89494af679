/*
 * Turns a call report's JSON body into a CallStatus; a missing status reads as 0.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.CallStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a call report's answer. A missing message stays null.
 */
public class CallStatusParser extends ResponseParser<CallStatus> {

    @Override
    public CallStatus parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        CallStatus status = new CallStatus();
        status.setStatus(json.optInt("status"));
        // The has check keeps message null when absent, where optString alone would set an empty
        // string.
        if (json.has("message")) {
            status.setMessage(json.optString("message"));
        }
        return status;
    }
}
