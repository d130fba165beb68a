/*
 * Repeats the web view search on each message until a view is found, then reports it once to the
 * callback.
 */
package app.webview;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

public class WebViewSearchHandler extends Handler {

    public final ViewGroup viewGroup;
    public final WebViewSearchCallback callback;

    public WebViewSearchHandler(ViewGroup viewGroup, WebViewSearchCallback callback) {
        this.viewGroup = viewGroup;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object webView = WebViewHelper.searchWebView(viewGroup);
        if (webView != null) {
            callback.onFound(webView);
        } else {
            // If nothing is found, the search runs again 600 ms later, with no limit on attempts.
            sendEmptyMessageDelayed(0, 600L);
        }
    }
}
