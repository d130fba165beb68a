package com.welvolor.android.ui;

import android.content.DialogInterface;

class LoadingUpdateDialogTwo extends UpdateDialog {

    final LoadingDialog dialog;

    LoadingUpdateDialogTwo(LoadingDialog dialog, String text) {
        super(text);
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
