package webhook;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DebugLog;

public class DelegatingWebViewClient extends WebViewClient {
	public static final String TAG = DelegatingWebViewClient.class.getSimpleName();
	public WebViewClient delegate;
	public Handler mainHandler;

	public DelegatingWebViewClient(WebViewClient delegate) {
		this.delegate = delegate;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		if (delegate != null) delegate.doUpdateVisitedHistory(view, url, isReload);
		DebugLog.log(TAG, "doUpdateVisitedHistory " + url);
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	public Handler getHandler() {
		return mainHandler;
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		if (delegate != null) delegate.onFormResubmission(view, dontResend, resend);
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		if (delegate != null) delegate.onLoadResource(view, url);
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageCommitVisible(WebView view, String url) {
		if (delegate != null && Build.VERSION.SDK_INT >= 23) {
			delegate.onPageCommitVisible(view, url);
		}
		super.onPageCommitVisible(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (delegate != null) delegate.onPageFinished(view, url);
		DebugLog.log(TAG, "onPageFinished " + url);

		JsInjector.scheduleHolderCall(this, view);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (delegate != null) delegate.onPageStarted(view, url, favicon);
		DebugLog.log(TAG, "onPageStarted " + url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
		if (delegate != null) delegate.onReceivedClientCertRequest(view, request);
		super.onReceivedClientCertRequest(view, request);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (delegate != null) delegate.onReceivedError(view, errorCode, description, failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		if (delegate != null) delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
		else super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		if (delegate != null && Build.VERSION.SDK_INT >= 23)
			delegate.onReceivedHttpError(view, request, errorResponse);
		super.onReceivedHttpError(view, request, errorResponse);
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		if (delegate != null) delegate.onReceivedLoginRequest(view, realm, account, args);
		super.onReceivedLoginRequest(view, realm, account, args);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (delegate != null) delegate.onReceivedSslError(view, handler, error);
		else super.onReceivedSslError(view, handler, error);
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		if (delegate != null && Build.VERSION.SDK_INT >= 26)
			return delegate.onRenderProcessGone(view, detail);
		return super.onRenderProcessGone(view, detail);
	}

	@Override
	public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
		if (delegate != null && Build.VERSION.SDK_INT >= 27)
			delegate.onSafeBrowsingHit(view, request, threatType, callback);
		super.onSafeBrowsingHit(view, request, threatType, callback);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		if (delegate != null) delegate.onScaleChanged(view, oldScale, newScale);
		super.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		if (delegate != null) delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		if (delegate != null) delegate.onUnhandledKeyEvent(view, event);
		super.onUnhandledKeyEvent(view, event);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (delegate != null) return delegate.shouldInterceptRequest(view, url);
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		if (delegate != null) delegate.shouldOverrideKeyEvent(view, event);
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (delegate != null) return delegate.shouldOverrideUrlLoading(view, url);
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		if (delegate != null && Build.VERSION.SDK_INT >= 23)
			delegate.onReceivedError(view, request, error);
		super.onReceivedError(view, request, error);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		WebResourceResponse response = delegate != null ? delegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
		DebugLog.log("shouldInterceptRequest", request.getUrl().toString());
		return JsInjector.interceptResponse(request.getUrl().toString(), response);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		if (delegate != null && Build.VERSION.SDK_INT >= 24)
			return delegate.shouldOverrideUrlLoading(view, request);
		return super.shouldOverrideUrlLoading(view, request);
	}

}
