package com.telvito.constellation.api.parser;

import com.telvito.constellation.model.FateResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a star-sign pair test: the scores friend, love, wedding, parent (0 to 10) and the texts
 * celebrity, master, love_text.
 */
public class FateResultParser extends ResponseParser<FateResult> {
    @Override
    public FateResult parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        return new FateResult(json.optDouble("friend", 0), json.optDouble("love", 0),
                json.optDouble("wedding", 0), json.optDouble("parent", 0),
                json.optString("celebrity"), json.optString("master"), json.optString("love_text"));
    }
}
