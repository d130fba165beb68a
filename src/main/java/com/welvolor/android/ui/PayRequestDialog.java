/*
 * Confirms a pending payment with a verification code. showWithPay stores the order and shows the
 * dialog. The request button posts for a code and starts a resend countdown, and the submit button
 * posts the typed code with the order number. A successful submit reports success to SdkManager,
 * while cancelling the dialog reports cancel; both then dismiss. payInfo must be set through
 * showWithPay before any click, because every request reads its order number.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

/** 查单窗口 */
public class PayRequestDialog extends LoadingDialog {

    /** 支付信息 */
    private BRSdkPay payInfo;

    /** 验证码输入框 */
    private EditText safetyInput;

    /** 验证码获取按钮 */
    private TextView requestView;

    /** 构造 */
    public PayRequestDialog() {
        // The parent receives the string resource used as the loading text.
        super(R.string.welvolor_pay_request);
        this.setCancelable(true);
    }

    /**
     * Returns this same instance.
     */
    public PayRequestDialog self() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The pay-request layout is always used, whatever id is passed in.
        super.setContentView(R.layout.welvolor_pay_request);
        this.safetyInput = findViewById(R.id.brSafety);
        this.requestView = findViewById(R.id.brRequest);
        BRUtils.setClickListener(requestView, this);
        BRUtils.setClickListener(findViewById(R.id.brSubmit), this);
    }

    /** 表单宽度同 SDK 的其他表单，高度随内容 */
    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        super.applyLayoutParams(params);
        // Only the width is set here; the height keeps whatever the parent's parameters set.
        params.width = this.computeWidth();
    }

    /**
     * 开启查单窗口
     *
     * @param payInfo   支付信息
     * @return 查单窗口对象
     */
    public PayRequestDialog showWithPay(BRSdkPay payInfo) {
        this.payInfo = payInfo;
        this.showSafely();
        return this;
    }

    @Override
    public void onClick(View clickView) {
        super.onClick(clickView);
        // Requesting a code needs no input; submitting requires a non-empty code.
        if (clickView.getId() == R.id.brRequest) {
            this.requestCode();
        } else if (clickView.getId() == R.id.brSubmit) {
            if (BRUtils.isEmpty(this.safetyInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_safety_code));
            } else {
                this.submit();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog, for example with the back button, reports the payment as
        // cancelled to SdkManager.
        this.cancelPay();
    }

    /** 获取支付验证码 */
    private void requestCode() {
        this.hide();
        // The button stays disabled for the request. Failure re-enables it, and success hands it
        // over to refreshCountdown.
        requestView.setEnabled(false);
        BRHashMap params = new BRHashMap("orderNumber", this.payInfo.getOrderNum());
        BRUtils.httpPost(ConfigStore.getPayUrl("/game/pay_request/get_code"), params, new BRHttpListener(getString(R.string.welvolor_send_code)) {
            @Override
            protected void onFailure(final Throwable throwable, final String message) {
                super.onFailure(throwable, message);
                requestView.setEnabled(true);
                PayRequestDialog.this.show();
            }

            @Override
            protected void onSuccess(final String s) throws Throwable {
                ApiResponse apiResponse = this.checkSuccess(s);
                // markCodeSent is called before refreshCountdown, which reads BRShared's resend
                // time immediately.
                BRShared.getInstance().markCodeSent();
                BRUtils.shortToast(apiResponse.getMsg());
                refreshCountdown();
                PayRequestDialog.this.show();
            }
        });
    }

    /** 验证码倒计时 */
    private void refreshCountdown() {
        // With a deadline of 1000 and now at 995, the button is disabled and shows 5. The check
        // repeats every second until now reaches the deadline, then the send label returns.
        long deadline = BRShared.getInstance().getResendTime();
        long now = System.currentTimeMillis() / 1000;
        this.requestView.setEnabled(now >= deadline);
        if (!this.requestView.isEnabled()) {
            this.requestView.setText(getString(R.string.welvolor_resend_code, deadline - now));
            this.requestView.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    refreshCountdown();
                }
            }, 1000);
        } else {
            this.requestView.setText(R.string.welvolor_send_code);
        }
    }

    /** 提交验证码确认支付 */
    private void submit() {
        this.hide();
        BRHashMap params = new BRHashMap("orderNumber", this.payInfo.getOrderNum())
                .put("phoneCode", this.safetyInput.getText().toString());
        BRUtils.httpPost(ConfigStore.getPayUrl("/game/pay_request/auth_code"), params, new BRHttpListener(getString(R.string.welvolor_submitting)) {
            @Override
            protected void onFailure(final Throwable throwable, final String message) {
                super.onFailure(throwable, message);
                PayRequestDialog.this.show();
            }

            @Override
            protected void onSuccess(final String s) throws Throwable {
                BRUtils.shortToast(this.checkSuccess(s).getMsg());
                // confirmPay reports success and dismisses, so the dialog is not shown again after
                // a successful submit.
                confirmPay();
            }
        });
    }

    /** 确认支付 */
    private void confirmPay() {
        // onPayEnd receives the result state together with the stored payment info.
        SdkManager.getInstance().onPayEnd(BRSdkState.success(""), this.payInfo);
        this.dismiss();
    }

    /** 取消支付 */
    private void cancelPay() {
        // Reached from onCancel; it reports the cancel, then dismisses.
        SdkManager.getInstance().onPayEnd(BRSdkState.cancel(""), this.payInfo);
        this.dismiss();
    }
}
