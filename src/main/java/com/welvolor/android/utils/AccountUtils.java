/*
 * Updates a remembered account's password by saving the account again at the top of the history.
 */
package com.welvolor.android.utils;

/**
 * 账号工具
 */
public class AccountUtils {

    /** 修改密码后更新记住的密码（已加密） */
    public static void savePassword(String username, String encryptedPassword) {
        AccountHistory.save(username, encryptedPassword);
    }
}
