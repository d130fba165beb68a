package com.welvolor.android.core;

import android.content.DialogInterface;

import com.welvolor.android.ui.RoleUploadDialog;
import com.welvolor.android.utils.BRUtils;

/**
 * Logs in through the platform. When the init result offers a game download, a dialog is shown
 * first and login runs after it closes. Requires a non-null init result.
 */
class LoginWorker extends BRUtils.Worker {

    final SdkManager manager;
    final boolean value;
    LoginWorker(SdkManager manager, boolean value) {
        this.manager = manager;
        this.value = value;
    }

    @Override
    protected void onRunning() throws Throwable {
        if (ConfigStore.getInitResult().canDownloadGame()) {
            new RoleUploadDialog() {
                @Override
                public void onDismiss(DialogInterface i) {
                    super.onDismiss(i);
                    SdkManager.getPlatform().doLogin(LoginWorker.this.value);
                }
            }.showDialog();
        } else {
            SdkManager.getPlatform().doLogin(value);
        }
    }
}
