package com.welvolor.android.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.utils.BRUtils;

class ConfirmDialogPermissionWorker extends BRUtils.Worker {
    final ConfirmDialog dialog;

    ConfirmDialogPermissionWorker(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onRunning() throws Throwable {
        Activity activity = ActivityTracker.getCurrentActivity();

        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // Runtime permission requests exist only from Android 6.0 (API 23). Older devices get a
        // long toast instead of a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            activity.requestPermissions(permissions, 130);
        else {
            BRUtils.longToast("请使用Android版本高于6.0设备测试该功能.");
        }
    }
}
