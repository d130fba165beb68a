/*
 * Singleton that follows every Activity through the platform lifecycle callbacks. It keeps a list
 * of the live activities and the one seen most recently, and applies SDK work on each step:
 * locale, floating view and pending runnables. It forwards callbacks to a single replaceable
 * listener only when they concern the designated top Activity. Until a real listener is set, a
 * no-op listener absorbs them. Setting either the listener or the top Activity can replay created,
 * started and resumed, so a listener attached late still sees the top Activity come up.
 */
package com.welvolor.android.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvolor.android.event.BRLifecycleListener;
import com.welvolor.android.ui.BRUIAgreement;
import com.welvolor.android.ui.BRUIPermission;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 生命周期监听器
 */
public class ActivityTracker implements BRLifecycleListener {

    /**
     * Created eagerly when the class loads, so every caller shares one tracker.
     */
    private static final ActivityTracker instance = new ActivityTracker();
    /**
     * Copy-on-write lets finishAll and findActivity iterate while destroy callbacks remove
     * entries, without ConcurrentModificationException.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * The lookup order is top Activity first, then the last Activity seen. Only when both are
     * empty does it obtain one from BRUtils and register the tracker for lifecycle callbacks on
     * that Activity's Application.
     */
    public static Activity getCurrentActivity() {

        if (BRUtils.isNotEmpty(getInstance().topActivity)) {
            return getInstance().topActivity;
        }

        if (BRUtils.isEmpty(getInstance().lastActivity)) {
            Activity activity = BRUtils.obtainActivity();
            activity.getApplication().registerActivityLifecycleCallbacks(getInstance());
            getInstance().lastActivity = activity;
        }

        return getInstance().lastActivity;
    }

    private ActivityTracker() {
    }

    private Activity topActivity;
    private Activity lastActivity;

    /**
     * Starts as a no-op, so every forward below can call the listener without a null check.
     */
    private BRLifecycleListener listener = new NoOpLifecycleListener();

    public static Activity findActivity(String clzName) {
        return findActivity(clzName, true);
    }

    /**
     * Matching is by fully qualified class name. The first live match wins; with no match,
     * useDefault chooses between the current Activity and null.
     */
    public static Activity findActivity(String clzName, boolean useDefault) {
        for (Activity activity : getInstance().activities) {
            if (TextUtils.equals(activity.getClass().getName(), clzName)) {
                return activity;
            }
        }
        return useDefault ? getCurrentActivity() : null;
    }

    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * If a top Activity is already known, created, started and resumed are replayed through this
     * tracker. A listener set after startup still gets them, each with an empty Bundle.
     */
    public final void setListener(BRLifecycleListener listener) {
        this.listener = listener;
        if (BRUtils.isNotEmpty(this.topActivity)) {
            this.onActivityCreated(topActivity, new Bundle());
            this.onActivityStarted(topActivity);
            this.onActivityResumed(topActivity);
        }
    }

    /**
     * The argument is not compared with the current listener. Any call resets the listener to the
     * no-op.
     */
    public final void clearListener(BRLifecycleListener listener) {
        this.listener = new NoOpLifecycleListener();
    }

    /**
     * 设置顶层Activity
     */
    public final void setTopActivity(Activity activity) {

        // The replay runs only on the first assignment from empty, and only when a real listener
        // is set. Later changes of top Activity replay nothing.
        boolean isNull = BRUtils.isEmpty(this.topActivity);
        this.topActivity = activity;

        if (isNull && !(listener instanceof NoOpLifecycleListener)) {
            this.onActivityCreated(topActivity, new Bundle());
            this.onActivityStarted(topActivity);
            this.onActivityResumed(topActivity);
        }

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("%s: %s", activity, savedInstanceState);

        // The locale from BRUtils is written through both setLocale and the locale field, then
        // applied to the base context's resources before the Activity is recorded.
        Resources resources = activity.getBaseContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(BRUtils.getLocale(activity));
        configuration.locale = BRUtils.getLocale(activity);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        this.lastActivity = activity;
        // contains() guards against adding the same Activity twice when created is replayed by
        // setListener or setTopActivity.
        if (!activities.contains(activity)) {
            this.activities.add(activity);
        }

        // SdkManager is initialised from every created Activity's Application, and a logged-in
        // user gets the floating view.
        SdkManager.init(activity.getApplication());
        if (ConfigStore.isLoggedIn()) {
            SdkManager.getInstance().setFloating(activity, true);
        }


        // Every tracked Activity gets the SDK work above, but only the top Activity reaches the
        // external listener.
        if (BRUtils.isNotEmpty(activity) && activity == topActivity) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("%s", activity);

        this.lastActivity = activity;
        if (BRUtils.isNotEmpty(activity) && activity == topActivity) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("%s", activity);

        this.lastActivity = activity;
        // Each resume re-attaches the Activity in BRUtils and keeps the screen on.
        BRUtils.attachActivity(activity);
        BRUtils.setKeepScreen(true);

        // Pending SDK runnables are posted on every resume except for the BRUIAgreement screen.
        if (!(activity instanceof BRUIAgreement)) {
            SdkManager.getInstance().postRunnable(null);
        }

        if (ConfigStore.isLoggedIn()) {
            SdkManager.getInstance().setFloating(activity, true);
        }

        if (BRUtils.isNotEmpty(activity) && activity == topActivity) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("%s", activity);

        // The floating view is hidden on pause and shown again on resume while logged in.
        if (ConfigStore.isLoggedIn()) {
            SdkManager.getInstance().setFloating(activity, false);
        }

        if (BRUtils.isNotEmpty(activity) && activity == topActivity) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("%s", activity);

        if (BRUtils.isNotEmpty(activity) && activity == topActivity) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BRLogger.d("%s: %s", activity, outState);

        if (BRUtils.isNotEmpty(activity) && activity == topActivity) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("%s", activity);

        // Removed before forwarding, so a listener reacting to the destroy no longer finds this
        // Activity.
        this.activities.remove(activity);

        if (BRUtils.isNotEmpty(activity) && activity == topActivity) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results may arrive before any top Activity is set. Recovery is tried first so
        // setTopActivity can replay the lifecycle to the listener before the result is delivered.
        recoverTopActivity();
        listener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        recoverTopActivity();
        // BRUIPermission handles the result before the external listener is told.
        BRUIPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        listener.onConfiguration(newConfig);
    }


    /**
     * 恢复当前最顶层视图
     */
    private void recoverTopActivity() {
        // Walks the current thread's stack frames and takes the first class name that matches a
        // live tracked Activity as the top. With no match the top Activity stays empty.
        if (BRUtils.isEmpty(topActivity)) {
            StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTrace : stackTraces) {
                Activity activity = findActivity(stackTrace.getClassName(), false);
                if (BRUtils.isNotEmpty(activity)) {
                    this.setTopActivity(activity);
                    break;
                }
            }
        }
    }

    /**
     * Default listener whose methods all do nothing. setTopActivity uses an instanceof check on
     * this class to tell whether a real listener is present.
     */
    static class NoOpLifecycleListener implements BRLifecycleListener {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onConfiguration(Configuration config) {

        }
    }

}
