package com.welvolor.android.ui;

import android.content.DialogInterface;

class LoadingCoverDialog extends CoverDialog {

    final LoadingDialog dialog;

    LoadingCoverDialog(LoadingDialog dialog) {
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
