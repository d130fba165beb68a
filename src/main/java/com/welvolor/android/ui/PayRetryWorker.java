package com.welvolor.android.ui;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.utils.BRUtils;

@SuppressWarnings("WeakerAccess")
class PayRetryWorker extends BRUtils.Worker {

    final NetworkCheckDialog dialog;
    final BRSdkPay pay;
    final int state;

    PayRetryWorker(NetworkCheckDialog dialog, BRSdkPay pay, int state) {
        this.dialog = dialog;
        this.pay = pay;
        this.state = state;
    }

    @Override
    protected void onRunning() throws Throwable {
        NetworkCheckDialog.retryPay(dialog, pay, state, false);
    }
}
