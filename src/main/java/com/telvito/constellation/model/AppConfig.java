package com.telvito.constellation.model;

import java.io.Serializable;

/**
 * The settings the server hands back on login. RemindPrefs stores them as they come and gives
 * them back through MyApplication.getSettings().
 */
public class AppConfig implements Serializable {
    /** The session of this login; api.Api sends it with every call that concerns the user. */
    private String token;

    public String getToken() {
        return token;
    }
}
