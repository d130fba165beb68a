/*
 * Holds a single code string that has a getter and no setter.
 */
package com.tellerel.gamesdk.bean;

/**
 * 聚合后台应答：code "1" 成功
 */
public class BaseInfo {
    private String code;

    public String getCode() {
        return code;
    }
}
