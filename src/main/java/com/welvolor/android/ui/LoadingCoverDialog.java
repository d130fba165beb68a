/*
 * A cover dialog built from the login result's kf picture data. It hides the UserSession after its
 * own show has run, and shows the session again on dismiss.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;

import com.welvolor.android.core.ConfigStore;

class LoadingCoverDialog extends CoverDialog {

    final UserSession dialog;

    LoadingCoverDialog(UserSession dialog) {
        super(ConfigStore.getLoginResult().getKfPicData());
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        this.dialog.hide();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.dialog.show();
    }

}
