/*
 * Parses a top-level JSON array of reply objects into a ReplyList, mapping each element with the
 * same fields ReplyParser reads.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ReplyList;
import com.telvito.constellation.entity.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseReplys(data);
    }

    public ReplyList parseReplys(String data) throws JSONException {
        ReplyList ret = new ReplyList();
        // The data must be a JSON array, not an object, or the JSONArray constructor throws
        // JSONException.
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            // A non-object element makes this cast throw ClassCastException.
            JSONObject reply = (JSONObject) array.get(i);
            Reply r = new Reply();
            r.setId(reply.optInt("id"));
            r.setAddOn(reply.optString("add_on"));
            r.setType(reply.optString("type"));
            r.setContent(reply.optString("content"));
            r.setResponse(reply.optInt("is_response") == 1);
            ret.add(r);
        }

        return ret;
    }

}
