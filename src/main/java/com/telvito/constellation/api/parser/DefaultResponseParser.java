package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads any JSON object body as an ApiResponse.
 */
public class DefaultResponseParser extends ResponseParser<ApiResponse> {
    @Override
    public ApiResponse parse(String data) throws JSONException {
        return new ApiResponse(new JSONObject(data));
    }
}
