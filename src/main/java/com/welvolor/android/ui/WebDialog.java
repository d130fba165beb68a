/*
 * Bottom-anchored dialog around a web view whose page can call this object's bridge methods,
 * BaseDialog's included, under the name appAndroidJS. A URL given before showing is stored and
 * then loaded by showSafely once the window is up. The web view is resumed, paused and released
 * with the dialog's start, stop and dismiss.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.welvolor.android.R;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;
import com.welvolor.android.utils.BRUtils.Worker;
import com.welvolor.android.widget.BRWebView;

public class WebDialog extends BaseDialog {

    private BRWebView webView;
    private String url;

    public WebDialog(String title) {
        // setContentView must come before addJsBridge, because it is what finds the web view.
        setContentView(R.layout.welvolor_webview);
        addJsBridge(this);
        setTitle(BRUtils.fmtNull(title));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        webView = findViewById(R.id.brWebView);
    }

    protected void addJsBridge(Object objectToBind) {
        webView.addJavascriptInterface(objectToBind, "appAndroidJS");
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lps) {
        super.applyLayoutParams(lps);

        int min = BRUtils.getScreenWidth();
        int max = BRUtils.getScreenHeight();
        if(min > max){
            // Wide screen: a square at the bottom
            lps.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            lps.width = Math.min(max, min);
            lps.height = Math.min(max, min);
        } else {
            lps.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            lps.height = BRUtils.isPortrait() ? max * 2 / 3 : min;
            lps.width = Math.min(min, max);
        }
        // Open from bottom to top
        lps.windowAnimations = R.style.welvolor_bottom_in_out;
    }

    /** Stores the url and loads it when the dialog is showing */
    public WebDialog loadUrl(String url) {
        this.url = url;
        if (isShowing()) {
            webView.loadUrl(url);
            BRLogger.d(url);
        }
        return this;
    }

    @Override
    public void showSafely() {
        super.showSafely();
        loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resume related operations for WebView
        webView.onResume();
        BRLogger.d("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pause related operations for WebView
        webView.onPause();
        BRLogger.d("");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        webView.release();
        BRLogger.d("");
    }

    @JavascriptInterface
    public void reloadJS() {
        BRLogger.d("");
        // View.post runs the reload on the UI thread. It reloads the page the view currently
        // shows, which also replaces the stored URL.
        webView.post(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                loadUrl(webView.getUrl());
            }
        });
    }

    @JavascriptInterface
    public void goBackJS() {
        BRLogger.d("");
        webView.post(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // The flag is set only when history exists, so a page at its first entry stays
                // where it is.
                if (webView.canGoBack()) {
                    webView.setGoingBack(true);
                    // Return to previous page
                    webView.goBack();
                }
            }
        });
    }
}
