/*
 * Singleton hook that cancels every queued and running call on BRUtils' shared OkHttpClient when
 * the app ends.
 */
package com.welvolor.android.utils;

/**
 * 应用结束时取消未完成的请求
 */
public class TerminateHelper {

    private static final TerminateHelper instance = new TerminateHelper();

    public static TerminateHelper getInstance() {
        return instance;
    }

    public void onTerminate() {
        BRUtils.getOkHttp().dispatcher().cancelAll();
    }
}
