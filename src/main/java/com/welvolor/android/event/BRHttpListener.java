/*
 * OkHttp callback base that can show a loading dialog, moves results to the main thread and passes
 * them to the overridable onSuccess(String) and onFailure(Throwable, String). On a response the
 * loading dialog is dismissed and the body is read with every "[]" replaced by "null". The body
 * then goes to onSuccess, unless the reply first asks for a phone-binding dialog. When the
 * worker's onFailure hook reports a throw, an HTML h1 error in the body is shown in a dialog, else
 * onFailure is called; transport failures arrive through the final onFailure(Call, IOException).
 * Subclasses use checkSuccess to parse the text into an ApiResponse or throw on a failure code.
 */
package com.welvolor.android.event;

import android.content.DialogInterface;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.welvolor.android.R;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.error.BRResponseException;
import com.welvolor.android.ui.BindPhoneDialog;
import com.welvolor.android.ui.ConfirmDialog;
import com.welvolor.android.ui.LoadingDialog;
import com.welvolor.android.ui.NetworkCheckDialog;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BRHttpListener implements Callback {

    /**
     * Null when no tips were given; each use checks for that first.
     */
    private LoadingDialog loadingDialog;

    public BRHttpListener() {
        // The cast selects the String constructor over the LoadingDialog one, so no dialog is
        // created.
        this((String) null);
    }

    public BRHttpListener(String tips) {
        // Empty tips mean no loading dialog; with text the dialog is created and shown at once.
        if (BRUtils.isNotEmpty(tips)) {
            loadingDialog = new LoadingDialog(tips);
            loadingDialog.showSafely();
        }
    }

    /**
     * Takes a dialog owned by the caller and does not show it; dismissLoading still dismisses it
     * when the call ends.
     */
    public BRHttpListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    protected void dismissLoading() {
        // Dismisses only a showing dialog; hideLoading and showLoading just toggle visibility so
        // the same dialog can come back.
        if (BRUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        if (BRUtils.isNotEmpty(loadingDialog)) {
            loadingDialog.hide();
        }
    }

    public void showLoading() {
        if (BRUtils.isNotEmpty(loadingDialog)) {
            loadingDialog.show();
        }
    }


    private String getString(int id) {
        return SdkManager.getApplication().getString(id);
    }

    /**
     * 检测网络，无网络时弹出重试对话框
     *
     * @return 网络可用时返回true
     */
    public boolean checkNetwork(final BRValueListener<ConfirmDialog> listener) {
        // With no network the loading dialog is hidden and dismissed, an error dialog offers a
        // detect button and a retry button that calls listener, and false is returned so the
        // caller skips the request.
        if (!BRUtils.isNetworkAvailable()) {
            hideLoading();
            if (BRUtils.isNotEmpty(loadingDialog)) {
                loadingDialog.dismiss();
            }

            ConfirmDialog dialog = ConfirmDialog.createError(
                    BRUtils.isMiDevice() ? getString(R.string.welvolor_mi_disconnect) : getString(R.string.welvolor_disconnect_error)
            ).setNegativeButton(R.string.welvolor_detect_text, new BRValueListener() {
                @Override
                public void onValue(Object data) {
                    showAgain((ConfirmDialog) data);
                }

                public void showAgain(final ConfirmDialog dialog) {
                    dialog.hide();
                    showDialog(dialog);
                }
            }).setPositiveButton(R.string.welvolor_retry_text, listener);
            dialog.showSafely();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Anonymous subclass so the original dialog reappears once the check dialog is dismissed.
     */
    private void showDialog(final ConfirmDialog dialog) {
        new NetworkCheckDialog() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                super.onDismiss(dialog1);
                dialog.show();
            }
        }.showSafely();

    }

    /**
     * Final so loading dismissal and error routing always run; subclasses override handleResponse
     * or onSuccess instead.
     */
    @Override
    public final void onResponse(final Call call, Response response) throws IOException {
        // Posted to the main thread because OkHttp calls onResponse on one of its own threads.
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                dismissLoading();
            }
        });

        // handleResponse reads the body on this thread; a throw while reading is logged and sent
        // on to onFailure(Call, IOException) wrapped in an IOException.
        try {
            handleResponse(response);
        } catch (final Throwable t) {
            BRLogger.w(t);
            onFailure(call, new IOException(t));
        }
    }

    protected void handleResponse(final Response response) throws Throwable {
        // Every literal "[]" becomes "null", so "data":[] arrives as "data":null and opt lookups
        // find no value; the replacement applies anywhere in the text, string values included.
        final String str = response.body().string().replaceAll("\\[]", "null");

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // If a phone dialog is shown, onSuccess waits until that dialog is dismissed;
                // otherwise it runs now.
                if (!tryShowPhoneDialog(str)){
                    BRHttpListener.this.onSuccess(str);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);

                // A body with an h1 heading, such as an HTML error page, is shown in a dialog and
                // onFailure waits until it is closed; otherwise onFailure runs at once with the
                // exception message.
                if (!showHtmlError(str, e)) {
                    BRHttpListener.this.onFailure(e, e.getMessage());
                }
            }
        });
    }


    /***
     * 处理h1为文本 显示网页有误的dialog
     */
    private boolean showHtmlError(String str, final Throwable throwable) {
        // Captures the text of the first h1 that has no nested tags: "<h1>Not Found</h1>" gives
        // "Not Found".
        Pattern p = Pattern.compile("<h1>([^<]+)</h1>");
        Matcher m = p.matcher(str);

        if (m.find()) {
            ConfirmDialog.createError(m.group(1)).setPositiveButton(R.string.welvolor_close_text, new BRValueListener() {
                @Override
                public void onValue(Object data) {
                    onErrorDismissed(throwable, (ConfirmDialog) data);
                }
            }).showSafely();

            return true;
        }

        return false;
    }

    /***
     * 错误弹窗点击关闭后回调失败
     */
    private void onErrorDismissed(Throwable error, ConfirmDialog dialog) {
        onFailure(error, error.getMessage());
    }

    /**
     * 是否需要显示手机弹窗
     *
     * @return true:下面的代码不用走 false:走下面的代码
     */
    private boolean tryShowPhoneDialog(final String str){
        // A missing key or wrong type throws and is caught, which returns false so onSuccess runs
        // as usual.
        try {
            JSONObject jsonObject = new JSONObject(BRUtils.fmtNull(str));
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject showPhoneData = data.getJSONObject("showPhoneData");

            final int showType = showPhoneData.getInt("showType");
            final String showTips = showPhoneData.getString("showTips");
            // showType 2 means no dialog; throwing here lands in the catch and returns false.
            if (showType == 2) {
                throw new RuntimeException();
            }

            new BindPhoneDialog() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Only showType 1 lets the user cancel; any other value that reaches here,
                    // such as 3, makes the dialog non-cancelable.
                    setCancelable(showType == 1);
                    setMessage(showTips);
                    super.onShow(dialog);
                }

                @Override
                public void dismiss() {
                    // onSuccess runs after the dialog closes, and anything it throws goes straight
                    // to onFailure(Throwable, String).
                    super.dismiss();
                    try {
                        BRHttpListener.this.onSuccess(str);
                    } catch (Throwable t) {
                        BRHttpListener.this.onFailure(t, t.getMessage());
                    }
                }
            }.showSafely();
            return true;

        }catch (Throwable e){
            return false;
        }
    }

    /**
     * Final so subclasses see failures only through onFailure(Throwable, String).
     */
    @Override
    public final void onFailure(Call call, final IOException e) {
        BRUtils.mainThread(new BRUtils.Worker() {

            @Override
            protected void onRunning() throws Throwable {
                dismissLoading();
                BRHttpListener.this.onFailure(e, BRUtils.getErrorMessage(e));
            }

            @Override
            protected void onFailure(Throwable tr) {
                // Dismisses the loading dialog again when the callback itself throws, before the
                // worker's default handling.
                dismissLoading();
                super.onFailure(tr);
            }
        });
    }

    /**
     * 检查请求是否成功
     */
    protected ApiResponse checkSuccess(String str) throws Throwable {
        // Returns the parsed reply only when its code is 1; any other code throws
        // BRResponseException carrying the reply.
        try {
            ApiResponse apiResponse = new ApiResponse(str);

            if (apiResponse.isOk()) {
                return apiResponse;
            }

            throw new BRResponseException(apiResponse);

        } catch (JSONException e) {
            // Unparsable text is logged, then rethrown as a plain Throwable with a localized
            // message.
            BRUtils.logText(str);
            BRLogger.e(e, "Parsing failed");
            throw new Throwable(getString(R.string.welvolor_analyze_failed));
        }
    }

    /**
     * 检查请求成功时调用
     */
    protected void onSuccess(String json) throws Throwable {

    }

    /**
     * 请求失败时调用
     */
    protected void onFailure(Throwable tr, String msg) {
        // A call cancelled through OkHttp has the message "Canceled" and is only logged, not shown
        // as a toast.
        if (!TextUtils.equals(msg, "Canceled")) {
            BRUtils.shortToast(msg);
        }
        BRLogger.w(tr, "Response error");
    }


}
