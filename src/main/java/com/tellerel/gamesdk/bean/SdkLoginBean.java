/*
 * Read-only holder for six login-result strings: user_uid, token, name, idcard, pi and token_uid.
 * The class declares no setter or constructor that assigns them, so each getter returns null
 * unless the fields are filled from outside this class.
 */
package com.tellerel.gamesdk.bean;

public class SdkLoginBean {

    private String user_uid;
    private String token;
    private String name;
    private String idcard;
    private String pi;
    private String token_uid;

    public String getUser_uid() {
        return user_uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPi() {
        return pi;
    }

    public String getToken_uid() {
        return token_uid;
    }
}
