/*
 * A web dialog built from JSON text that hides the UserSession while it is shown and shows the
 * session again when dismissed.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;

class LoadingUpdateDialog extends WebDialog {

    final UserSession dialog;

    LoadingUpdateDialog(UserSession dialog, String jsonText) {
        super(jsonText);
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.hide();
        super.onShow(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.dialog.show();
    }

}
