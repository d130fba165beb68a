/*
 * Application subclass that starts the channel SDK by passing itself to KyzhSdk.init during
 * onCreate.
 */
package com.tellerel.gamesdk.channel.application;

import android.app.Application;

import com.tellerel.sdk2.init.KyzhSdk;

public class ChannelApplication extends Application {

    public ChannelApplication() {
    }

    /**
     * The int argument is ignored, so this constructor behaves exactly like the no-argument one.
     */
    public ChannelApplication(int i) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KyzhSdk.init(this);
    }
}
