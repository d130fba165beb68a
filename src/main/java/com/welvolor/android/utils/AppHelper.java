/*
 * Applies a saved display scale to a context's metrics and records device identifiers and the font
 * scale in ConfigStore at startup.
 */
package com.welvolor.android.utils;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.welvolor.android.core.ConfigStore;

import java.util.UUID;

/**
 * 应用辅助：显示缩放，以及收集设备信息
 */
public class AppHelper {

    private static final AppHelper instance = new AppHelper();

    public static AppHelper getInstance() {
        return instance;
    }

    /**
     * 应用用户调整过的显示缩放：按保存的屏幕宽度（dp）重新计算密度
     */
    public void attach(Context base) {
        // screenScale holds a screen width in dp; 0, or a negative value such as -1, leaves the
        // metrics unchanged.
        int scale = BRShared.prefs(base).getInt("screenScale", 0);
        if (scale > 0) {
            DisplayMetrics dm = base.getResources().getDisplayMetrics();
            // Density is the pixel width divided by the saved dp width; for example, 1080px over
            // 360 gives 3.0 and a densityDpi of 480.
            dm.density = dm.widthPixels / (float) scale;
            dm.densityDpi = (int) (dm.density * DisplayMetrics.DENSITY_DEFAULT);
            // Tying scaledDensity to density removes the system font scale from text sizing.
            dm.scaledDensity = dm.density;
        }
    }

    public void init(Application app) {
        ConfigStore store = ConfigStore.getInstance();
        store.setAndroidId(BRUtils.fmtNull(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)));
        store.setSysFontScale(app.getResources().getConfiguration().fontScale);

        String installId = BRShared.get("installId", "");
        // A random UUID is created on first run and stored, so later launches reuse the same
        // install id.
        if (BRUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            BRShared.put("installId", installId);
        }
        store.setInstallId(installId);
    }
}
