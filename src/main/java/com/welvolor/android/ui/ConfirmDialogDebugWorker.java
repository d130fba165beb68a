package com.welvolor.android.ui;

import android.app.Activity;
import android.content.Intent;

import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.utils.BRUtils;

class ConfirmDialogDebugWorker extends BRUtils.Worker {
    final ConfirmDialog dialog;

    ConfirmDialogDebugWorker(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onRunning() throws Throwable {
        // Launched from the activity tracked as current, so the result returns there under request
        // code 130.
        Activity activity = ActivityTracker.getCurrentActivity();
        activity.startActivityForResult(new Intent(activity, BRActivity.DebugActivity.class), 130);
    }
}
