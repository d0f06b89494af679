package com.telvito.constellation.api.parser;

import com.telvito.constellation.model.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object body as a ResponseData.
 */
public class ResponseDataParser extends ResponseParser<ResponseData> {
    @Override
    public ResponseData parse(String data) throws JSONException {
        return new ResponseData(new JSONObject(data));
    }
}
