/*
 * Registers an account by user name and password through a BaseLoginDialog page. onClick validates
 * the fields in a fixed order, and submitRegistration then posts them to the /reg/user_name
 * endpoint. While the request runs, the page is hidden and the register button is disabled; a
 * failure restores both. When the submitted name or password equals one made by fillRandomAccount,
 * the page is shown again and its content is saved as a PNG under DCIM/Screenshots on external
 * storage, so the user keeps the credentials. Only then is the response data passed to
 * handleJsonError.
 */
package com.welvolor.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册页
 */
class RegAccountPage extends BaseLoginDialog {

    /**
     * 一键随机生成的账号 用于在通知注册结果情况下 判断注册的是随机生成 还是用户输入的账号
     */
    private String generatedAccount;

    /**
     * 一键随机生成的密码 用于在通知注册结果情况下 判断注册的是随机生成 还是用户输入的密码
     */
    private String generatedPassword;

    /**
     * Bound in setContentView, so every layout set on this page must contain brPassword and
     * brPassword2.
     */
    private EditText passwordField;
    private EditText confirmPasswordField;

    RegAccountPage() {
        super();
        setContentView(R.layout.welvolor_reg_account);
        setTitle(getString(R.string.welvolor_reg_account));
    }

    /**
     * Runs inside the constructor's setContentView call, so both password fields exist before
     * fillRandomAccount or onClick touch them.
     */
    @Override public void setContentView(int layout) {
        super.setContentView(layout);
        passwordField = findViewById(R.id.brPassword);
        confirmPasswordField = findViewById(R.id.brPassword2);
    }

    /**
     * 一键随机生成注册信息
     */
    RegAccountPage fillRandomAccount() {
        setTitle(getString(R.string.welvolor_reg_quick));

        // Each generated value is also stored in its field, so the success callback can tell a
        // generated registration from a typed one.
        String preAccount = "br" + BRUtils.randomString(6);
        accountInput.setText(generatedAccount = preAccount);
        passwordField.setText(generatedPassword = BRUtils.randomString(8));
        // The confirmation copies the password, so the equality check in onClick passes without
        // user input.
        confirmPasswordField.setText(passwordField.getText());
        // 模拟点击切换按钮
        switchView.performClick();

        return this;
    }

    /**
     * Only brRegister is handled here; the base class sees every click first. The checks run in
     * this order: protocol, account, password, confirmation, equality. The first failure shows its
     * toast and stops, so an unchecked protocol box is reported even when every field is empty.
     */
    @Override public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.brRegister) {
            if (!protocolBox.isChecked()) {
                BRUtils.shortToast(getString(R.string.welvolor_protocol_notify));
            } else if (BRUtils.isEmpty(accountInput.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_input_account));
            } else if (BRUtils.isEmpty(passwordField.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_password_hint));
            } else if (BRUtils.isEmpty(confirmPasswordField.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_password_affirm));
            } else if (!TextUtils.equals(passwordField.getText(), confirmPasswordField.getText())) {
                BRUtils.shortToast(getString(R.string.welvolor_password_diff));
            } else {
                submitRegistration();
            }
        }
    }

    private void submitRegistration() {
        // The page stays hidden until a failure or a generated-credential success shows it again.
        hide();
        registerView.setEnabled(false);// 禁用注册按钮 防止重复点击
        String url = ConfigStore.getUserPhoneUrl("/reg/user_name");
        // Values are read into finals before the post, so the callbacks compare what was actually
        // sent, not later edits.
        final String account = accountInput.getText().toString();
        final String password = passwordField.getText().toString();
        BRHashMap params = new BRHashMap("userName", account).put("userTemp", password);
        String loading = getString(R.string.welvolor_register_text);
        BRUtils.httpPost(url, params, new BRHttpListener(loading) {
            @Override protected void onFailure(Throwable e, String m) {
                super.onFailure(e, m);
                registerView.setEnabled(true);
                RegAccountPage.this.show();// 重新显示页面
            }
            @Override protected void onSuccess(String post) throws Throwable {
                ApiResponse response = checkSuccess(post);
                // Either match is enough: a generated name with a typed password also triggers the
                // screenshot.
                if (TextUtils.equals(account, generatedAccount) || TextUtils.equals(password, generatedPassword)) {
                    onAccountRegistered();
                }
                // Runs after onAccountRegistered, so the screenshot is taken before the base class
                // handles the result.
                handleJsonError(response.getDataObject(), account, password);
            }
        });
    }

    @Override void handleJsonError(JSONObject data, String account, String password) throws JSONException {
        super.handleJsonError(data, account, password);
    }

    /**
     * 账号注册成功后提示：保存账号密码.
     */
    private void onAccountRegistered() {
        // The page was hidden in submitRegistration and must be visible before its content is
        // captured.
        this.show();// 显示此页面
        // 切换显示状态后再截屏保存
        if (!switchView.isSelected()) {
            switchView.performClick();
        }

        if (onAccountSaved(captureScreen())) {
            BRUtils.shortToast(getString(R.string.welvolor_account_saved));
        }
    }

    /**
     * 将当前对话框的内容转成Bitmap
     */
    private Bitmap captureScreen() {
        View view = getContentView();
        // The drawing cache is on only for the copy; createBitmap copies it first because turning
        // the cache off releases the cached bitmap.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private boolean onAccountSaved(Bitmap bitmap) {
        try {
            // The name has minute precision, so two saves within the same minute write the same
            // path, and FileOutputStream overwrites the earlier file.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH.mm", Locale.getDefault());
            String filename = BRUtils.getAppName() + " " + format.format(new Date()) + ".png";

            File directory = Environment.getExternalStorageDirectory();
            File file = new File(directory, "DCIM/Screenshots/" + filename);

            // A missing parent that cannot be created raises an IOException carrying the path; the
            // catch below logs it and the method returns false, so no toast is shown.
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                throw new IOException(file.getParent());
            } else {
                try (OutputStream stream = new FileOutputStream(file)) {
                    // PNG is lossless, and Android ignores the quality argument for that format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                    stream.flush();
                }
                // 通知分享相册等通知系统更新媒体库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                getAppContext().sendBroadcast(intent);
                return true;
            }
        } catch (Throwable e) {
            // Any Throwable from writing, compressing or broadcasting ends here and turns the
            // result into false.
            BRLogger.e(e, "Failed to save screenshot");
        }
        return false;
    }
}
