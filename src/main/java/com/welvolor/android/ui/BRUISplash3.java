/*
 * Shows the splash dialog with the style-3 splash image, then runs callback.
 */
package com.welvolor.android.ui;

import com.welvolor.android.R;

/**
 * 闪屏样式 3（SplashType=3）：显示本样式的闪屏图，时长与结束同 SplashDialog
 */
public class BRUISplash3 {

    public static void showSplash(Runnable callback) {
        SplashDialog.showSplash(R.drawable.welvolor_splash3, callback);
    }
}
