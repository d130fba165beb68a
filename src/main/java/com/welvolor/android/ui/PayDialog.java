/*
 * Creates a payment order on the server and then settles it in one of three ways: report it as
 * already paid, hand it to PayRequestDialog, or open the returned pay URL in a web dialog. The web
 * page reports its outcome through JavaScript bridge methods. Closing the web dialog either sends
 * a result once, guarded by resultReported, or, for one channel setup, queries the order status
 * and retries the query once a minute later. Order values returned by the server and role values
 * from config are written back into the shared pay object by reflection before any result is
 * dispatched.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.data.BROrderResult;
import com.welvolor.android.data.PayQueryResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.platform.BaseChannel;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PayDialog extends LoadingDialog {

    // Shared with every callback and dispatch; the server's order number and amount are copied
    // into it, and role data is merged into it.
    private final BRSdkPay pay;
    private WebDialog payProgressDialog;
    // Ensures the web dialog path dispatches at most one result from the JavaScript callback and
    // onDismiss together.
    private boolean resultReported = false;

    public PayDialog(BRSdkPay pay) {
        super("");
        // Starts with an empty message; start supplies the real text.
        this.setCanceledOnTouchOutside(false);
        this.pay = pay;
    }

    // Entry point: shows the loading state, then posts the order request, whose callbacks drive
    // everything that follows.
    public void start() {
        this.setMessage(getString(R.string.welvolor_order_create));
        super.showSafely();
        createOrder();
    }

    // The price is sent in fen from the pay object, and the payment method code comes from config,
    // not from the pay object.
    private void createOrder() {
        BRUtils.httpPost(ConfigStore.getPayUrl("/game/init"),
            new BRHashMap()
                .put("extInfo", pay.getExtInfo())
                .put("product", pay.getProductName())
                .put("productId", pay.getProductId())
                .put("orderMoneyFen", pay.getProductPrice())
                .put("serverId", pay.getServerId())
                .put("roleId", pay.getRoleId())
                .put("roleName", pay.getRoleName())
                .put("payWayCode", ConfigStore.getPaymentCode()),
            new BRHttpListener(this) {

                @Override
                protected void onFailure(Throwable e, final String message) {
                    super.onFailure(e, message);
                    showError(e, message);
                }

                @Override
                protected void onSuccess(String response) throws Throwable {
                    ApiResponse apiResponse = checkSuccess(response);
                    BROrderResult result = new BROrderResult();
                    BRJson.toBean(apiResponse.getDataObject(), result);
                    // Copies the server's amount and order number over the pay object's own
                    // values, so later dispatches and status queries use the server's order.
                    copyField(result, "orderMoneyFen", pay, "productPrice");
                    copyField(result, "orderNum", pay, "orderNum");

                    showPayDialog(result);
                }

            });
    }

    // getDeclaredField sees only fields declared on the exact runtime class, not on its
    // superclasses. Any failure is logged and the target keeps its old value.
    private void copyField(Object from, String fromFieldName, Object to, String toFieldName) {
        try {
            Field outerField = from.getClass().getDeclaredField(fromFieldName);
            outerField.setAccessible(true);
            Field innerField = to.getClass().getDeclaredField(toFieldName);
            innerField.setAccessible(true);
            innerField.set(to, outerField.get(from));
        } catch (Throwable e) {
            BRLogger.e(e, "Order assignment failed");
        }
    }

    private boolean isYxChannel() {
        return TextUtils.equals(ConfigStore.getSdkPlatform(), "yxchannelmain")
            && TextUtils.equals(ConfigStore.getPaymentCode(), "boRan");
    }

    // True when the platform object's class is not exactly BaseChannel, even if it is a subclass
    // of it.
    private boolean isNotPlatformDefault() {
        return SdkManager.getPlatform().getClass() != BaseChannel.class;
    }

    private void showPayDialog(final BROrderResult result) {
        // Role data is merged first so that every branch below dispatches the enriched pay object.
        mergeRoleInfo(ConfigStore.getRole(), pay);
        if (result.isPaid()) {
            SdkManager.getPlatform().dispatchPayment(BRSdkState.success(""), pay);
            return;
        }
        if (result.needsPayRequest()) {
            new PayRequestDialog().showWithPay(pay);
            return;
        }

        payProgressDialog = new WebDialog(getString(R.string.welvolor_payment_title)) {

            @Override
            protected void applyLayoutParams(WindowManager.LayoutParams lp) {
                super.applyLayoutParams(lp);

                // In landscape with the floating button on the left, the dialog sits at the bottom
                // left; in every other case it sits at the bottom right.
                if ((BRUtils.getScreenWidth() > BRUtils.getScreenHeight()) && BRUIFloating.getInstance().isOnLeft()) {
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                } else {
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                // A user cancel goes through the same path as the page's callback, with state 2.
                gamePayFinishJS(pay.getOrderNum(), 2);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Consumes the back key so the payment page cannot be closed that way.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //disallow close dialog.
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

            @JavascriptInterface
            @SuppressWarnings("unused")
            public void gamePayFinishJS(String arg0, final int arg1) {
                BRLogger.d("%s %d", arg0, arg1);
                BRUtils.mainThread(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        // For the one channel where the status is queried instead, the page's
                        // state is not dispatched; onDismiss handles it.
                        if (!(isYxChannel() && isNotPlatformDefault())) {
                            resultReported = true;
                            //  0 支付失败，1 支付本应成功，2 取消支付
                            notifyState(arg1);
                        }

                        // Dismissing triggers onDismiss, which sees resultReported already set
                        // unless the branch above was skipped.
                        payProgressDialog.dismiss();
                    }
                });
            }

            @JavascriptInterface
            @SuppressWarnings("unused")
            public void hideCloseButtonJS() {
                BRLogger.d("");
                BRUtils.mainThread(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        // Resolves to the web dialog's own setCancelable, since members of the
                        // anonymous class take precedence over the outer dialog's.
                        setCancelable(false);
                    }
                });
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                // Closing without a page callback reports state 0, which is an error; when
                // resultReported is already true, nothing more is sent.
                if (isYxChannel() && isNotPlatformDefault()) {
                    queryPayStatus(pay, true);
                } else if (!resultReported) {
                    notifyState(0);
                    resultReported = true;
                }
            }
        };
        payProgressDialog.setCanceledOnTouchOutside(false);
        payProgressDialog.showSafely();
        payProgressDialog.loadUrl(result.getPayUrl());
    }

    // 1 means success and 2 means cancel; 0 and any other value count as an error.
    private void notifyState(int state) {
        if (state == 1) {
            SdkManager.getPlatform().dispatchPayment(BRSdkState.success(""), pay);
        } else if (state == 2) {
            SdkManager.getPlatform().dispatchPayment(BRSdkState.cancel(""), pay);
        } else {
            SdkManager.getPlatform().dispatchPayment(BRSdkState.error(""), pay);
        }
    }

    // A new, never-shown PayDialog carries the status request for the same pay object.
    private void queryPayStatus(final BRSdkPay pay, final boolean auto) {
        new PayDialog(pay).checkPayStatus(result -> onQueryResult(pay, auto, result));
    }

    private void onQueryResult(final BRSdkPay pay, final boolean auto, PayQueryResult result) {
        // On success the query result is stored in the pay object's payQuery field before
        // dispatching. If that assignment fails, it falls through to the error handling below.
        if (result != null && result.isSuccess()) {
            try {
                Field field = pay.getClass().getDeclaredField("payQuery");
                field.setAccessible(true);
                field.set(pay, result);
                SdkManager.getPlatform().dispatchPayment(BRSdkState.success(""), pay);
                return;
            } catch (Throwable e) {
                BRLogger.e(e, "Query assignment failed");
            }
        }

        // The automatic query ends the payment as an error at once, but schedules one more query
        // 60 s later. That query runs with auto false, so it does not schedule another; a late
        // success is still dispatched.
        if (auto) {
            SdkManager.getInstance().onPayEnd(BRSdkState.error(""), pay);
            BRUtils.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    queryPayStatus(pay, false);
                }
            }, 60 * 1000L);
        } else {
            SdkManager.getInstance().onPayEnd(BRSdkState.error(""), pay);
        }
    }

    // Fills the pay object from the role. roleId, roleName and serverId keep the pay's own values,
    // and roleEvent is forced to "other". Enum fields always take the role's value. Other fields
    // take it only when they print as "0" or "无" and the role class declares a field of the same
    // name.
    private void mergeRoleInfo(BRSdkRole role, BRSdkPay pay) {
        if (BRUtils.isNotEmpty(role) && BRUtils.isNotEmpty(pay)) {
            try {
                Field[] fields = BRJson.getAllFields(pay.getClass());

                for (Field field : fields) {
                    String name = field.getName();
                    if (TextUtils.equals(name, "roleId")) {
                        continue;
                    } else if (TextUtils.equals(name, "roleName")) {
                        continue;
                    } else if (TextUtils.equals(name, "serverId")) {
                        continue;
                    }

                    field.setAccessible(true);
                    if (TextUtils.equals(name, "roleEvent")) {
                        field.set(pay, BRSdkRole.Event.other);
                        continue;
                    }

                    Field roleField;
                    try {
                        roleField = role.getClass().getDeclaredField(name);
                    } catch (Throwable e) {
                        BRLogger.d("Get failed：%s", e.getMessage());
                        continue;
                    }
                    roleField.setAccessible(true);

                    // A null value here throws, and the outer catch then ends the merge for all
                    // remaining fields.
                    if (field.get(pay).getClass().isEnum()) {
                        field.set(pay, roleField.get(role));
                        continue;
                    }
                    String value = String.valueOf(field.get(pay));
                    if (TextUtils.equals(value, "0") || TextUtils.equals(value, "无")) {
                        field.set(pay, roleField.get(role));
                    }
                }

                BRLogger.d("%s", BRJson.toJson(pay));
            } catch (Throwable e) {
                BRLogger.e(e, "Merge failed");
            }
        }
    }

    private void showError(Throwable e, String message) {
        // Cancel ends the payment as cancelled; Retry restarts the whole pay flow through the SDK
        // API with the same pay object.
        ConfirmDialog.createError(message)
            .setNegativeButton(R.string.welvolor_cancel_text, self -> onCancelClick(self))
            .setPositiveButton(R.string.welvolor_retry_text, self -> onRetryClick(self))
            .showSafely();
    }

    private void onCancelClick(ConfirmDialog self) {
        SdkManager.getInstance().onPayEnd(BRSdkState.cancel(""), pay);
    }

    private void onRetryClick(ConfirmDialog self) {
        BRSdkApi.getInstance().onPay(pay);
    }

    // Asks the server for the order's status and passes the parsed result to the listener, or null
    // when the request fails.
    public void checkPayStatus(final BRValueListener<PayQueryResult> listener) {
        BRUtils.httpPost(ConfigStore.getPayUrl("/game/check_pay_status"),
            new BRHashMap().put("orderNumber", this.pay.getOrderNum()),
            new BRHttpListener(this) {

                @Override
                protected void onFailure(Throwable e, final String message) {
                    listener.onValue(null);
                }

                @Override
                protected void onSuccess(String response) throws Throwable {
                    JSONObject object = checkSuccess(response).getDataObject();
                    listener.onValue(BRJson.toBean(object, new PayQueryResult()));
                }

            });
    }

    // Clickable text span that opens its URL in the browser and is drawn in the theme color
    // without an underline.
    private class PayLinkSpan extends ClickableSpan {

        private final String url;

        private PayLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            BRUtils.openBrowser(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContentView().getResources().getColor(R.color.welvolor_theme));
            ds.setUnderlineText(false);
        }

    }

}
