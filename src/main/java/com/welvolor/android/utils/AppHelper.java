package com.welvolor.android.utils;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.welvolor.android.core.ConfigStore;

import java.util.UUID;

/**
 * 应用辅助：保存最早的 Context，并收集设备信息
 */
public class AppHelper {

    private static final AppHelper instance = new AppHelper();

    private Context baseContext;

    public static AppHelper getInstance() {
        return instance;
    }

    public void attach(Context base) {
        this.baseContext = base;
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public void init(Application app) {
        ConfigStore store = ConfigStore.getInstance();
        store.setAndroidId(BRUtils.fmtNull(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)));
        store.setSysFontScale(app.getResources().getConfiguration().fontScale);

        String installId = BRShared.get("installId", "");
        if (BRUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            BRShared.put("installId", installId);
        }
        store.setInstallId(installId);
    }
}
