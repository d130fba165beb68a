/*
 * Thin wrappers over android.util.Log that write every message under one tag and run String.format
 * only when arguments are given.
 */
package com.welvolor.android.utils;

import android.util.Log;

/**
 * 日志输出，格式化失败时原样输出（服务端消息可能带有 %）
 */
public class BRLogger {

    private static final String TAG = "BRSDK";

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, "", tr);
    }

    public static void e(Throwable tr, String fmt, Object... args) {
        Log.e(TAG, format(fmt, args), tr);
    }

    public static void w(Throwable tr) {
        Log.w(TAG, tr);
    }

    public static void w(Throwable tr, String fmt, Object... args) {
        Log.w(TAG, format(fmt, args), tr);
    }

    private static String format(String fmt, Object... args) {
        // With no arguments the text is logged verbatim, so a lone % in it never reaches
        // String.format.
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (Throwable tr) {
            // A pattern that does not fit its arguments, such as "50%" with one argument, falls
            // back to the raw text followed by the listed arguments.
            return fmt + " " + java.util.Arrays.toString(args);
        }
    }
}
