/*
 * Two static helpers for WebView requests. checkInterceptOverride uses reflection to look for a
 * shouldInterceptRequest declared on the WebView's current client and tries WebViewClient itself
 * when the subclass does not declare one. fetchResponse replays a WebResourceRequest through a
 * newly built OkHttp client and returns its Response, or null if any step throws.
 */
package app.zalvinia;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.RedirectInterceptor;

import com.obrevex.h5.base_api.H5SpeedStandardApi;

import java.lang.reflect.Method;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebInterceptor {
    public static final String TAG = "AA";

    // Looks up shouldInterceptRequest on the current client, falling back to WebViewClient; the result is not used.
    public static void checkInterceptOverride(WebView webView) {
        try {
            // WebView.getWebViewClient exists only from API 26, so older versions skip the lookup
            // entirely.
            if (Build.VERSION.SDK_INT >= 26) {
                WebViewClient webViewClient = webView.getWebViewClient();
                Method method = null;
                try {
                    // getDeclaredMethod finds only methods declared on that exact class, not
                    // inherited ones, so a client that does not override the method throws here
                    // and leaves method null.
                    method = webViewClient.getClass().getDeclaredMethod("shouldInterceptRequest", WebView.class, WebResourceRequest.class);
                } catch (Throwable e) { e.printStackTrace(); }
                if (method == null) {
                    WebViewClient.class.getDeclaredMethod("shouldInterceptRequest", WebView.class, WebResourceRequest.class);
                }
            }
        } catch (Throwable e) { e.printStackTrace(); }
    }

    // Re-issues the WebView request through OkHttp; returns null on failure.
    public static Response fetchResponse(WebResourceRequest request) {
        // Locking on the H5SpeedStandardApi class runs fetches through this method one request at
        // a time.
        synchronized (H5SpeedStandardApi.class) {
            try {
                // The request is rebuilt with the original URL, method and headers but no body;
                // OkHttp rejects a null body for methods such as POST, and the catch then returns
                // null.
                return new OkHttpClient.Builder().followRedirects(true)

                        .addInterceptor(new RedirectInterceptor(120))

                        .build()

                        .newCall(new Request.Builder().url(request.getUrl().toString())
                                .method(request.getMethod(), null)
                                .headers(Headers.of(request.getRequestHeaders()))
                                .addHeader("Access-Control-Allow-Origin", "*")
                                .build())

                        .execute();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
