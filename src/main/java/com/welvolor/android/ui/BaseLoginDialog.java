/*
 * Shared base for login and registration dialogs. setContentView, which subclasses call with their
 * own layout, binds the account, password, visibility switch, register and agreement views, routes
 * clicks to onClick and builds the clickable agreement text. Bracketed names in the agreement
 * string become AgreementSpan links. Tapping a link opens a WebDialog and hides this dialog until
 * the web dialog is dismissed. onClick handles the password visibility toggle after the base class
 * has seen the click.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.utils.BRUtils;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录窗口父类：<br/>
 * 内部包含登录注册界面的共用元素的初始化和事件处理<br/>
 *
 */
abstract class BaseLoginDialog extends BaseDialog {

    /** 账号输入框 */
    protected EditText accountInput;

    /** 密码输入框 */
    protected EditText passwordInput;

    /** 密码可见切换按钮 */
    protected ImageView switchView;

    /** 快速注册按钮 */
    protected TextView registerView;

    /** 勾选用户协议 */
    protected CheckBox protocolBox;

    /** 构造 */
    BaseLoginDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * {@inheritDoc}
     *
     * @param layoutResourceId {@inheritDoc}
     */
    @Override
    public void setContentView(int layoutResourceId) {
        // Each lookup expects the subclass layout to contain these ids; the agreement setup then
        // uses protocolBox directly.
        super.setContentView(layoutResourceId);
        this.accountInput = findViewById(R.id.brAccount);
        this.passwordInput = findViewById(R.id.brPassword);
        this.switchView = findViewById(R.id.brSwitch);
        this.registerView = findViewById(R.id.brRegister);
        this.protocolBox = findViewById(R.id.brProtocol);
        BRUtils.setClickListener(this.switchView, this);
        BRUtils.setClickListener(this.registerView, this);
        this.setupAgreementText();
    }

    /** {@inheritDoc} */
    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.applyLayoutParams(layoutParams);
        layoutParams.windowAnimations = R.style.welvolor_bottom_in_out;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = this.computeWidth();
    }

    /** 初始化协议文字 */
    protected void setupAgreementText() {
        String agreementText = getString(R.string.welvolor_reg_protocol);
        // Returns early only when neither bracket appears; the text then stays as the layout set
        // it.
        if (!agreementText.contains("《") && !agreementText.contains("》"))
            return;

        int themeColor = this.getAppContext().getResources().getColor(R.color.welvolor_theme);
        SpannableString spannable = new SpannableString(agreementText);
        int iconSize = BRUtils.dp2px(12.0F);

        // Each 《…》 pair, brackets included, gets a link span and the theme color. URLs are handed
        // out in order: the first pair opens getXyUrl, the second getYsUrl, and any later pair
        // gets an empty URL. For "A《X》B《Y》", the first pass has start 1 and end 4, and the page
        // name is "X".
        int delimitStart = agreementText.indexOf("《");
        int delimitEnd = agreementText.indexOf("》", delimitStart) + 1;
        Iterator<String> urlIterator = Arrays.asList(ConfigStore.getInitResult().getXyUrl(),
                ConfigStore.getInitResult().getYsUrl()).iterator();
        // The loop stops when no further 《 is found, so start is -1, or when a 《 has no closing 》
        // after it, so end becomes 0.
        while (delimitStart >= 0 && delimitEnd > delimitStart) {
            String pageName = agreementText.substring(delimitStart + 1, delimitEnd - 1);
            String pageUrl = urlIterator.hasNext() ? urlIterator.next() : "";

            spannable.setSpan(new AgreementSpan(pageName, pageUrl), delimitStart, delimitEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(themeColor), delimitStart, delimitEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            delimitStart = agreementText.indexOf("《", delimitStart + 1);
            delimitEnd = agreementText.indexOf("》", delimitStart) + 1;
        }

        // LinkMovementMethod lets taps reach the ClickableSpans; the transparent highlight
        // suppresses the default tap highlight.
        this.protocolBox.setMovementMethod(LinkMovementMethod.getInstance());
        this.protocolBox.setHighlightColor(Color.TRANSPARENT);
        this.protocolBox.setText(spannable);

        // The relative drawables come in start, top, end, bottom order. Each one present is
        // resized to a 12 dp square and set again so the new bounds are applied.
        Drawable[] drawables = this.protocolBox.getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (BRUtils.isNotEmpty(drawable)) {
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
        }
        this.protocolBox.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void onClick(View clickView) {
        super.onClick(clickView);
        // The soft keyboard is hidden on every click before the click is handled.
        BRUtils.hideSoftInput(clickView);

        // 密码可见切换
        if (clickView.getId() == R.id.brSwitch) {
            clickView.setSelected(!clickView.isSelected());
            // Selected means visible: the plain transformation shows the password, and the
            // password transformation masks it.
            TransformationMethod visibleMethod = clickView.isSelected() ?
                    HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
            // The cursor position is saved before the transformation changes and restored
            // afterwards, clamped to the text length.
            int cursorWhere = this.passwordInput.getSelectionStart();
            this.passwordInput.setTransformationMethod(visibleMethod);
            this.passwordInput.setSelection(Math.min(this.passwordInput.length(), cursorWhere));
        }
    }

    /**
     * Base handling only dismisses; json, msg and code are not used here.
     */
    void handleJsonError(JSONObject json, String msg, String code) throws JSONException {
        this.dismiss();
    }

    /**
     * 打开协议页面
     *
     * @param pageName 页面标题
     * @param pageUrl  协议地址
     */
    private void showAgreement(String pageName, String pageUrl) {
        WebDialog agreementDialog = new WebDialog(pageName) {
            @Override
            public void onShow(DialogInterface dialog) {
                // The login dialog is hidden while the agreement page is open and shown again when
                // that page is dismissed.
                BaseLoginDialog.this.hide();
                super.onShow(dialog);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                BaseLoginDialog.this.show();

            }
        };
        agreementDialog.loadUrl(pageUrl).showSafely();
    }

    /** 协议点击处理 */
    public class AgreementSpan extends ClickableSpan {
        private final String pageName;
        private final String pageUrl;

        /**
         * 构造
         *
         * @param pageName 页面标题
         * @param pageUrl  协议地址
         */
        AgreementSpan(String pageName, String pageUrl) {
            this.pageName = pageName;
            this.pageUrl = pageUrl;
        }

        @Override
        public void onClick(View clickView) {
            // Cancelling pending input events keeps the tap on the link from also being handled as
            // a tap on the checkbox itself.
            clickView.cancelPendingInputEvents();
            showAgreement(this.pageName, this.pageUrl);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Removes the default underline; the color comes from the ForegroundColorSpan set on
            // the same range.
            textPaint.setUnderlineText(false);
            textPaint.setAntiAlias(true);
        }

    }
}
