/*
 * Flattens the home-screen response onto one HomeData. It reads the top-level entrance and uri,
 * then a main block whose nested banner holds the invite, sign and invite_items fields. Every
 * member of the gong_ge object becomes a GridItem. Each nested block is read only when its key is
 * present.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.HomeData;
import com.telvito.constellation.entity.GridItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseHomeInfo(data);
    }

    public HomeData parseHomeInfo(String data) throws JSONException {
        HomeData ret = new HomeData();
        JSONObject json = new JSONObject(data);
        ret.setEntrance(json.optString("entrance"));
        ret.setUri(json.optString("uri"));
        if (json.has("main")) {
            // A main, banner, sign or invite_items key that holds a non-object gives null from
            // optJSONObject, and the next read on it throws NullPointerException.
            JSONObject mainObj = json.optJSONObject("main");
            ret.setTitle(mainObj.optString("title"));
            if (mainObj.has("banner")) {
                JSONObject bannerObj = mainObj.optJSONObject("banner");
                ret.setInviteBannerUrl(bannerObj.optString("invite_banner_url"));
                ret.setInviteUri(bannerObj.optString("invite_uri"));
                if (bannerObj.has("sign")) {
                    JSONObject signObj = bannerObj.optJSONObject("sign");
                    ret.setSignBannerUrl(signObj.optString("banner_url"));
                    ret.setSignStr1(signObj.optString("str1"));
                    ret.setSignStr2(signObj.optString("str2"));
                }
                if (bannerObj.has("invite_items")) {
                    JSONObject itemsObj = bannerObj.optJSONObject("invite_items");
                    ret.setBackgroundImage(itemsObj.optString("background_image"));
                    ret.setLogoImage(itemsObj.optString("logo_image"));
                    ret.setActivityUrl(itemsObj.optString("activity_url"));
                }
            }
        }

        if (json.has("gong_ge")) {
            JSONObject gongge = json.optJSONObject("gong_ge");
            // gong_ge is an object keyed by name, not an array. Grid order therefore follows the
            // JSONObject's key iterator, and the keys themselves are not kept.
            Iterator keys = gongge.keys();
            // An empty gong_ge object still produces an empty grid list.
            if (keys != null) {
                ArrayList<GridItem> gridItems = new ArrayList<GridItem>();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Every member must itself be an object, since any other value gives null
                    // here.
                    JSONObject obj = gongge.optJSONObject(key);
                    GridItem gridItem = new GridItem();
                    gridItem.setIcon(obj.optString("icon"));
                    gridItem.setTitle(obj.optString("title"));
                    gridItem.setUri(obj.optString("uri"));
                    gridItem.setToast(obj.optString("toast"));
                    gridItems.add(gridItem);
                }
                ret.setGridItems(gridItems);
            }
        }

        return ret;
    }

}
