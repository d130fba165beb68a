package com.welvolor.android.ui;

import android.graphics.drawable.Drawable;

import com.welvolor.android.utils.BRUtils;

class ControlDialogWorker extends BRUtils.Worker {
    final ControlDialog holder;
    final Drawable drawable;

    ControlDialogWorker(ControlDialog holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    /**
     * Dismisses the held dialog only after applyLayout returns.
     */
    @Override
    protected void onRunning() throws Throwable {
        ControlDialog.applyLayout(null);
        holder.dismiss();
    }
}
