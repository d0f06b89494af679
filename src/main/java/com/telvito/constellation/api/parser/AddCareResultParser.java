package com.telvito.constellation.api.parser;

import com.telvito.constellation.model.AddCareResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that the body is a JSON object; the answer carries nothing else the app reads.
 */
public class AddCareResultParser extends ResponseParser<AddCareResult> {
    @Override
    public AddCareResult parse(String data) throws JSONException {
        new JSONObject(data);
        return new AddCareResult();
    }
}
