/*
 * Maps one JSON reply object onto a Reply.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.Reply;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseReply(data);
    }

    public Reply parseReply(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        Reply r = new Reply();
        r.setId(obj.optInt("id"));
        r.setAddOn(obj.optString("add_on"));
        r.setType(obj.optString("type"));
        r.setContent(obj.optString("content"));
        // is_response counts as true only when it equals 1; a missing value or any other value
        // gives false.
        r.setResponse(obj.optInt("is_response") == 1);
        return r;
    }

}
