package com.telvito.constellation.api.parser;

import org.json.JSONException;

/**
 * Turns a response body into its result.
 */
public abstract class ResponseParser<T> {
    public abstract T parse(String data) throws JSONException;
}
