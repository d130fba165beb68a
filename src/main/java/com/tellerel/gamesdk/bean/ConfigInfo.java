/*
 * Mutable holder for seven channel configuration values, each stored as a plain String with a
 * matching getter and setter. Nothing is validated or converted, so the flag-like fields
 * floatball, is_pay and is_login keep whatever text was set. Every field stays null until its
 * setter runs.
 */
package com.tellerel.gamesdk.bean;

public class ConfigInfo {

    private String version;
    private String appid;
    private String login_key;
    private String pay_key;
    private String floatball;
    private String is_pay;
    private String is_login;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getLogin_key() {
        return login_key;
    }

    public void setLogin_key(String login_key) {
        this.login_key = login_key;
    }

    public String getPay_key() {
        return pay_key;
    }

    public void setPay_key(String pay_key) {
        this.pay_key = pay_key;
    }

    public String getFloatball() {
        return floatball;
    }

    public void setFloatball(String floatball) {
        this.floatball = floatball;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getIs_login() {
        return is_login;
    }

    public void setIs_login(String is_login) {
        this.is_login = is_login;
    }
}
