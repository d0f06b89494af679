/*
 * Parses the "items" array of a JSON response into Channel objects held by a ChannelListResult.
 * When the key is absent, is not an array or is empty, setChannels is never called and the result
 * comes back bare.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ChannelListResult;
import com.telvito.constellation.entity.Channel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseChannels(content);
    }

    public ChannelListResult parseChannels(String content) throws JSONException {
        ChannelListResult result = new ChannelListResult();
        // Malformed content throws JSONException from this constructor, which propagates to the
        // caller of parse.
        JSONObject json = new JSONObject(content);
        if (json.has("items")) {
            JSONArray cs = json.optJSONArray("items");
            if (cs != null && cs.length() > 0) {
                ArrayList<Channel> channels = new ArrayList<>();
                for (int i = 0; i < cs.length(); i++) {
                    JSONObject c = cs.optJSONObject(i);
                    Channel channel = new Channel();
                    channel.setId(c.optString("id"));
                    channel.setName(c.optString("name"));
                    channel.setLogoUrl(c.optString("logo_url"));
                    // enable is true only for the integer 1; 0, 2 or a missing key (optInt gives
                    // 0) all map to false.
                    channel.setEnable(c.optInt("enable") == 1);
                    channel.setIntroduction(c.optString("introduction"));

                    channels.add(channel);
                }
                result.setChannels(channels);
            }
        }
        return result;
    }
}
