/*
 * Builds a LiveListResponse from a JSON body. Each items entry becomes a Live, and the finished
 * list goes into the response's own live list. An open_action object, when present, becomes a map
 * with two keys.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.LiveListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of lives: "items" of {id, title, cover, nickname}, and "open_action" {name, uri}
 * when the server offers one.
 */
public class LiveListParser extends ResponseParser<LiveListResponse> {

    @Override
    public LiveListResponse parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        LiveListResponse result = new LiveListResponse();
        ArrayList<LiveListResponse.Live> lives = new ArrayList<LiveListResponse.Live>();
        JSONArray array = json.optJSONArray("items");
        // A missing items array leaves the list empty, while an entry that is not an object makes
        // getJSONObject throw.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            LiveListResponse.Live live = new LiveListResponse.Live();
            live.setId(o.optString("id"));
            live.setTitle(o.optString("title"));
            live.setCover(o.optString("cover"));
            live.setNickname(o.optString("nickname"));
            lives.add(live);
        }
        result.getLiveList().setItems(lives);
        JSONObject action = json.optJSONObject("open_action");
        // Without open_action the map is never set. With it, both name and uri keys are always
        // put, as empty strings when missing.
        if (action != null) {
            Map<String, String> openAction = new HashMap<String, String>();
            openAction.put("name", action.optString("name"));
            openAction.put("uri", action.optString("uri"));
            result.setOpenAction(openAction);
        }
        return result;
    }
}
