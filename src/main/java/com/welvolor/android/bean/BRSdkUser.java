/*
 * Read-only user id and token handed to the game on login. It has no setters, and toString prints
 * both fields, token included.
 */
package com.welvolor.android.bean;

/**
 * 登录成功后交给游戏的用户信息
 */
public class BRSdkUser {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "BRSdkUser{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
