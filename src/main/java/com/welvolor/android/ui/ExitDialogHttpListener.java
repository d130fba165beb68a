package com.welvolor.android.ui;

import com.welvolor.android.event.BRHttpListener;

class ExitDialogHttpListener extends BRHttpListener {
    final ExitDialog dialog;

    ExitDialogHttpListener(ExitDialog dialog, String loadingTips) {
        super(loadingTips);
        this.dialog = dialog;
    }

    /**
     * After the default failure handling, the dialog is shown. On success, the title becomes the
     * checkSuccess result.
     */
    @Override
    protected void onFailure(Throwable error, String message) {
        super.onFailure(error, message);
        dialog.show();
    }

    @Override
    protected void onSuccess(String body) throws Throwable {
        dialog.setTitle(checkSuccess(body));
    }
}
