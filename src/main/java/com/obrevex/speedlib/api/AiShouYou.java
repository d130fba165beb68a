/*
 * Starts the speed SDK. init first sets up the ShadowHook library, then fetches a remote config
 * over HTTP whose "data" object becomes the shared SpeedBean; a bundled asset is used when no bean
 * results. After that, innerInit loads the native runtime and, if H5 is enabled, the H5 WebView,
 * at most once. showFloatingView repeats that init and replaces any existing floating window, but
 * only when a speed or script feature is enabled. All of this state is static and shared across
 * callers.
 */
package com.obrevex.speedlib.api;

import app.webview.WebViewHelper;

import app.syneto.SpeedH5Starter;

import app.net.HttpUtils;

import app.alraro.FloatWindow;

import app.speedcheck.SpeedChecks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bytedance.shadowhook.ShadowHook;
import com.obrevex.speedlib.bean.SpeedBean;
import com.obrevex.speedlib.style.CustomSpeedInterface;

import org.json.JSONObject;

public class AiShouYou {

    /**
     * Set before the libraries load, so a failed load is not retried by later calls.
     */
    private static boolean mSDKInited = false;
    /**
     * Loaded in order. Each failure is printed and skipped.
     */
    private static final String[] RUNTIMES = new String[]{"aspruntime"};
    private static SpeedBean mSpeedBean;
    private static InitConfigCallback mInitConfigCallback;
    private static FloatWindow mFloatingIconDialog;
    private static CustomSpeedInterface mCustomSpeedInterface;
    public static int mSpeed = 1;
    public static boolean mIsPlaying;

    public static CustomSpeedInterface getCustomSpeedInterface() {
        return mCustomSpeedInterface;
    }

    public static InitConfigCallback getInitConfigCallback() {
        return mInitConfigCallback;
    }

    public static SpeedBean getSpeedBean() {
        return mSpeedBean;
    }

    public static void init(Activity activity, InitConfigCallback initConfigCallback) {
        // The hook library is configured before the network request, so it is already set up when
        // the HTTP callback reaches innerInit.
        ShadowHook.init(new ShadowHook.ConfigBuilder()
                .setMode(ShadowHook.Mode.UNIQUE)
                .build());
        initNet(activity, initConfigCallback);
    }

    public static native void aiShouYouSpeed(float speedNum);

    public static native int aiShouYouInit(Context context, String nativeLibraryDir, boolean engineOpen, boolean dayTimeOpen, boolean clockTimeOpen);

    public static void setSpeedBean(SpeedBean speedBean) {
        AiShouYou.mSpeedBean = speedBean;
    }

    public static void setCustomSpeedInterface(CustomSpeedInterface customSpeedInterface) {
        AiShouYou.mCustomSpeedInterface = customSpeedInterface;
    }

    private static void innerInit(Activity activity) {
        // While no speed or script feature is enabled, nothing happens and mSDKInited stays false,
        // so a later call with a new bean can still initialize.
        if (SpeedChecks.isAnySpeedEnabled(getSpeedBean()) || SpeedChecks.isScriptEnabled(getSpeedBean())) {
            if (!mSDKInited) {
                mSDKInited = true;
                for (String runTime : RUNTIMES) {
                    try {
                        System.loadLibrary(runTime);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // An H5 failure is printed but leaves mSDKInited true.
                    if (SpeedChecks.isH5Enabled(getSpeedBean())) {
                        SpeedH5Starter.initH5Webview(activity);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void destroyFloatingView() {
        try {
            // The field is nulled after dismissal, so further calls do nothing. Any Throwable from
            // dismiss is swallowed.
            if (mFloatingIconDialog != null) {
                mFloatingIconDialog.getDialog().dismiss();
                mFloatingIconDialog = null;
            }
        } catch (Throwable e) {
        }
    }

    public static void showFloatingView(Activity activity) {
        Log.e("GGTAG", "showFloatingView");
        if (!SpeedChecks.isAnySpeedEnabled(getSpeedBean()) && !SpeedChecks.isScriptEnabled(getSpeedBean())) {
            Log.e("GGTAG", "showFloatingView 2");
        } else {
            Log.e("GGTAG", "showFloatingView 1");
            innerInit(activity);
            // The old window is dismissed before the new one is created, so only one window is
            // ever held.
            destroyFloatingView();
            mFloatingIconDialog = new FloatWindow(activity);
        }
    }

    private static void initNet(Activity activity, InitConfigCallback initConfigCallback) {
        // The request URL is the config URL with the encoded parameters appended. The same string
        // is built again for the request itself.
        Log.e("GGTAG", initConfigCallback.getConfigUrl() + HttpUtils.buildQueryString(initConfigCallback.getParams()));
        mInitConfigCallback = initConfigCallback;
        HttpUtils.httpGet(initConfigCallback.getConfigUrl() + HttpUtils.buildQueryString(initConfigCallback.getParams()), new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String netResult) {
                Log.e("GGTAG", "netResult = " + netResult);
                try {
                    JSONObject resultJSONObject = new JSONObject(netResult);
                    // If the body is not valid JSON, mSpeedBean keeps its earlier value. A missing
                    // "data" key gives a bean with every flag false, not null, so the asset
                    // fallback below does not run in that case.
                    mSpeedBean = new SpeedBean(resultJSONObject.optJSONObject("data"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    // The bundled config stands in only when the server gave none.
                    if (mSpeedBean == null) {
                        mSpeedBean = new SpeedBean(new JSONObject(WebViewHelper.readAssetText(activity, "spconfig.json")));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Runs with whichever bean resulted, server or asset. If both failed, the bean
                // stays null.
                innerInit(activity);
            }
        });
    }

    /**
     * Refreshing is the same as showing again, which re-runs innerInit and rebuilds the window.
     */
    public static void refreshSate(Activity activity) {
        showFloatingView(activity);
    }

    public static void showFloatingViewDelay(Activity activity) {
        // The Handler binds to the calling thread's Looper, so this must be called on a Looper
        // thread such as the main thread. It then waits 3500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFloatingView(activity);
            }
        }, 3500L);
    }

}
