/*
 * Holds a checked account's id, token, name, idcard and pi. The constructor takes them in that
 * order, and with no setters they cannot change after construction.
 */
package com.tellerel.gamesdk.bean;

/**
 * 登录校验后的用户
 */
public class AccountBean {
    private String userID;
    private String userToken;
    private String userName;
    private String idcard;
    private String pi;

    /**
     * The arguments are positional Strings of one type, so swapping two of them compiles without
     * error.
     */
    public AccountBean(String userID, String userToken, String userName, String idcard, String pi) {
        this.userID = userID;
        this.userToken = userToken;
        this.userName = userName;
        this.idcard = idcard;
        this.pi = pi;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPi() {
        return pi;
    }
}
