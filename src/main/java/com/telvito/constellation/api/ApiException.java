package com.telvito.constellation.api;

/**
 * A failed request: the HTTP status (0 when unknown), the message to show and the raw body.
 */
public class ApiException extends Exception {
    private int code;
    private String body;

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(int code, String msg, String body) {
        super(msg);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }
}
