package com.welvolor.android.ui;

import com.welvolor.android.utils.BRUtils;

class PayRequestDialog$2 extends BRUtils.Worker {
    final PayRequestDialog dialog;

    PayRequestDialog$2(final PayRequestDialog owner) {
        super();
        this.dialog = owner;
    }

    @Override
    protected void onRunning() throws Throwable {
        PayRequestDialog.refreshCountdown(this.dialog);
    }
}
