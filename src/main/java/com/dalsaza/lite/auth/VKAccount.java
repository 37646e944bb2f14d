package com.dalsaza.lite.auth;

/** The signed-in account: its user id and access token; uid 0 means nobody is signed in. */
public final class VKAccount {
    private final int uid;
    private final String accessToken;
    private final String name;

    VKAccount(int uid, String accessToken, String name) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.name = name;
    }

    public int getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthorized() {
        return uid != 0 && accessToken != null;
    }
}
