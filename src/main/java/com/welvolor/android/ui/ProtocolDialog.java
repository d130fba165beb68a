/*
 * Shows the privacy and user agreement consent dialog, with clickable links to both documents.
 * showSafely first closes any other instance that is still showing. If consent is already stored,
 * it skips the dialog and reports agreement at once. Agree reports true to the platform; Deny
 * reports false and then exits the app. The link targets come from config, with SDK web pages as
 * the fallback.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

import java.util.Arrays;

@SuppressWarnings("ALL")
public class ProtocolDialog extends ConfirmDialog {

    public ProtocolDialog() {
        // Takes no message; setMessage builds the text itself. The dialog can't be cancelled by
        // back or by an outside touch, so a button must decide.
        super(R.string.welvolor_protocol_title, null);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Ignores the requested layout and always uses the protocol layout, then attaches both
     * buttons.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.welvolor_protocol);
        this.setPositiveButton(R.string.welvolor_protocol_agree, dialog -> onAgree(dialog))
            .setNegativeButton(R.string.welvolor_protocol_deny, dialog -> onDeny(dialog));
    }

    private static void onAgree(ConfirmDialog dialog) {
        SdkManager.getPlatform().onProtocolEnd(true);
    }

    /**
     * Reports the refusal before exiting so the platform is told first.
     */
    private static void onDeny(ConfirmDialog dialog) {
        SdkManager.getPlatform().onProtocolEnd(false);
        BRUtils.exitApp();
    }

    /**
     * Ignores the message argument and builds the text from the protocol note string.
     */
    @Override
    protected void setMessage(String message) {
        String content = getString(R.string.welvolor_protocol_note);
        String privacyPolicy = getString(R.string.welvolor_privacy_policy);
        String userAgreement = getString(R.string.welvolor_user_agreement);
        String[] policies = new String[]{privacyPolicy, userAgreement};
        String[] links = protocolUrls();
        BRLogger.d("%s", Arrays.toString(links));

        SpannableString styledText = new SpannableString(content);
        // Caps at two because policies has exactly two titles; with protocolUrls as shown, links
        // always has two entries.
        int count = Math.min(2, links.length);
        int policyColor = getAppContext().getResources().getColor(R.color.welvolor_theme);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // The note string must contain both titles; otherwise indexOf returns -1 and
                // setSpan rejects the range.
                int start = content.indexOf(policies[i]);
                int end = start + policies[i].length();
                styledText.setSpan(new ProtocolLinkSpan(links[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new ForegroundColorSpan(policyColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        TextView textView = findViewById(R.id.brMessage);
        // Without LinkMovementMethod, the clickable spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(styledText);
    }

    /**
     * Index 0 is the privacy policy and index 1 is the user agreement, matching the order of
     * policies in setMessage.
     */
    protected String[] protocolUrls() {

        String[] links = new String[]{
            ConfigStore.getConfigValue("PriPolicy", ""),
            ConfigStore.getConfigValue("UserAgree", ""),
        };
        String appid = ConfigStore.getConfigValue("AppId", "");
        // An empty or non-http(s) value falls back to an SDK web page. For example, with AppId
        // "123" and no privacy link configured, the path becomes "contract?type=2&appId=123".
        if (BRUtils.isEmpty(links[0]) || !URLUtil.isNetworkUrl(links[0])) {
            links[0] = String.format("contract?type=2&appId=%s", appid);
            links[0] = ConfigStore.getSdkWebUrl(links[0]);
        }
        if (BRUtils.isEmpty(links[1]) || !URLUtil.isNetworkUrl(links[1])) {
            links[1] = String.format("contract?type=1&appId=%s", appid);
            links[1] = ConfigStore.getSdkWebUrl(links[1]);
        }

        return links;
    }

    /**
     * Replaces the parent's sizing without calling it: the width is a fixed 250dp and the height
     * comes from computeWidth.
     */
    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = BRUtils.dp2px(250);
        lp.height = computeWidth();
    }


    /**
     * The last instance passed to showSafely, recorded even when consent skipped showing it.
     */
    private static ProtocolDialog current;


    @Override
    public void showSafely() {
        if (BRUtils.isNotEmpty(current) && current.isShowing()) {
            current.dismiss();
        }
        current = this;

        // Stored consent short-circuits the dialog and reports agreement directly.
        if (BRShared.getInstance().isProtocolAgreed()) {
            SdkManager.getPlatform().onProtocolEnd(true);
        } else {
            super.showSafely();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    /**
     * Clickable span that opens its URL in the browser and is drawn in the theme color without an
     * underline.
     */
    private class ProtocolLinkSpan extends ClickableSpan {

        private final String url;

        private ProtocolLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            BRUtils.openBrowser(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(BaseDialog.getAppContext().getResources().getColor(R.color.welvolor_theme));
            ds.setUnderlineText(false);
        }
    }
}
