package com.welvolor.android.ui;

import com.welvolor.android.utils.BRUtils;

@SuppressWarnings("WeakerAccess")
class CancelableWorker extends BRUtils.Worker {

    final CancelableDialog dialog;

    CancelableWorker(CancelableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onRunning() throws Throwable {
        this.dialog.setCancelable(false);
    }
}
