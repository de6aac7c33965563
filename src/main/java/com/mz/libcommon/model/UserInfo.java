package com.mz.libcommon.model;

/**
 * The logged-in user handed to the game: the SDK token and the user id.
 */
public class UserInfo {
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
