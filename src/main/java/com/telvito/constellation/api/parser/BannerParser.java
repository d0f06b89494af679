/*
 * Builds a BannerResponse from a JSON body. It reads the ratio, then turns each entry of the
 * banners array into a BannerItem and appends it to the response's own list.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.BannerResponse;
import com.telvito.constellation.entity.BannerItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads banners: "ratio" and "banners" of {id, img_url, uri, url, text, avatar,
 * remove_after_click}.
 */
public class BannerParser extends ResponseParser<BannerResponse> {

    @Override
    public BannerResponse parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        BannerResponse result = new BannerResponse();
        // A missing or non-numeric ratio reads as 0.
        result.setRatio(json.optDouble("ratio", 0));
        JSONArray array = json.optJSONArray("banners");
        // A missing banners array leaves the list empty, because the null check in the loop
        // condition stops the loop before length is read.
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException when an entry is not an object, so one bad entry
            // fails the whole parse.
            JSONObject o = array.getJSONObject(i);
            BannerItem item = new BannerItem();
            item.setId(o.optInt("id"));
            item.setImgUrl(o.optString("img_url"));
            item.setUri(o.optString("uri"));
            item.setUrl(o.optString("url"));
            item.setText(o.optString("text"));
            item.setAvatar(o.optString("avatar"));
            item.setRemoveAfterClick(o.optBoolean("remove_after_click"));
            result.getBanners().add(item);
        }
        return result;
    }
}
