/*
 * Receives the web view the search finds, typed Object so either kind fits.
 */
package app.webview;

public interface WebViewSearchCallback {

    void onFound(Object webView);
}
