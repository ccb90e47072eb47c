package com.soldetec.business.app.account.bean;

import java.io.Serializable;

/**
 * OAuth token of a third-party login (WeChat): uid is the openid; expiresTime is the absolute
 * expiry in milliseconds.
 */
public class Oauth2AccessToken implements Serializable {
    private String uid;
    private String token;
    private String refreshToken;
    private long expiresTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /**
     * Takes the lifetime in seconds as the OAuth reply gives it ("7200") and stores the moment it
     * runs out; an unreadable or non-positive value leaves the token expired.
     */
    public void setExpiresIn(String expiresIn) {
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn == null ? "" : expiresIn.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0L;
    }
}
