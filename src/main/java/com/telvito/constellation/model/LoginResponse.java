package com.telvito.constellation.model;

import com.telvito.constellation.api.ApiEntity;

/**
 * The answer to a login: the settings of the session and the birth info the server holds for
 * the user (an empty Contact for a new account).
 */
public class LoginResponse implements ApiEntity {
    private final AppConfig settings;
    private final Contact birthInfo;

    public LoginResponse(AppConfig settings, Contact birthInfo) {
        this.settings = settings;
        this.birthInfo = birthInfo;
    }

    public AppConfig getSettings() {
        return settings;
    }

    public Contact getBirthInfo() {
        return birthInfo;
    }
}
