package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import org.json.JSONObject;

/**
 * The server's answer to a profile query: the profile under "info" (name, avatar, gender,
 * birth_y, birth_m, birth_d, birth_t), null when the user has none.
 */
public class ProfileResult implements ApiEntity {
    private final JSONObject info;

    public ProfileResult(JSONObject info) {
        this.info = info;
    }

    public JSONObject getInfo() {
        return info;
    }
}
