/*
 * Registers an account by phone number, SMS code and password. The request button posts the number
 * to /reg/get_phone. It then runs a once-a-second countdown label driven by a resend time kept in
 * BRShared. The register button posts number, code and password to /reg/auth_phone and hands the
 * result data to handleJsonError. Outside Chinese configuration, an empty focused number field
 * gets "+" and opens an AreaCodeDialog, whose choice replaces the field with "+" and the code.
 * Each request hides the page, and a failure shows it again; every '+' is stripped from the number
 * before sending.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.data.AreaCode;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

/**
 * 手机注册页
 */
class RegPhonePage extends BaseLoginDialog {

    private EditText safetyCodeField;
    private TextView requestCodeButton;

    RegPhonePage() {
        super();
        setContentView(R.layout.welvolor_reg_phone);
        setTitle(getString(R.string.welvolor_reg_phone));
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        requestCodeButton = findViewById(R.id.brRequest);
        safetyCodeField = findViewById(R.id.brSafety);

        // Only the request button is wired here; brRegister clicks reach onClick through the base
        // class wiring.
        BRUtils.setClickListener(requestCodeButton, this);

        // 手机号输入框获得焦点且为空时 自动填入区号前缀【+】
        if (!ConfigStore.isChinese()) {
            // Both listeners are set together, so the watcher can always fetch this focus listener
            // back from the field.
            accountInput.setOnFocusChangeListener(createFocusListener());
            accountInput.addTextChangedListener(createPhoneWatcher());
        }
    }

    private TextWatcher createPhoneWatcher() {
        return new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence cs, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence cs, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable editable) {
                // Every edit replays a focus gain. Deleting the whole number therefore puts "+"
                // back and reopens the picker.
                accountInput.getOnFocusChangeListener().onFocusChange(accountInput, true);
            }
        };
    }

    private View.OnFocusChangeListener createFocusListener() {
        return (v, hasFocus) -> onPhoneFocusChanged(v, hasFocus);
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        // Only an empty field triggers. The watcher callback from setText("+") below sees "+",
        // which is non-empty, so it stops instead of looping.
        if (hasFocus && BRUtils.isEmpty(String.valueOf(accountInput.getText()))) {
            // 默认添加国外标志 并 移动到最后 并弹出选择对话框
            accountInput.setText("+");
            accountInput.setSelection(accountInput.getText().length());
            showCountryPicker();
        }
    }

    /**
     * The request path checks protocol and phone. The register path adds the SMS code and
     * password, with no confirmation field. In each path the first failure toasts and stops.
     */
    @Override public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.brRequest) {
            if (!protocolBox.isChecked()) {
                BRUtils.shortToast(getString(R.string.welvolor_protocol_notify));
            } else if (BRUtils.isEmpty(accountInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_input_phone));
            } else {
                requestSmsCode();
            }
        } else if (view.getId() == R.id.brRegister) {
            if (!protocolBox.isChecked()) {
                BRUtils.shortToast(getString(R.string.welvolor_protocol_notify));
            } else if (BRUtils.isEmpty(accountInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_input_phone));
            } else if (BRUtils.isEmpty(safetyCodeField.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_safety_code));
            } else if (BRUtils.isEmpty(passwordInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_password_hint));
            } else {
                submitPhoneRegistration();
            }
        }
    }

    private void showCountryPicker() {
        // While open, the picker hides this page. Dismissing it shows the page again and refocuses
        // the number field, which by then is non-empty, so the picker does not reopen.
        new AreaCodeDialog() {
            @Override public void onShow(DialogInterface dialogInterface) {
                RegPhonePage.this.hide();
                super.onShow(dialogInterface);
            }
            @Override public void onDismiss(DialogInterface dialogInterface) {
                super.onDismiss(dialogInterface);
                RegPhonePage.this.show();// 重新显示手机号登陆窗口
                RegPhonePage.this.accountInput.requestFocus();
            }
            @Override
            protected void onAreaSelected(AreaCode area) {
                super.onAreaSelected(area);
                // For example, a code of 44 gives "+44"; the watcher then sees non-empty text and
                // does nothing.
                RegPhonePage.this.accountInput.setText(String.format("+%s", area.getCode()));
                RegPhonePage.this.accountInput.setSelection(RegPhonePage.this.accountInput.getText().length());// 输入光标移动到最后面
            }
        }.show();
    }

    private void requestSmsCode() {
        hide();
        // Re-enabled on failure, or by startResendCountdown once the resend time has passed.
        requestCodeButton.setEnabled(false);// 禁用验证按钮 防止重复点击
        // For example, "+44" becomes "44".
        final String account = String.valueOf(accountInput.getText()).replace("+", "");
        String url = ConfigStore.getUserPhoneUrl("/reg/get_phone");
        BRHashMap params = new BRHashMap("phone", account);
        String loading = getString(R.string.welvolor_send_code);
        BRUtils.httpPost(url, params, new BRHttpListener(loading) {
            @Override protected void onFailure(Throwable e, String m) {
                super.onFailure(e, m);
                requestCodeButton.setEnabled(true);
                RegPhonePage.this.show();// 重新显示页面
            }
            @Override protected void onSuccess(String post) throws Throwable {
                ApiResponse response = checkSuccess(post);
                // Must run before startResendCountdown, which reads the resend time from the same
                // BRShared store.
                BRShared.getInstance().markCodeSent();
                BRUtils.shortToast(response.getMsg());
                startResendCountdown();
                RegPhonePage.this.show();
            }
        });
    }

    /**
     * Compares in seconds: resendAt from BRShared against the clock in milliseconds divided by
     * 1000. With resendAt 1060 and a current time of 1000, the button is disabled and labelled
     * with 60. The method re-posts itself every second until the time is reached, then re-enables
     * the button with the send label.
     */
    private void startResendCountdown() {
        long resendAt = BRShared.getInstance().getResendTime();
        long currentTime = System.currentTimeMillis() / 1000;
        requestCodeButton.setEnabled(currentTime >= resendAt);

        if (!requestCodeButton.isEnabled()) {
            String label = getString(R.string.welvolor_resend_code, resendAt - currentTime);
            requestCodeButton.setText(label);
            // Posting on the button keeps each tick on the UI thread.
            requestCodeButton.postDelayed(new BRUtils.Worker() {
                @Override protected void onRunning() throws Throwable {
                    startResendCountdown();
                }
            }, 1000);
        } else {
            requestCodeButton.setText(R.string.welvolor_send_code);
        }
    }

    private void submitPhoneRegistration() {
        hide();
        final String account = String.valueOf(accountInput.getText()).replace("+", "");
        final String password = String.valueOf(passwordInput.getText());
        String url = ConfigStore.getUserPhoneUrl("/reg/auth_phone");
        // The code and password are read at submit time; the loading text reuses the send-code
        // string.
        BRHashMap params = new BRHashMap("phone", account)
                .put("phoneCode", safetyCodeField.getText().toString())
                .put("userTemp", password);
        String loading = getString(R.string.welvolor_send_code);
        BRUtils.httpPost(url, params, new BRHttpListener(loading) {
            @Override protected void onFailure(Throwable e, String m) {
                super.onFailure(e, m);
                RegPhonePage.this.show();// 重新显示页面
            }
            @Override protected void onSuccess(String post) throws Throwable {
                ApiResponse response = checkSuccess(post);
                handleJsonError(response.getDataObject(), account, password);
            }
        });
    }
}
