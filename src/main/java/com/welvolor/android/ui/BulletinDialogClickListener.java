package com.welvolor.android.ui;

import android.view.View;

import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

/**
 * Dismisses first, then passes the dialog to the listener. A null listener only dismisses.
 */
class BulletinDialogClickListener implements View.OnClickListener {
    final BulletinDialog dialog;
    final BRValueListener listener;

    BulletinDialogClickListener(BulletinDialog dialog, BRValueListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if (BRUtils.isNotEmpty(listener)) {
            listener.onValue(dialog);
        }
    }
}
