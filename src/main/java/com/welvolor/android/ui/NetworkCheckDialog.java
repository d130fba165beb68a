/*
 * Runs a chain of network diagnostics and prints an HTML report into the message view. Each step
 * resolves a host's address off the main thread, shows the address with its middle digits masked,
 * and times an HTTP GET. The steps run in a fixed order: plain and TLS access to a public site,
 * then the SDK's phone, user API and pay servers. Each step starts the next through a callback
 * that always passes true. The messageHtml report and the dismissed flag are shared by main-thread
 * code and executor workers.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"WeakerAccess", "unused"})
public class NetworkCheckDialog extends ConfirmDialog {

    // Starts true and turns false only after showSafely; onDismiss sets it back so that late
    // results from background checks stop updating the view.
    private boolean dismissed = true;
    // Runs the address lookups; shut down in onDismiss, after which it takes no new tasks.
    private ExecutorService executor = Executors.newCachedThreadPool();

    private TextView messageView;
    // Grows with every step, and the whole string is re-rendered each time, so the report reads as
    // one running log.
    private String messageHtml;

    public NetworkCheckDialog() {
        super(R.string.welvolor_checknet_title);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.brMessage);
        messageView.setGravity(Gravity.START);
        // The size is 14sp converted to pixels and then multiplied by the system font scale, so it
        // is passed in raw pixels to avoid a second scaling.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BRUtils.sp2px(14) * ConfigStore.getSysFontScale());
        // Retry reruns the whole chain; Close is one of the two paths, with the back key, that
        // reach the parent's real dismiss.
        setNegativeButton(R.string.welvolor_retry_text, self -> onRetry(self))
            .setPositiveButton(R.string.welvolor_close_text, self -> onClose(self));
    }

    private void onRetry(ConfirmDialog self) {
        startChecks();
    }

    private void onClose(ConfirmDialog self) {
        super.dismiss();
    }

    // Does nothing, so ordinary dismiss calls leave the dialog open; only Close and the back key
    // end it.
    @Override
    public void dismiss() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls the parent's dismiss directly because this class's own dismiss is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            super.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showSafely() {
        super.showSafely();
        this.dismissed = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dismissed = true;
        // Stops the executor when the dialog closes; checks already queued may still finish, but
        // showMessage ignores them once dismissed is true.
        executor.shutdown();
        super.onDismiss(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Checks start automatically every time the dialog appears.
        startChecks();
    }

    private void showMessage(String message) {
        // Drops updates that arrive after the dialog was closed.
        if (dismissed) {
            return;
        }
        messageView.setText(Html.fromHtml(message));
    }

    // Resets the report and writes the network type first, so a retry starts from a clean log.
    private void startChecks() {
        messageHtml = formatTitle("网络连接");
        messageHtml += formatWhite(BRUtils.getNetworkType());
        showMessage(messageHtml);
        // Title for the first probe; each later step appends its own title line before probing.
        messageHtml += formatTitle("<br/>网络测试");
        checkUrl("http://m.baidu.com/", result -> checkBaiduHttp(result));
    }

    private void checkBaiduHttp(Boolean result) {
        messageHtml += formatTitle("<br/>网络测试");
        checkUrl("https://m.baidu.com/", result2 -> checkSocketHost(result2));
    }

    private void checkSocketHost(Boolean result) {
        messageHtml += formatTitle("<br/>服务测试");
        checkUrl(ConfigStore.getUserPhoneUrl(""), result2 -> checkLoginServer(result2));
    }

    private void checkLoginServer(Boolean result) {
        messageHtml += formatTitle("<br/>服务测试");
        checkUrl(ConfigStore.getUserApiUrl(""), result2 -> checkPayServer(result2));
    }

    private void checkPayServer(Boolean result) {
        messageHtml += formatTitle("<br/>服务测试");
        // Last step of the chain; its result is dropped.
        checkUrl(ConfigStore.getPayUrl(""), result2 -> ignore(result2));
    }

    private static void ignore(Boolean result) {

    }

    // Strips the scheme and one trailing slash, then resolves the rest as a host name. If the
    // string still has a path, the lookup throws and onFailure writes "UNKNOWN... -1".
    private void checkUrl(final String url, final BRValueListener<Boolean> listener) {
        executor.execute(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                final String host = InetAddress.getByName(url.replaceAll("^http[s]?://", "")
                    .replaceAll("/$", "")).getHostAddress()
                    .replaceAll("(?<=\\d)\\d(?=\\d)", "*")
                    .replaceAll("(?<=\\d)\\d", "*");
                // This runs on an executor thread, so the view update is posted to the main
                // thread.
                BRUtils.mainThread(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        messageHtml += host + "... ";
                        showMessage(messageHtml);
                    }
                });

                // The probe starts right after the masked address is queued for display, so the
                // latency text follows it in the report.
                httpProbe(url, listener);
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                BRUtils.mainThread(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        messageHtml += "UNKNOWN... -1";
                        showMessage(messageHtml);
                        // Passes true even when the lookup fails, so the chain still moves to the
                        // next check.
                        listener.onValue(true);
                    }
                });
            }
        });
    }

    private void httpProbe(final String url, final BRValueListener<Boolean> listener) {
        // Latency is measured from just before the request to whichever callback fires.
        final long startTime = System.currentTimeMillis();

        BRUtils.httpGet(url, null, new BRHttpListener() {
            @Override
            protected void onFailure(Throwable error, final String response) {
                BRLogger.e(error, response);
                BRUtils.mainThread(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        // A failed request shows its time with a leading "-"; for example, a
                        // failure after 1500 ms reads "-1500ms".
                        messageHtml += "-" + formatLatency(System.currentTimeMillis() - startTime);
                        showMessage(messageHtml);
                        listener.onValue(true);
                    }
                });
            }

            @Override
            protected void onSuccess(String response) throws Throwable {
                messageHtml += formatLatency(System.currentTimeMillis() - startTime);
                showMessage(messageHtml);
                // Success and failure both pass true, so the chain never stops early.
                listener.onValue(true);
            }
        });
    }

    private String formatTitle(final String title) {
        // Wraps the label in a colored font tag and ends it with a full-width colon.
        return String.format("<font color='#FF9800'>%s：</font>", title);
    }

    private String formatWhite(final String text) {
        return String.format("<font color='white'>%s</font>", text);
    }

    private String formatLatency(long latency) {
        return String.format("<font color='%s'>%sms</font>", latencyColor(latency), latency);
    }

    private String latencyColor(long latency) {
        // Up to 1000 ms gets the first color, 1001 to 2000 ms the second, and anything longer the
        // third; for example, 1500 ms takes the middle color.
        if (latency <= 1000) {
            return "#00CD00";
        }
        return latency <= 2000 ? "#e0aa21" : "#EE2C2C";
    }

}
