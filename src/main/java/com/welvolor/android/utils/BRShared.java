/*
 * Keeps SDK settings in one private SharedPreferences file of the Application held by SdkManager,
 * so that Application must exist before any call. Typed helpers sit on the generic get and put,
 * which pick the storage type from the class of the default or of the value. A key must therefore
 * always be read with the same type it was written with.
 */
package com.welvolor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvolor.android.core.SdkManager;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK 本地存储（SharedPreferences）
 */
public class BRShared {

    private static final BRShared instance = new BRShared();

    /** 验证码重发间隔（秒） */
    private static final long RESEND_SECONDS = 60;

    public static BRShared getInstance() {
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("welvolor_shared", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(SdkManager.getApplication());
    }

    public boolean isProtocolAgreed() {
        return get("protocolAgreed", false);
    }

    public void setProtocolAgreed(boolean agreed) {
        put("protocolAgreed", agreed);
    }

    /** 记录验证码已发送，重发时间为当前时间之后 60 秒 */
    public void markCodeSent() {
        // Stores an absolute time in epoch seconds, not a countdown: a code sent at 1000 s gives
        // 1060.
        put("resendTime", System.currentTimeMillis() / 1000 + RESEND_SECONDS);
    }

    /** 可重发验证码的时间（秒） */
    public long getResendTime() {
        return get("resendTime", 0L);
    }

    public int getThemeId() {
        return get("themeId", 0);
    }

    public void markNoticeRead(String id) {
        // get hands back a copy, so the added id only persists through the put below.
        Set<String> read = get("noticeRead", new HashSet<String>());
        read.add(id);
        put("noticeRead", read);
    }

    /** 保存屏幕缩放值，-1 表示用户拒绝调整 */
    public void setScreenScale(int scale) {
        put("screenScale", scale);
    }

    /** Set 类型返回副本，调用方可直接修改 */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        // The default's class picks the getter, and an absent key returns def itself, not a copy.
        // Types not listed, such as Float or String, are read as strings with def's text as the
        // fallback.
        SharedPreferences prefs = prefs();
        if (!prefs.contains(key)) {
            return def;
        } else if (def instanceof Set) {
            return (T) new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        } else if (def instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) def));
        } else if (def instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) def));
        } else if (def instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) def));
        }
        return (T) prefs.getString(key, String.valueOf(def));
    }

    /**
     * The value's class picks the editor method. Anything other than Set, Boolean, Integer or Long
     * is written as its text, so a null value becomes the string "null". apply writes to disk in
     * the background, but get sees the new value at once.
     */
    @SuppressWarnings("unchecked")
    public static <T> void put(String key, T value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
