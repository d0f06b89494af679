/*
 * Parses a follower or following page into a FollowUser used as a container. Its users list holds
 * one FollowUser per entry, and its count is copied from the response.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.FollowUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseFollowList(data);
    }

    public FollowUser parseFollowList(String data) throws JSONException {
        FollowUser ret = new FollowUser();
        ArrayList<FollowUser> users = new ArrayList<FollowUser>();
        JSONObject object = new JSONObject(data);
        JSONArray array = object.optJSONArray("followerList");
        // followerList is preferred. followingList is read only when followerList is missing or
        // not an array.
        if (array == null) {
            array = object.optJSONArray("followingList");
        }
        // When neither array is present, setUsers is not called, but count is still read.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                FollowUser user = new FollowUser();
                JSONObject obj = array.optJSONObject(i);
                user.setId(obj.optInt("id"));
                user.setNickname(obj.optString("nickname"));
                user.setAvatar(obj.optString("avatar"));
                user.setFollowerCnt(obj.optInt("follower_cnt"));
                user.setGender(obj.optInt("gender"));
                user.setEra(obj.optString("era"));
                user.setAstroName(obj.optString("astro_name"));
                user.setFollow(obj.optInt("is_follow"));
                users.add(user);
            }
            ret.setUsers(users);
        }
        // A missing count becomes 0.
        ret.setCount(object.optInt("count"));
        return ret;
    }

}
