package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.InviteInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer to a call request. A missing message stays null; missing tokens and channel
 * read as "".
 */
public class InviteInfoParser extends ResponseParser<InviteInfo> {

    @Override
    public InviteInfo parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        InviteInfo info = new InviteInfo();
        info.setStatus(json.optInt("status"));
        if (json.has("message")) {
            info.setMessage(json.optString("message"));
        }
        info.setChannelName(json.optString("channel_name"));
        info.setToken(json.optString("token"));
        info.setToToken(json.optString("to_token"));
        info.setCheckInterval(json.optInt("check_interval"));
        return info;
    }
}
