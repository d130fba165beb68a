package com.welvolor.android.ui;

import com.welvolor.android.core.SdkManager;

/**
 * 闪屏样式 2（SplashType=2）：本包不带该样式的素材，直接结束闪屏
 */
public class BRUISplash2 {

    public static void showSplash(Runnable callback) {
        SdkManager.getPlatform().doNothing();
        if (callback != null) {
            callback.run();
        }
    }
}
