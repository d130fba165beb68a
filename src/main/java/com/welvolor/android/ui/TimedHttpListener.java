package com.welvolor.android.ui;

import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

@SuppressWarnings("WeakerAccess")
class TimedHttpListener extends BRHttpListener {

    final LogoutDialog dialog;
    final long startTime;
    final BRValueListener listener;

    TimedHttpListener(LogoutDialog dialog, long startTime, BRValueListener listener) {
        this.dialog = dialog;
        this.startTime = startTime;
        this.listener = listener;
    }

    @Override
    protected void onFailure(Throwable error, final String response) {
        BRLogger.e(error, response);
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                dialog.messageHtml += "-" + dialog.formatLatency(System.currentTimeMillis() - startTime);
                dialog.setMessage2(dialog.messageHtml);
                listener.onValue(true);
            }
        });
    }

    @Override
    protected void onSuccess(String response) throws Throwable {
        dialog.messageHtml += dialog.formatLatency(System.currentTimeMillis() - startTime);
        dialog.setMessage2(dialog.messageHtml);
        listener.onValue(true);
    }

}
