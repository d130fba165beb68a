/*
 * Binds a phone number to the logged-in account through a verification code. onClick checks the
 * inputs and calls requestCode or submitBind. Each of these hides the dialog while its HTTP post
 * runs and shows it again on failure. A successful code request records the send in BRShared and
 * starts a once-per-second countdown that keeps the request button disabled until the stored
 * resend time. A successful bind dismisses the dialog.
 */
package com.welvolor.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

/**
 * 手机号绑定界面<br/>
 *
 */
public class BindPhoneDialog extends BaseDialog {
    /**
     * 手机号输入框
     */
    private EditText phoneInput;

    /**
     * 验证码输入框
     */
    private EditText safetyInput;

    /**
     * 验证码获取按钮
     */
    private TextView requestButton;

    /**
     * 提交按钮
     */
    private TextView submitButton;

    /**
     * 构造
     */
    public BindPhoneDialog() {
        this.setContentView(R.layout.welvolor_bind_phone);
        // The dialog can be cancelled only when the login result's isPhoneBindVisible flag is
        // false.
        this.setCancelable(!ConfigStore.getLoginResult().isPhoneBindVisible());
        this.setCanceledOnTouchOutside(false);
        this.setTitle(getString(R.string.welvolor_bind_phone));
    }

    /**
     * {@inheritDoc}
     *
     * @param layoutResourceId {@inheritDoc}
     */
    @Override
    public void setContentView(int layoutResourceId) {
        super.setContentView(layoutResourceId);
        // In this layout the phone number field uses the brAccount id.
        this.phoneInput = findViewById(R.id.brAccount);
        this.safetyInput = findViewById(R.id.brSafety);
        this.requestButton = findViewById(R.id.brRequest);
        this.submitButton = findViewById(R.id.brSubmit);
        BRUtils.setClickListener(requestButton, this);
        BRUtils.setClickListener(submitButton, this);
    }

    /**
     * {@inheritDoc}
     *
     * @param layoutParams {@inheritDoc}
     */
    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.applyLayoutParams(layoutParams);
        layoutParams.windowAnimations = R.style.welvolor_bottom_in_out;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = this.computeWidth();
    }

    @Override
    public void onClick(View clickView) {
        super.onClick(clickView);

        // 获取验证码
        if (clickView.getId() == R.id.brRequest) {
            // An empty phone number shows a prompt instead of sending a request; submitting also
            // requires the code field.
            if (BRUtils.isEmpty(this.phoneInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_input_phone));
            } else {
                this.requestCode();
            }
        } else if (clickView.getId() == R.id.brSubmit) {
            if (BRUtils.isEmpty(this.phoneInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_input_phone));
            } else if (BRUtils.isEmpty(this.safetyInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_safety_code));
            } else {
                this.submitBind();
            }
        }
    }

    /**
     * 提交获取验证码
     */
    private void requestCode() {
        this.hide();
        // The button stays disabled through the request. Failure re-enables it here, while success
        // hands it over to startCountdown.
        requestButton.setEnabled(false);

        String actionUrl = ConfigStore.getUserApiUrl("/info/phone_bind/get_code");
        BRHashMap params = new BRHashMap("phone", this.phoneInput.getText().toString());
        String sprintText = getString(R.string.welvolor_send_code);
        BRUtils.httpPost(actionUrl, params, new BRHttpListener(sprintText) {
            @Override
            protected void onFailure(Throwable throwable, String code) {
                super.onFailure(throwable, code);
                requestButton.setEnabled(true);
                BindPhoneDialog.this.show();
            }

            @Override
            protected void onSuccess(String response) throws Throwable {
                ApiResponse apiResponse = this.checkSuccess(response);
                // markCodeSent is called before startCountdown, which reads BRShared's resend time
                // immediately.
                BRShared.getInstance().markCodeSent();
                BRUtils.shortToast(apiResponse.getMsg());
                BindPhoneDialog.this.startCountdown();
                BindPhoneDialog.this.show();
            }
        });
    }

    /**
     * 发送验证码倒计时
     */
    private void startCountdown() {
        // now is in seconds and the deadline is compared with it directly. Example: with a
        // deadline of 1000 and now at 940, the button is disabled, labelled with 60 and checked
        // again one second later. Once now reaches 1000, the button is enabled and shows the send
        // label.
        long deadline = BRShared.getInstance().getResendTime();
        long now = System.currentTimeMillis() / 1000;
        this.requestButton.setEnabled(now >= deadline);
        if (!this.requestButton.isEnabled()) {
            String countdownText = getString(R.string.welvolor_resend_code, deadline - now);
            this.requestButton.setText(countdownText);
            // Each tick reschedules itself on the button until the deadline passes.
            this.requestButton.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    startCountdown();
                }
            }, 1000);
        } else {
            this.requestButton.setText(R.string.welvolor_send_code);
        }
    }

    /**
     * 提交手机绑定
     */
    private void submitBind() {
        this.hide();
        String actionUrl = ConfigStore.getUserApiUrl("/info/phone_bind/auth_code");
        String target = this.phoneInput.getText().toString();
        // The request carries the phone number and the code the user typed.
        BRHashMap params = new BRHashMap("phone", target).put("phoneCode", this.safetyInput.getText().toString());
        String sprintText = getString(R.string.welvolor_send_code);
        BRUtils.httpPost(actionUrl, params, new BRHttpListener(sprintText) {
            @Override
            protected void onFailure(Throwable throwable, String code) {
                super.onFailure(throwable, code);
                BindPhoneDialog.this.show();
            }

            @Override
            protected void onSuccess(String response) throws Throwable {
                ApiResponse apiResponse = this.checkSuccess(response);
                BRUtils.shortToast(apiResponse.getMsg());
                // Only a successful bind closes the dialog; on failure it is shown again for
                // another attempt.
                BindPhoneDialog.this.dismiss();
            }
        });
    }
}
