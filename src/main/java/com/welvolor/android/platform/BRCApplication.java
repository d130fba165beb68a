package com.welvolor.android.platform;

import android.app.Application;

/**
 * 渠道 Application 基类
 */
public class BRCApplication extends Application {

    public BRCApplication() {
    }

    public BRCApplication(int i) {
    }
}
