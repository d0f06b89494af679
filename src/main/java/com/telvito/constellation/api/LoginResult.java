package com.telvito.constellation.api;

import com.telvito.constellation.entity.CurrentUser;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.UserPrefs;

import org.json.JSONObject;

/**
 * A sign-in's answer: the signed-in user (uid, token, account type), whether the account was made
 * by this sign-in, and the profile the server keeps for it (the keys UserPrefs keeps the own one
 * under; empty when there is none).
 */
public class LoginResult implements ApiEntity {
    private final CurrentUser user = new CurrentUser();
    private final boolean newUser;
    private final JSONObject profile;

    public LoginResult(JSONObject json) {
        user.setUid(json.optInt("uid"));
        user.setToken(json.optString("token"));
        user.setType(json.optInt("type"));
        newUser = json.optInt("is_new") == 1;
        JSONObject info = json.optJSONObject("profile");
        profile = info == null ? new JSONObject() : info;
    }

    public CurrentUser getUser() {
        return user;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public Person getProfile() {
        return UserPrefs.toPerson(profile);
    }

    /** The profile as the server answered it. */
    public JSONObject getProfileJson() {
        return profile;
    }
}
