/*
 * Application entry point that hands each app lifecycle step to the SDK singletons before or after
 * the platform superclass runs. In attachBaseContext, the SDK wraps the base context, so the app
 * runs with the locale-adjusted context it returns. App creation and configuration changes go to
 * BRSdkApi, termination goes to TerminateHelper. Three protected helpers read typed values from
 * ConfigStore's config, remote and device stores.
 */
package com.welvolor.android;

import android.content.Context;
import android.content.res.Configuration;

import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.platform.BRCApplication;
import com.welvolor.android.utils.AppHelper;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.TerminateHelper;

/**
 * 应用程序
 */
public class BRApplication extends BRCApplication {

    public BRApplication() {
        super(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // AppHelper receives the raw base context first. The superclass is then attached to the
        // context returned by onAttach rather than to base itself.
        AppHelper.getInstance().attach(base);
        super.attachBaseContext(BRSdkApi.getInstance().onAttach(base));
    }

    /**
     * Each typed lookup returns defValue's type. The default also fixes T, e.g. passing 0 yields
     * an Integer.
     */
    protected <T> T getSdkConfig(String key, T defValue) {
        return ConfigStore.getConfigValue(key, defValue);
    }

    protected <T> T getSdkChannel(String key, T defValue) {
        return ConfigStore.getRemoteValue(key, defValue);
    }

    protected <T> T getEnvironment(String key, T defValue) {
        return ConfigStore.getDeviceValue(key, defValue);
    }

    @Override
    public void onCreate() {
        // The SDK is initialised before super.onCreate, so it is ready for anything the superclass
        // starts.
        BRSdkApi.getInstance().onAppCreate(this);
        super.onCreate();
        BRLogger.d("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BRSdkApi.getInstance().onConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        TerminateHelper.getInstance().onTerminate();
        super.onTerminate();
    }

    /**
     * The int argument is ignored, and both constructors call super(0).
     */
    public BRApplication(int i) {
        super(0);
    }
}
