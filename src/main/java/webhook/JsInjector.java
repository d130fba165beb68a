package webhook;

import app.util.AesCipher;
import app.util.DebugLog;
import app.util.RsaCipher;
import app.util.StringBuilderUtils;
import app.webview.WebViewHelper;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obrevex.h5.base_api.H5SpeedStandardApi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class JsInjector {
    public static final String JS_INTERFACE_NAME = "ashyitf";
    public static boolean initialized;
    public static String layaScript = "";
    public static String headerScript = "";
    public static String egretScript = "";

    public static void injectHooks(final Activity activity) {
        headerScript = WebViewHelper.readAssetText(activity, "a.icone");
        layaScript = WebViewHelper.readAssetText(activity, "i.icthird");
        egretScript = WebViewHelper.readAssetText(activity, "h.icsec");
        WebViewHelper.attachWebViewCallback(activity, view -> {
            try {
                String aesKey = RsaCipher.decryptByPrivateKey(H5SpeedStandardApi.nb2(),
                        H5SpeedStandardApi.nb1(activity));
                headerScript = AesCipher.decryptString(headerScript, aesKey);
                layaScript = AesCipher.decryptString(layaScript, aesKey);
                egretScript = AesCipher.decryptString(egretScript, aesKey);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                H5SpeedStandardApi.webViewRef = new java.lang.ref.WeakReference<>(webView);
                webView.getSettings().setJavaScriptEnabled(true);
                DebugLog.log("setJavaScriptEnabled");
                webView.addJavascriptInterface(new SpeedJsBridge(), JS_INTERFACE_NAME);
                DebugLog.log("addJavascriptInterface");
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.setWebViewClient(new DelegatingWebViewClient(webView.getWebViewClient()));
                    }
                });
            } else if (WebViewHelper.getTbsWebViewClass() != null && WebViewHelper.getTbsWebViewClass().isAssignableFrom(view.getClass())) {

            }
        });
    }

    public static final String SPEED_SCALE_VAR = "ashy_sp_scale";
    public static final String SCALED_CALC_DT = SPEED_SCALE_VAR + "*this._calculateDT(";

    public static void scheduleHolderCall(DelegatingWebViewClient self, WebView webView) {
        self.getHandler().postDelayed(() -> webView.loadUrl(
                "javascript: window."+ JS_INTERFACE_NAME +".callAiShouYou5Holder();" + layaScript
        ), 10000);
    }

    public static void configureSpeed(Context context, float speed) {
    }

    public static WebResourceResponse passThroughResponse(String url, WebResourceResponse contextResponse) {
        return null;
    }

    public static WebResourceResponse interceptResponse(String url, WebResourceResponse contextResponse) {
        if (url.contains("cocos2d-js-min")
                || url.matches("(.*)((egret|main[_0-9]*)(.min|_merge)|start.js)(.*)")
                || url.matches("(.*)((laya[-a-z0-9]*|login)(.core|.min|.js)|Game(Main|Enter)|boudle|system.js)(.*)")
                || url.matches("(.*)(/|_)cc(.|-)?[0-9a-z]*.js$")
        ) {
            DebugLog.log("modShouldInterceptRequest enter assertJs " + url);
            StringBuilder responseData = new StringBuilder();
            WebResourceResponse response = readWebResourceResponseData(url, contextResponse, responseData);
            if (response == null) {
                return null;
            }
            rewriteScript(url, responseData);
            response.setData(new ByteArrayInputStream(responseData.toString().getBytes(StandardCharsets.UTF_8)));
            return response;
        } else if (url.contains("js.zip")) {
            DebugLog.log("modShouldInterceptRequest zip");
            return null;
        }
        return contextResponse;
    }

    public static WebResourceResponse readWebResourceResponseData(String url, WebResourceResponse contextResponse, StringBuilder stringBuilder) {
        DebugLog.log("readWebResourceResponseData " + url);
        WebResourceResponse response = contextResponse;
        InputStream in = null;
        try {
            if (contextResponse != null) {
                in = contextResponse.getData();
            } else {
                useDefaultTrustManagers();
                URL httpUrl = new URL(url);
                URLConnection conn = httpUrl.openConnection();
                in = conn.getInputStream();
                response = new WebResourceResponse(conn.getContentType(), conn.getContentEncoding(), in);
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Access-Control-Allow-Origin", "*");
                    response.setResponseHeaders(headers);
                } catch (Exception e) {
                    e.printStackTrace();
                    return response;
                }
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            reader.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void useDefaultTrustManagers() {
        DebugLog.log("useDefaultTrustManagers");
        try {
            // Platform default trust managers, so server certificates are still verified
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] tm = factory.getTrustManagers();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tm, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void rewriteScript(String url, StringBuilder responseData) {
        try {
            if (url.contains("cocos2d-js-min")) {
                {
                    DebugLog.log("assertJs ");
                    responseData.insert(0, "window."+ JS_INTERFACE_NAME +".callAiShouYou5Holder();" + headerScript);
                    int idx1 = responseData.indexOf("this._lastUpdate=t");
                    if (idx1 >= 0) {
                        responseData.replace(idx1, idx1 + 18, "this._lastUpdate=t,this._deltaTime*=ashy_sp_scale");
                    }
                    int idx2 = responseData.indexOf("this._lastUpdate = t");
                    if (idx2 >= 0) {
                        responseData.replace(idx2, idx2 + 20, "this._lastUpdate=t,this._deltaTime*=ashy_sp_scale");
                    }
                }
            }
            if (url.matches("(.*)((egret|main[_0-9]*)(.min|_merge)|start.js)(.*)")) {
                {
                    DebugLog.log("assertJs 1");
                    responseData.append(egretScript);
                }
            }
            if (url.matches("(.*)((laya[-a-z0-9]*|login)(.core|.min|.js)|Game(Main|Enter)|boudle|system.js)(.*)")) {
                {
                    DebugLog.log("assertJs 2");
                    responseData.insert(0, layaScript);
                }
            }
            if (url.matches("(.*)(/|_)cc(.|-)?[0-9a-z]*.js$")) {
                {
                    DebugLog.log("assertJs 3");
                    responseData.insert(0, "window."+ JS_INTERFACE_NAME +".callAiShouYou5Holder();" + headerScript);
                    if (responseData.indexOf("this._calculateDT(") >= 0) {
                        StringBuilderUtils.replaceAll(
                                responseData,
                                "this._calculateDT(",
                                SCALED_CALC_DT
                        );
                    }
                    if (responseData.indexOf("t._calculateDT(e)") >= 0) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
