package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.TimedSmsList;
import com.telvito.constellation.entity.FavourSms;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of timed SMS: "list" of FavourSms in their JSON form, "sign_prefix" and
 * "sign_suffix". A missing list gives an empty page.
 */
public class TimedSmsListParser extends ResponseParser<TimedSmsList> {

    @Override
    public TimedSmsList parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        ArrayList<FavourSms> list = new ArrayList<FavourSms>();
        JSONArray array = json.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new FavourSms().parse(array.getJSONObject(i).toString()));
        }
        TimedSmsList result = new TimedSmsList();
        result.setSmsList(list);
        result.setSignPrefix(json.optString("sign_prefix"));
        result.setSignSuffix(json.optString("sign_suffix"));
        return result;
    }
}
