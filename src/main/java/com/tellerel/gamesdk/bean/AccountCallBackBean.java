/*
 * Carries one account event: an event code, an error code, the account and a message, each set
 * through a setter. A fresh instance has 0 for both codes and null for the account and the message
 * until the setters run.
 */
package com.tellerel.gamesdk.bean;

/**
 * 账号事件：event 100 登录、101 切换账号、103 登出；errorCode 1000 成功
 */
public class AccountCallBackBean {
    private int event;
    private int errorCode;
    private AccountBean accountBean;
    private String msg;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public AccountBean getAccountBean() {
        return accountBean;
    }

    public void setAccountBean(AccountBean accountBean) {
        this.accountBean = accountBean;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
