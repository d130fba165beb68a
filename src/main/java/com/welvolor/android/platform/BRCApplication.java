/*
 * Application subclass that forwards each lifecycle event it overrides to the aggregate SDK's
 * SDKAPI singleton. The SDK hears of attachBaseContext, onCreate and onConfigurationChanged after
 * the channel base class has handled them.
 */
package com.welvolor.android.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.tellerel.gamesdk.api.SDKAPI;
import com.tellerel.gamesdk.channel.application.ChannelApplication;

/**
 * 渠道 Application：把应用的生命周期交给聚合 SDK
 */
public class BRCApplication extends ChannelApplication {

    public BRCApplication() {
    }

    /**
     * Passes the integer straight to the ChannelApplication constructor.
     */
    public BRCApplication(int i) {
        super(i);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKAPI.getInstance().kyzhAppAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKAPI.getInstance().kyzhAppOnCreate(this);
    }

    @Override
    public void onTerminate() {
        // Here the SDK is notified before the base class tears down, the reverse of the order used
        // by the other callbacks.
        SDKAPI.getInstance().kyzhAppOnTerminate(this);
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAPI.getInstance().kyzhAppOnConfigurationChanged(this, newConfig);
    }
}
