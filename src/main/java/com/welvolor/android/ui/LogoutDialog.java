/*
 * Shows no loading dialog: showSafely, the only entry point it overrides, reports a successful
 * logout to the platform straight away.
 */
package com.welvolor.android.ui;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.SdkManager;

public class LogoutDialog extends LoadingDialog {

    public LogoutDialog() {
        super(R.string.welvolor_user_logout);
    }

    @Override
    public void showSafely() {
        SdkManager.getPlatform().dispatchLogout(BRSdkState.success(""));
    }

}
