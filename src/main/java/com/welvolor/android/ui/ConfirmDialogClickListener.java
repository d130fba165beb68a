/*
 * Click handler for the positive button: it dismisses its dialog and then passes that dialog to
 * the listener, if one was given.
 */
package com.welvolor.android.ui;

import android.view.View;

import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

class ConfirmDialogClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final BRValueListener listener;

    ConfirmDialogClickListener(ConfirmDialog dialog, BRValueListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, in the same order as the negative button.
        dialog.dismiss();

        if (BRUtils.isNotEmpty(listener)) {
            listener.onValue(dialog);
        }
    }
}
