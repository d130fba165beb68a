/*
 * Debug logger whose entry points all route through log, which prints a tagged line only when
 * ConfigStore reports debug mode. The helpers differ only in the tag they pass and in formatting
 * their data, either with Arrays.toString or as JSON.
 */
package com.welvolor.android.utils;

import android.app.Application;

import com.welvolor.android.core.ConfigStore;

import java.util.Arrays;

/**
 * 开发调试记录：调试模式下输出接口调用与回调
 */
public class BRDevtool {

    private static final BRDevtool instance = new BRDevtool();

    public static BRDevtool getInstance() {
        return instance;
    }

    public static void init(Application app) {
        getInstance().log("init", app.getPackageName());
    }

    public void log(String tag, String text) {
        if (ConfigStore.isDebug()) {
            // Output takes the form [tag] text, for example "[api] login".
            BRLogger.d("[%s] %s", tag, text);
        }
    }

    public void logApi(String text) {
        log("api", text);
    }

    public void logTagged(String tag, String text) {
        log(tag, text);
    }

    public void logData(Object data, String text) {
        log("data", text + " " + BRJson.toJson(data));
    }

    public void logWarn() {
        log("warn", "deprecated api");
    }

    public void logResult(String text) {
        log("result", text);
    }

    public void record(String event, Object[] args) {
        log(event, Arrays.toString(args));
    }

    public void recordCall(Object[] args) {
        log("call", Arrays.toString(args));
    }
}
