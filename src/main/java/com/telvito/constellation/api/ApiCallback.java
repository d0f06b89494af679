package com.telvito.constellation.api;

/**
 * Hears how a request goes. ApiRequest calls onStart, onComplete and onError; their default
 * bodies hand on to the other names of the same step, so whichever one a caller overrides runs.
 */
public interface ApiCallback<T> {
    default void onStart() {
        onPreExecute();
        onBefore();
        onPreRequest();
    }

    default void onPreExecute() {
    }

    default void onBefore() {
    }

    default void onPreRequest() {
    }

    default void onComplete(int code, T result) {
        onSuccess(code, result);
        onHttpSuccess(code, result);
        onFinish();
    }

    default void onSuccess(int code, T result) {
    }

    default void onHttpSuccess(int code, T result) {
    }

    default void onError(ApiException e) {
        onFailure(e);
        onException(e);
        onFinish();
    }

    default void onFailure(ApiException e) {
    }

    default void onException(ApiException e) {
    }

    default void onFinish() {
    }
}
