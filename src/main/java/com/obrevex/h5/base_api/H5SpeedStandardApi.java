/*
 * Static bridge for web page speed control. The Java helpers pass a context and speed, or an
 * activity, on to JsInjector and print any Throwable instead of letting it propagate. The
 * remaining entry points are declared native. A weak reference holds the current WebView.
 */
package com.obrevex.h5.base_api;

import app.util.DebugLog;

import webhook.JsInjector;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class H5SpeedStandardApi {

    public static final String TAG = H5SpeedStandardApi.class.getSimpleName();
    public static final boolean DEBUG = false;
    /**
     * Shared callback that only logs each value it receives. getValueCallback hands out this same
     * instance.
     */
    public static final ValueCallback<String> logCallback = value -> DebugLog.log(TAG, "onReceiveValue : " + value);
    public static WeakReference<WebView> webViewRef;

    public static ValueCallback<String> getValueCallback(){
        return logCallback;
    }

    /**
     * Returns null when the WebView has been collected, and throws NullPointerException while
     * webViewRef has not been assigned yet.
     */
    public static WebView getWebView() {
        return webViewRef.get();
    }

    public static native String h5m(Context context);

    public static native String h5c(Context context);

    public static native String nb1(Context context);

    public static native String nb2();

    public static native void h5done(Context context, float info);

    public static void h5Speed(Context context, float s) {
        try {
            JsInjector.configureSpeed(context, s);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void h5Init(Activity activity) {
        DebugLog.log(TAG, "h5Init");
        try {
            JsInjector.injectHooks(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native boolean isNb(Activity activity);

}
