package com.welvolor.android.ui;

import com.welvolor.android.utils.BRUtils;

/**
 * Posted as a runnable; each run refreshes the page's resend countdown once.
 */
class RegAccountWorker extends BRUtils.Worker {

    final RegAccountPage page;

    RegAccountWorker(RegAccountPage page) {
        super();
        this.page = page;
    }

    @Override
    protected void onRunning() throws Throwable {
        RegAccountPage.updateCountdown(page);
    }
}
