/*
 * Reads text from assets or streams and finds a web view inside an activity's content view.
 * attachWebViewCallback searches the view tree once. If that finds nothing, it hands the search to
 * a WebViewSearchHandler, which repeats it until a view can be given to the callback.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class WebViewHelper {
    public static final String TAG = "AAAAAA";

    /**
     * Reads the asset line by line with the platform default charset and ends every line,
     * including the last, with \n. On failure it returns the text read so far, which may be empty.
     */
    public static String readAssetText(Context context, String assetName) {
        StringBuilder text = new StringBuilder();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            AssetManager am = context.getAssets();
            InputStream inputStream = am.open(assetName);
            inputReader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            closeQuietly(inputReader);
            closeQuietly(bufReader);
        }
        return text.toString();
    }

    /**
     * Closes a resource that may be null; an IOException is printed rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Decodes as UTF-8 and ends each line with '\n'. Unlike readAssetText, any failure yields an
     * empty string rather than partial text, because the outer handler catches the rethrown read
     * error.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder result = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line).append('\n');
                }
            } catch (Throwable readError) {
                try {
                    reader.close();
                } catch (Throwable throwable) {
                    // ignore close failure, the read error is reported instead
                }
                throw readError;
            }
            reader.close();
            return result.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }


    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the UI thread. A view found on the first pass is reported synchronously.
     */
    public static void attachWebViewCallback(Activity activity, WebViewSearchCallback callback) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Handler handler = new WebViewSearchHandler(viewGroup, callback);
        Object webView = searchWebView(viewGroup);
        if (webView != null) {
            callback.onFound(webView);
        } else {
            handler.sendEmptyMessage(0);
        }
    }


    public static Class<?> getTbsWebViewClass() {
        try {
            // The class is loaded by name through this class's loader, so the search also matches
            // that library's web view when present; otherwise this returns null.
            return WebViewHelper.class.getClassLoader().loadClass("com.tencent.smtt.sdk.WebView");
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Depth-first search in child order. It returns the first child that is a platform WebView or
     * an instance of the loaded class, without looking inside that match, and null if there is
     * none or viewGroup is null. It returns Object because the second type is not known at compile
     * time.
     */
    public static Object searchWebView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof WebView) {
                    return childView;
                }
                if (null != WebViewHelper.getTbsWebViewClass() && getTbsWebViewClass().isAssignableFrom(childView.getClass())) {
                    return childView;
                }
                if (childView instanceof ViewGroup) {
                    Object webView = searchWebView((ViewGroup) childView);
                    if (webView != null) {
                        return webView;
                    }
                }
            }
        }
        return null;
    }

}
