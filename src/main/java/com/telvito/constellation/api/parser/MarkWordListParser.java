package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ListResponse;
import com.telvito.constellation.entity.UserMark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the words offered for a rating: "items" of {id, type, word}. Entries that are not objects
 * are skipped; a missing list gives no words.
 */
public class MarkWordListParser extends ResponseParser<ListResponse<UserMark>> {

    @Override
    public ListResponse<UserMark> parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        ListResponse<UserMark> result = new ListResponse<UserMark>();
        ArrayList<UserMark> words = new ArrayList<UserMark>();
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                UserMark mark = new UserMark();
                mark.setId(o.optInt("id"));
                mark.setType(o.optInt("type"));
                mark.setWord(o.optString("word"));
                words.add(mark);
            }
        }
        result.setItems(words);
        return result;
    }
}
