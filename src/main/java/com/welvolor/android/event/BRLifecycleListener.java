/*
 * Extends the standard activity lifecycle callbacks with activity results, permission results and
 * configuration changes, which that interface does not deliver.
 */
package com.welvolor.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 主页面生命周期及结果回调
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfiguration(Configuration config);
}
