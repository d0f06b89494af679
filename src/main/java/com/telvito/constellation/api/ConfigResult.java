package com.telvito.constellation.api;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The IM settings: named config objects, and whether the server asks the app to log in to IM
 * again.
 */
public class ConfigResult implements ApiEntity {
    private HashMap<String, JSONObject> configs = new HashMap<String, JSONObject>();
    private boolean login;

    public HashMap<String, JSONObject> getConfigs() {
        return configs;
    }

    public void setConfigs(HashMap<String, JSONObject> configs) {
        this.configs = configs;
    }

    public boolean shouldLogin() {
        return login;
    }

    public void setShouldLogin(boolean login) {
        this.login = login;
    }
}
