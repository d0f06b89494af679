/*
 * Reads the "welfare" object into a FreeTimeInfo holding a show flag and a time integer; without
 * that key the info is returned with neither setter called.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.FreeTimeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseWelfare(content);
    }

    public FreeTimeInfo parseWelfare(String content) throws JSONException {
        FreeTimeInfo info = new FreeTimeInfo();
        JSONObject json = new JSONObject(content);
        if (json.has("welfare")) {
            JSONObject o = json.optJSONObject("welfare");
            // Only is_show equal to 1 turns the flag on; time defaults to 0 when missing.
            info.setShow(o.optInt("is_show") == 1);
            info.setTime(o.optInt("time"));
        }
        return info;
    }
}
