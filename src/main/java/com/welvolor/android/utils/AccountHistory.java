/*
 * Stores remembered accounts as a JSON array of account and password objects under one BRShared
 * key, most recent first. Every change loads the full list, edits it in memory and writes it back
 * whole. A saved account is first removed wherever it appears, so each account occurs once.
 */
package com.welvolor.android.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录过的账号（最近的在前），保存在 BRShared
 */
public class AccountHistory {

    private static final String KEY = "accounts";

    public static class AccountRecord {
        public String account;
        public String password;
    }

    public static List<AccountRecord> load() {
        List<AccountRecord> records = new ArrayList<>();
        try {
            // A missing value parses as an empty array.
            JSONArray array = new JSONArray(BRShared.get(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(BRJson.toBean(array.getJSONObject(i), new AccountRecord()));
            }
        } catch (Throwable tr) {
            // Any parse failure is logged, and the entries read up to that point are returned.
            BRLogger.w(tr, "Account history failed");
        }
        return records;
    }

    /** 保存账号并移到最前 */
    public static void save(String account, String password) {
        List<AccountRecord> records = load();
        remove(records, account);
        AccountRecord record = new AccountRecord();
        record.account = account;
        record.password = password;
        records.add(0, record);
        BRShared.put(KEY, BRJson.toJson(records));
    }

    public static void remove(String account) {
        List<AccountRecord> records = load();
        remove(records, account);
        BRShared.put(KEY, BRJson.toJson(records));
    }

    private static void remove(List<AccountRecord> records, String account) {
        // Iterates backwards so that removing an entry does not skip the one after it.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (account.equals(records.get(i).account)) {
                records.remove(i);
            }
        }
    }
}
