/*
 * Turns a Volley response into an ApiEntity through a ResponseParser and reports results to an
 * ApiCallback. The constructor builds success and error listeners around the callback and calls
 * onStart() right away. On success, Volley calls parseNetworkResponse(), which may first pass the
 * body through MagicCodec and DeviceAuth, and the success listener reports code 200. On failure,
 * dispatchError() maps the cause of the Volley error to an ApiException carrying a status code and
 * a message, taken either from the server's JSON body or from fixed text.
 */
package com.telvito.constellation.e;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telvito.birthday.sdk.utils.DeviceAuth;
import com.telvito.constellation.MyApplication;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiEntity;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.parser.DefaultResponseParser;
import com.telvito.constellation.api.parser.ResponseParser;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.MagicCodec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T extends ApiEntity> extends BodyRequest<T> {
	private ResponseParser<T> responseParser;
	private HashMap<String, String> headers = new HashMap<String, String>();

	public ApiRequest(int method, String url, JsonRequest jsonRequest,
			ResponseParser<T> responseParser, final ApiCallback<T> callback) {
		super(method, url, jsonRequest, buildSuccessListener(callback),
				buildErrorListener(callback));
		this.responseParser = responseParser;
		// A null parser falls back to DefaultResponseParser, which is cast through the raw
		// ResponseParser type to fit T.
		if (this.responseParser == null) {
			this.responseParser = (ResponseParser<T>) (ResponseParser) new DefaultResponseParser();
		}
		setShouldCache(false);
		// onStart() fires when the request object is built, before the request is queued or sent.
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * A repeated key overwrites the earlier value in the map returned by getHeaders().
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	private static <T extends ApiEntity> Response.Listener<T> buildSuccessListener(
			final ApiCallback<T> callback) {
		return new Response.Listener<T>() {

			@Override
			public void onResponse(T response) {
				if (callback != null) {
					callback.onComplete(200, response);
				}
			}

		};
	}

	private static <T extends ApiEntity> Response.ErrorListener buildErrorListener(
			final ApiCallback<T> callback) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					dispatchError(error, callback);
				}
			}

		};
	}

	/**
	 * Picks the message in three cases. An empty body gives the fixed (103) text, and a JSON body
	 * gives its msg field, or an empty string if that field is absent. Anything else gives the
	 * fixed text prefixed with the status code; for example, an HTML page with status 502 yields a
	 * message starting with (502).
	 */
	private static String extractErrorMessage(String errBody, int statusCode) {
		if (TextUtils.isEmpty(errBody)) {
			return "(103)与服务器通讯出错啦，请稍后再试！";
		}

		try {
			JSONObject err = new JSONObject(errBody);
			return err.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "(" + statusCode + ")与服务器通讯出错啦，请稍后再试！";
	}

	public static <T extends ApiEntity> void dispatchError(VolleyError error,
			ApiCallback<T> callback) {
		String errBody = null;
		// 400 is used when the error carries no network response. The response body is decoded
		// with the platform's default charset.
		int statusCode = 400;
		if (error.networkResponse != null) {
			errBody = new String(error.networkResponse.data);
			statusCode = error.networkResponse.statusCode;
		}

		Throwable cause = error.getCause();
		// Order matters: in Apache HttpClient, NoHttpResponseException and HttpResponseException
		// are both IOException subclasses. They must therefore be tested before the general
		// IOException branch, which reports a fixed (101) network message.
		if (cause instanceof NoHttpResponseException) {
			callback.onError(new ApiException(extractErrorMessage(errBody,
					statusCode)));
		} else if (cause instanceof HttpResponseException) {
			HttpResponseException hre = (HttpResponseException) cause;
			hre.printStackTrace();
			callback.onError(new ApiException(hre.getStatusCode(),
					extractErrorMessage(errBody, statusCode), errBody));
		} else if (cause instanceof IOException) {
			callback.onError(new ApiException("(101) 联网出错了，请检查你的网络联接."));
		} else {
			callback.onError(new ApiException(statusCode, extractErrorMessage(errBody,
					statusCode), errBody));
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Only an exact Content-Type match takes the decode path, so the same type with added
			// parameters is parsed as plain text. A null decode result becomes a ParseError, and
			// when CommonUtils.isDeviceAuthReady() is false the parser is given an empty string.
			if ("application/x-oi-msf1".equals(response.headers
					.get("Content-Type"))) {
				byte[] dec = MagicCodec.decode(jsonString);
				if (dec == null) {
					return Response.error(new ParseError(new VolleyError("decode error")));
				}
				if (CommonUtils.isDeviceAuthReady()) {
					Context ctx = MyApplication.getInstance()
							.getApplicationContext();
					jsonString = DeviceAuth.unMagicString(ctx, dec);
				} else {
					jsonString = "";
				}
			}
			T parsed = responseParser.parse(jsonString);
			return Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

}
