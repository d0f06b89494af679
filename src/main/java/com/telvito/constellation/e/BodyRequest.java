/*
 * Volley request base that carries an optional body taken from a JsonRequest and hands parsed
 * responses to a single success listener; subclasses supply parseNetworkResponse(). The body
 * entity and content type are fixed at construction, and the entity is turned into bytes each time
 * Volley asks for the body.
 */
package com.telvito.constellation.e;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class BodyRequest<T> extends Request<T> {
	private final HttpEntity body;
	private final Response.Listener<T> listener;
	private String contentType = String.format("application/json; charset=%s", "utf-8");

	public BodyRequest(int method, String url, JsonRequest jsonRequest,
			final Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		// A 10-second timeout with zero retries and a backoff multiplier of 1, so a failed attempt
		// is reported at once rather than repeated.
		setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		if (jsonRequest != null) {
			body = jsonRequest.getEntity();
			if (jsonRequest.getContentType() != null) {
				contentType = jsonRequest.getContentType();
			}
		} else {
			body = null;
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// The listener is not null-checked; ApiRequest always passes a non-null one from
		// buildSuccessListener().
		listener.onResponse(response);
	}

	@Override
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	/**
	 * The older post-body methods delegate to getBody() and getBodyContentType(), so both request
	 * paths send the same bytes and type.
	 */
	@Override
	public byte[] getPostBody() {
		return getBody();
	}

	@Override
	public String getBodyContentType() {
		return this.contentType;
	}

	@Override
	public byte[] getBody() {
		byte[] body = null;
		// A null body entity, or an IOException while reading it, yields null, so the request goes
		// out with no body.
		try {
			body = this.body != null ? EntityUtils.toByteArray(this.body)
					: null;
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.d(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					this.body, "utf-8");
			return null;
		} catch (IOException e) {
			return null;
		}

		return body;
	}

}
