package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import org.json.JSONObject;

/**
 * A QQ/WeChat/Weibo user as the platform answers it: nickname, gender (1 male, 2 female) and
 * avatar address.
 */
public class SnsUserInfo implements ApiEntity {
    private final String nickname;
    private final int gender;
    private final String avatarUrl;

    public SnsUserInfo(JSONObject json) {
        nickname = json.optString("nickname");
        gender = json.optInt("gender");
        avatarUrl = json.optString("avatar");
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
