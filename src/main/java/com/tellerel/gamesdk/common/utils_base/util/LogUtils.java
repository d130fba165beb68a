/*
 * Thin wrappers over android.util.Log. The Object overloads log String.valueOf(msg), so a null
 * message logs as the text null.
 */
package com.tellerel.gamesdk.common.utils_base.util;

import android.util.Log;

/**
 * 聚合 SDK 日志
 */
public class LogUtils {

    /**
     * Tag used by print(Object), which takes no tag of its own.
     */
    private static final String TAG = "KYZH";

    public static void print(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
