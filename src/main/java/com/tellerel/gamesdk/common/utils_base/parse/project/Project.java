/*
 * Base for the aggregation project that the game calls. A subclass implements the account,
 * payment, float view, exit, report and channel id operations. ProjectManager constructs it by
 * reflection and calls initProject before storing it. Lifecycle, activity result, permission and
 * application hooks default to empty, as does extendFunction, so a subclass overrides only what it
 * uses.
 */
package com.tellerel.gamesdk.common.utils_base.parse.project;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;

import java.util.HashMap;

/**
 * 聚合项目：把游戏的调用交给渠道。生命周期与应用回调默认不做事
 */
public abstract class Project {

    /** 项目加载后调用一次 */
    protected void initProject() {
    }

    public abstract void init(Activity activity, String gameId, String gameKey, String payKey, CallBackListener callBackListener);

    /**
     * Account events arrive on this listener; login, switchAccount and logout take no callback of
     * their own.
     */
    public abstract void setAccountCallBackLister(CallBackListener listener);

    public abstract void login(Activity activity, HashMap<String, Object> attributes);

    public abstract void switchAccount(Activity activity);

    public abstract void logout(Activity activity);

    /**
     * Unlike the account calls, pay and exit report on the callback passed with each call.
     */
    public abstract void pay(Activity activity, HashMap<String, Object> attribute, CallBackListener callBackListener);

    public abstract void showFloatView(Activity activity);

    public abstract void dismissFloatView(Activity activity);

    public abstract void exit(Activity activity, CallBackListener callBackListener);

    public abstract void reportData(Context context, HashMap<String, Object> param);

    public abstract String getChannelID();

    /**
     * Extension point for codes outside the fixed API. The default ignores the call and never
     * invokes the callback.
     */
    public void extendFunction(Activity activity, int extFunCode, Object param, CallBackListener callBackListener) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Application-level hooks; they receive the Application instead of an Activity.
     */
    public void kyzhAppAttachBaseContext(Context base, Application app) {
    }

    public void kyzhAppOnCreate(Application app) {
    }

    public void kyzhAppOnTerminate(Application app) {
    }

    public void kyzhAppOnConfigurationChanged(Application app, Configuration configuration) {
    }
}
