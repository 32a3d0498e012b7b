/*
 * Holds the user id and session id handed to the game after login; getToken and setToken read and
 * write the session id, so token and session id are one value.
 */
package com.milero.sdk.cp;

/**
 * 用户信息
 */
public class LoginInfo {

    public String userId = "";
    public String sessionId = "";

    public LoginInfo(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getToken() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
