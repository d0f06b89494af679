package com.telvito.constellation.e;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The parameters of a request: a query string for GET, a JSON body for POST. A body given whole
 * is sent as it is.
 */
public class JsonRequest {
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private String jsonBody;

	public JsonRequest() {
	}

	public JsonRequest(String jsonBody) {
		this.jsonBody = jsonBody;
	}

	public void add(String key, String value) {
		params.put(key, value);
	}

	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(Uri.encode(e.getKey())).append('=')
					.append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
		}
		return sb.toString();
	}

	public HttpEntity getEntity() {
		String body = jsonBody != null ? jsonBody : new JSONObject(params).toString();
		return new StringEntity(body, "utf-8");
	}

	/**
	 * Null keeps the request's JSON content type.
	 */
	public String getContentType() {
		return null;
	}
}
