package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * The signed-in account: its uid, its login token (empty when signed out) and its account type.
 */
public class CurrentUser implements Serializable {
    private int uid;
    private String token;
    private int type;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Signed in: a login token is kept. */
    public boolean isLoggedIn() {
        return token != null && !token.isEmpty();
    }
}
