/*
 * Base for a channel adapter that wraps a channel's own SDK. Subclasses implement the abstract
 * operations and report outcomes through the protected success and failure helpers, which turn
 * them into uniform CallBackListener calls: successes carry a two-entry map built by account, and
 * failures carry fixed codes. ChannelManager creates the subclass by reflection and calls
 * initChannel on it. AccountManager.onLoginSuccess reads the map's type and data keys. Lifecycle
 * and application hooks are empty by default, so a channel overrides only the ones it needs.
 */
package com.tellerel.gamesdk.common.utils_base.parse.channel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;

import java.util.HashMap;

/**
 * 渠道：对接渠道 SDK。渠道 SDK 的结果经 *OnSuccess / *OnFail 交给项目：
 * 成功时为 {PARAMS_OAUTH_TYPE: 100 登录 / 101 切换账号 / 103 登出, PARAMS_OAUTH_URL: 渠道数据}，
 * 失败码 1501-1506 依次为登录、切换账号、登出的失败与取消，1007 为渠道没有退出框
 */
public abstract class Channel {

    /**
     * Key of the boxed Integer event type in a success map: 100, 101 or 103, as set by the helpers
     * below.
     */
    public static final String PARAMS_OAUTH_TYPE = "PARAMS_OAUTH_TYPE";
    /**
     * Key of the channel's raw login data; AccountManager parses it as a JSON object and reads
     * game_channel_user_token from it.
     */
    public static final String PARAMS_OAUTH_URL = "PARAMS_OAUTH_URL";

    /**
     * Called by ChannelManager.loadChannel right after the no-argument constructor runs.
     */
    protected abstract void initChannel();

    public abstract void init(Context context, HashMap<String, Object> args, CallBackListener callback);

    public abstract void login(Context context, HashMap<String, Object> args, CallBackListener callback);

    public abstract void switchAccount(Context context, CallBackListener callback);

    public abstract void logout(Context context, CallBackListener callback);

    public abstract void pay(Context context, HashMap<String, Object> parameters, CallBackListener callback);

    public abstract void exit(Context context, CallBackListener callback);

    public abstract String getChannelID();

    public abstract boolean isSupport(int apiCode);

    protected void initOnSuccess(CallBackListener callback) {
        // Init success has no payload, so the listener receives null.
        callback.onSuccess(null);
    }

    protected void initOnError(CallBackListener callback) {
        // 1001 is also the generic failure code used by BackendRequest and AccountManager.
        callback.onFailure(1001, "channel init error");
    }

    protected void loginOnSuccess(String json, CallBackListener callback) {
        callback.onSuccess(account(100, json));
    }

    /**
     * Login failure is code 1501; switch-account and logout failures below use 1503 and 1505.
     */
    protected void loginOnFail(String msg, CallBackListener callback) {
        callback.onFailure(1501, msg);
    }

    protected void switchAccountOnSuccess(String json, CallBackListener callback) {
        callback.onSuccess(account(101, json));
    }

    protected void switchAccountOnFail(String msg, CallBackListener callback) {
        callback.onFailure(1503, msg);
    }

    protected void logoutOnSuccess(CallBackListener callback) {
        // Logout has no channel data, so the data entry is an empty string rather than null.
        callback.onSuccess(account(103, ""));
    }

    protected void logoutOnFail(String msg, CallBackListener callback) {
        callback.onFailure(1505, msg);
    }

    protected void channelNotExitDialog(CallBackListener callback) {
        // Code 1007 goes through onFailure but signals only that the channel offers no exit
        // dialog.
        callback.onFailure(1007, "channel has no exit dialog");
    }

    /**
     * Builds a fresh map on each call. For example, account(101, "{...}") gives
     * {PARAMS_OAUTH_TYPE: 101, PARAMS_OAUTH_URL: "{...}"}. The type is autoboxed to Integer, which
     * AccountManager compares with Integer.valueOf(101).
     */
    private static HashMap<String, Object> account(int type, String json) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(PARAMS_OAUTH_TYPE, type);
        map.put(PARAMS_OAUTH_URL, json);
        return map;
    }

    /**
     * The optional hooks from here on do nothing unless a channel overrides them.
     */
    public void reportData(Context context, HashMap<String, Object> args) {
    }

    public void showFloatView(Context context) {
    }

    public void dismissFloatView(Context context) {
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onStart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onConfigurationChanged(Context context, Configuration configuration) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Application-level hooks; they receive the Application instead of an Activity.
     */
    public void kyzhAppAttachBaseContext(Context context, Application application) {
    }

    public void kyzhAppOnCreate(Application application) {
    }

    public void kyzhAppOnConfigurationChanged(Application application, Configuration configuration) {
    }

    public void kyzhAppOnTerminate(Application application) {
    }
}
