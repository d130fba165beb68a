package com.welvolor.android.ui;

import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

import java.net.InetAddress;

@SuppressWarnings("WeakerAccess")
class HostCheckWorker extends BRUtils.Worker {

    final LogoutDialog dialog;
    final String url;
    final BRValueListener listener;

    HostCheckWorker(LogoutDialog dialog, String url, BRValueListener listener) {
        this.dialog = dialog;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onRunning() throws Throwable {
        String host = InetAddress.getByName(url.replaceAll("^http[s]?://", "")
            .replaceAll("/$", "")).getHostAddress()
            .replaceAll("(?<=\\d)\\d(?=\\d)", "*")
            .replaceAll("(?<=\\d)\\d", "*");
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                dialog.messageHtml += host + "... ";
                dialog.setMessage2(dialog.messageHtml);
            }
        });

        dialog.httpProbe(url, listener);
    }

    @Override
    protected void onFailure(Throwable e) {
        super.onFailure(e);
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                dialog.messageHtml += "UNKNOWN... -1";
                dialog.setMessage2(dialog.messageHtml);
                listener.onValue(true);
            }
        });
    }

}
