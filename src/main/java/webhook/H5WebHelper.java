package webhook;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.webview.WebViewHelper;

import com.obrevex.h5.base_api.H5SpeedStandardApi;

import java.io.ByteArrayInputStream;

public class H5WebHelper {
    public static final String TAG = "AAAAA";

    public static void configureWebSettings() {
        try {
            Log.e(TAG, "h5Init setWebViewClient");
            WebView webView = H5SpeedStandardApi.getWebView();
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(false);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            settings.setLoadWithOverviewMode(true);
            settings.setBlockNetworkImage(false);
            settings.setDatabaseEnabled(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendSpeedChange(float speed) {
        try {
            Log.e(TAG, "h5Speed");
            StringBuilder sb = new StringBuilder();
            sb.append("document.getElementById('game').contentWindow.postMessage('changeSpeed:");
            sb.append(1.0f / speed);
            sb.append("','*')");
            H5SpeedStandardApi.getWebView().evaluateJavascript(
                    sb.toString(),
                    value -> Log.e(TAG, "onReceiveValue : " + value));

            Log.e(TAG, "h5Speed after " + sb);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static WebResourceResponse interceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        try {
            String webUrl = webResourceRequest.getUrl().toString();
            Log.e(TAG, "webUrl : " + webUrl);
            return interceptUrl(webView, webUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static WebResourceResponse interceptUrl(WebView webView, String webUrl) {
        try {
            Log.e(TAG, "webUrl : " + webUrl);
            if (webUrl.startsWith("https://applyapi.600uu.com/asset/game/newshangjing-h5/js/aes.js")
                    ||  webUrl.startsWith("https://applyapi.600uu.com/asset/game/newshangjing/js/aes.js")){
                Log.w(TAG, "HookSuccess2: " + webUrl);
                return new WebResourceResponse(
                        "application/javascript",
                        "UTF-8",
                        new ByteArrayInputStream(WebViewHelper.readAssetText(webView.getContext(), "aes.txt").getBytes()));
            } else if (webUrl.startsWith("https://applyapi.ggxx.net/asset/game/daofeng-h5/js/jquery.js")) {
                Log.w(TAG, "HookSuccess3: " + webUrl);
                return new WebResourceResponse(
                        "application/javascript",
                        "UTF-8",
                        new ByteArrayInputStream(WebViewHelper.readAssetText(webView.getContext(), "jquery.txt").getBytes()));
            } else if (webUrl.startsWith("https://37.com.cn/js-analytics/rosefinch.js")) {
                Log.w(TAG, "HookSuccess4: " + webUrl);
                return new WebResourceResponse(
                        "application/javascript",
                        "UTF-8",
                        new ByteArrayInputStream(WebViewHelper.readAssetText(webView.getContext(), "rosefinch.txt").getBytes()));
            } else if (webUrl.length() > 39 && webUrl.startsWith("https://res.xxh5.z7xz.com/xxh5dev/cc.js")) {
                Log.w(TAG, "HookSuccess5: " + webUrl);
                return new WebResourceResponse(
                        "application/javascript",
                        "UTF-8",
                        new ByteArrayInputStream(WebViewHelper.readAssetText(webView.getContext(), "timeHook.txt").getBytes()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
