/*
 * Parses a reply list whose body is a top-level JSON array, unlike the object-wrapped responses of
 * the other parsers. Each element becomes a Reply2, and the list is always set, empty for "[]".
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.ReplyList;
import com.telvito.constellation.entity.Reply2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListParser2 extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseReplies(content);
    }

    public ReplyList parseReplies(String content) throws JSONException {
        ReplyList replyList = new ReplyList();
        // A body that is a JSON object rather than an array makes this constructor throw
        // JSONException.
        JSONArray array = new JSONArray(content);
        ArrayList<Reply2> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, aborting the
            // whole parse instead of skipping that element.
            JSONObject item = array.getJSONObject(i);
            Reply2 reply = new Reply2();
            reply.setId(item.optInt("id"));
            reply.setContent(item.optString("content"));
            reply.setAddOn(item.optString("addOn"));
            reply.setAddBy(item.optString("addBy"));
            reply.setResponse(item.optString("response"));
            reply.setResponseOn(item.optString("responseOn"));
            list.add(reply);
        }
        replyList.setReplies(list);
        return replyList;
    }
}
