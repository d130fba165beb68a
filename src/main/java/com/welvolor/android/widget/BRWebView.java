/*
 * WebView preset for SDK pages, with JavaScript and DOM storage on and its own WebViewClient, so
 * navigation stays in this view. goingBack is set from outside and cleared whenever a page
 * finishes loading. release tears the view down.
 */
package com.welvolor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvolor.android.core.SdkManager;

/**
 * SDK 网页：开启 JS 与 DOM 存储，页面内跳转留在本控件
 */
public class BRWebView extends WebView {

    /** 正在后退（goBackJS），供页面加载时判断 */
    private boolean goingBack;

    public BRWebView() {
        // Uses the Application context from SdkManager, with no attributes.
        this(SdkManager.getApplication(), null);
    }

    public BRWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing here ties the flag to one load: a back navigation marked with
                // setGoingBack ends when its page finishes.
                goingBack = false;
            }
        });
    }

    public void setGoingBack(boolean goingBack) {
        this.goingBack = goingBack;
    }

    /** 停止加载并销毁 */
    public void release() {
        // Stops loading and detaches from the parent before destroy, since a WebView should be out
        // of the view tree when destroyed.
        stopLoading();
        clearHistory();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
