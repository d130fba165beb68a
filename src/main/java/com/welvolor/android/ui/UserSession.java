/*
 * Login dialog that signs a user in by account and password, remembered account, box authorization
 * or channel openid, then runs a chain of post-login dialogs before reporting success to the
 * platform. Each path posts to a server endpoint, passes the response data to ConfigStore and
 * calls onLoginResult, which resets step and runs nextStep. nextStep shows at most one follow-up
 * dialog per call and returns. The trumpet, bulletin, bind and identify steps call show() when
 * they finish, and show() sees step above zero and resumes at the following step. Cancelling the
 * dialog reports a cancel instead.
 */
package com.welvolor.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brplug.brgame.BRNative;
import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.AccountHistory;
import com.welvolor.android.utils.AccountHistory.AccountRecord;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录窗口：SDK 账号（或手机号）登录、记住的账号、注册、盒子授权登录，以及渠道用户的服务端登录。
 * 登录结果交给 ConfigStore，经过登录后的流程（小号、封面、公告、绑定手机、实名）后回调平台 onLogin
 */
public class UserSession extends BaseLoginDialog {

    /** 允许用记住的账号自动登录 */
    private final boolean auto;

    /** 渠道用户 id（渠道登录） */
    private String platformOpenId;

    /** 所选记住账号的密码（已加密） */
    private String rememberedPassword;

    /** 登录后流程进行到的步骤，0 表示尚未登录 */
    private int step;

    /**
     * Shows the server's error message after a failed login post.
     */
    private TextView tipView;
    /**
     * Dropdown of remembered accounts; the more button toggles it, and it is hidden once an
     * account is picked.
     */
    private ListView historyView;
    private AccountAdapter accountAdapter;

    /**
     * Both factories go through here, and the overridden setContentView below binds every view
     * before the title is set.
     */
    private UserSession(boolean auto) {
        this.auto = auto;
        setContentView(R.layout.welvolor_login);
        setTitle(getString(R.string.welvolor_login_title));
    }

    public static UserSession newInstance(boolean auto) {
        return new UserSession(auto);
    }

    /**
     * 渠道用户登录，show() 时向服务端登录，不显示登录界面
     */
    public static UserSession of(String platformOpenId) {
        // auto is false, so a channel login never tries remembered credentials; show() then sees
        // platformOpenId and logs in without displaying the form.
        UserSession session = new UserSession(false);
        session.platformOpenId = platformOpenId;
        return session;
    }

    @Override
    public void setContentView(int layoutResourceId) {
        super.setContentView(layoutResourceId);
        tipView = findViewById(R.id.brTips);
        historyView = findViewById(R.id.brHistory);
        accountAdapter = new AccountAdapter();
        // The adapter is created here because setContentView runs from the constructor, before
        // showSafely fills the adapter with records.
        historyView.setAdapter(accountAdapter);
        accountInput.addTextChangedListener(new AccountInputWatcher(this));
        BRUtils.setClickListener(findViewById(R.id.brLogin), this);
        BRUtils.setClickListener(findViewById(R.id.brMore), this);

        // Renders the app's launcher icon into a 48dp ARGB bitmap, which CircleBitmapDrawable then
        // draws as a circle for the avatar.
        Drawable icon = getAppContext().getApplicationInfo().loadIcon(getAppContext().getPackageManager());
        int size = BRUtils.dp2px(48);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        ((ImageView) findViewById(R.id.brAvatar)).setImageDrawable(new CircleBitmapDrawable(getAppContext(), bitmap));

        // 其他方式：注册、盒子登录（TagClickSpan 按《》中的文字区分），忘记密码（LinkSpan）
        TextView links = findViewById(R.id.brLinks);
        String text = getString(R.string.welvolor_login_links);
        SpannableString spannable = new SpannableString(text);
        // Each span runs from a 《 through the next 》 inclusive. For example, 《A》 starting at index
        // 2 is spanned from 2 to 5, and the search resumes one character after that 《.
        for (int start = text.indexOf("《"); start >= 0; start = text.indexOf("《", start + 1)) {
            int end = text.indexOf("》", start) + 1;
            spannable.setSpan(new TagClickSpan(this, text, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        links.setText(spannable);
        links.setMovementMethod(LinkMovementMethod.getInstance());

        TextView forget = findViewById(R.id.brForget);
        String title = getString(R.string.welvolor_forget_password);
        SpannableString forgetText = new SpannableString(title);
        // The forget-password link opens the init result's password URL through openLink, titled
        // with the link's own text.
        forgetText.setSpan(new LinkSpan(title, ConfigStore.getInitResult().getPwdUrl()), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forget.setText(forgetText);
        forget.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showSafely() {
        // 系统字体放大时先提示调整显示缩放：调整后重启，拒绝后再显示登录
        if (ConfigStore.getSysFontScale() > 1 && BRShared.get("screenScale", 0) == 0) {
            new ScaleNoticeDialog() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    // Storing -1 records the refusal, so screenScale is no longer 0 and the notice
                    // is not offered again.
                    BRShared.getInstance().setScreenScale(-1);
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    // Only a negative value, which comes from the cancel path, re-enters
                    // showSafely, and this time the notice check is skipped and the form is
                    // prepared.
                    if (BRShared.get("screenScale", 0) < 0) {
                        UserSession.this.showSafely();
                    }
                }
            }.showSafely();
            return;
        }
        // Loads the remembered accounts and preselects the most recent one, which fills the
        // account field and keeps its stored password.
        List<AccountRecord> records = AccountHistory.load();
        accountAdapter.setAccounts(records);
        if (BRUtils.isNotEmpty(records)) {
            selectAccount(this, records.get(0));
        }
        // With auto on and a remembered password, this logs in at once with an empty typed
        // password, so submitLogin falls back to the stored secret and the form is never
        // displayed.
        if (auto && BRUtils.isNotEmpty(rememberedPassword)) {
            submitLogin(accountInput.getText().toString(), "");
        } else {
            super.showSafely();
        }
    }

    /**
     * 子窗口关闭后回到登录窗口：登录后流程中则进入下一步
     */
    @Override
    public void show() {
        // While step is above zero, show() advances the chain instead of redisplaying this dialog;
        // this is how follow-up dialogs hand control back.
        if (step > 0) {
            nextStep();
        } else if (BRUtils.isNotEmpty(platformOpenId)) {
            loginPlatform();
        } else {
            super.show();
        }
    }

    @Override
    public void onClick(View clickView) {
        super.onClick(clickView);
        if (clickView.getId() == R.id.brLogin) {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Checks run in order and only the first problem is toasted: protocol unchecked, then
            // empty account, then neither a typed nor a remembered password.
            if (!protocolBox.isChecked()) {
                BRUtils.shortToast(getString(R.string.welvolor_protocol_notify));
            } else if (BRUtils.isEmpty(account)) {
                BRUtils.shortToast(getString(R.string.welvolor_input_account));
            } else if (BRUtils.isEmpty(password) && BRUtils.isEmpty(rememberedPassword)) {
                BRUtils.shortToast(getString(R.string.welvolor_password_hint));
            } else {
                submitLogin(account, password);
            }
        } else if (clickView.getId() == R.id.brMore) {
            historyView.setVisibility(historyView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (clickView.getId() == R.id.brLinks) {
            // The tag of the clicked view selects the page, and openPage compares it with
            // localized labels.
            openPage(String.valueOf(clickView.getTag()));
        }
    }

    /** 注册页、盒子授权 */
    private void openPage(String tag) {
        // A tag that matches none of the labels does nothing.
        if (tag.equals(getString(R.string.welvolor_reg_account))) {
            new LoadingRegAccountPage(this).showSafely();
        } else if (tag.equals(getString(R.string.welvolor_reg_quick))) {
            // Quick registration opens the same registration page with a random account prefilled.
            new LoadingRegAccountPage(this).fillRandomAccount().showSafely();
        } else if (tag.equals(getString(R.string.welvolor_reg_phone))) {
            new LoadingProtocolDialog(this).showSafely();
        } else if (tag.equals(getString(R.string.welvolor_login_box))) {
            // Box login targets the package named by the init result's authBox value.
            new LoadingAuthorizeDialog(this, getString(R.string.welvolor_loading_text))
                    .setTargetPackage(ConfigStore.getInitResult().getAuthBox()).showSafely();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the login dialog reports a cancelled state with no user data to the platform.
        SdkManager.getPlatform().onLogin(BRSdkState.cancel(""), null);
    }

    /**
     * 账号密码登录，密码为空时使用记住的密码
     */
    private void submitLogin(final String account, final String password) {
        // A typed password is passed through BRNative.e; when none is typed, the value stored with
        // the selected remembered account is sent as is.
        String secret = BRUtils.isEmpty(password) ? rememberedPassword : BRNative.e(password);
        // Any '+' is removed from the user name, so "+86123" is sent as "86123".
        post("/login/user", new BRHashMap("userName", account.replace("+", "")).put("userPwd", secret), account, password);
    }

    /**
     * 盒子授权成功后用授权的账号登录
     */
    void onAuthorized(String account, String token) {
        // Cleared first because handleJsonError saves rememberedPassword when the password is
        // empty, so the authorized account is stored without a password.
        rememberedPassword = null;
        post("/login/auth", new BRHashMap("account", account).put("userToken", token), account, "");
    }

    private void post(String api, BRHashMap params, final String account, final String password) {
        // The dialog is hidden during the request. On failure the message goes into tipView and
        // show() runs again, which with step 0 and no channel id redisplays the form.
        hide();
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl(api), params, new BRHttpListener(getString(R.string.welvolor_logging_in)) {
            @Override
            protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                tipView.setText(msg);
                UserSession.this.show();
            }

            @Override
            protected void onSuccess(String post) throws Throwable {
                // The response's data object is passed on together with the credentials as typed,
                // so the account can be remembered.
                handleJsonError(checkSuccess(post).getDataObject(), account, password);
            }
        });
    }

    /**
     * 渠道用户登录
     */
    private void loginPlatform() {
        BRHashMap params = new BRHashMap("platformOpenId", platformOpenId);
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/login/platform"), params, new BRHttpListener(getString(R.string.welvolor_logging_in)) {
            @Override
            protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                // A failed channel login reports an error to the platform instead of showing the
                // login form.
                SdkManager.getPlatform().onLogin(BRSdkState.error(msg), null);
            }

            @Override
            protected void onSuccess(String post) throws Throwable {
                // The channel path skips account history and goes straight into the post-login
                // chain.
                ConfigStore.getInstance().parseLoginResult(checkSuccess(post).getDataObject());
                onLoginResult();
            }
        });
    }

    /**
     * 处理登录（或注册后登录）的结果：记住账号，然后进入登录后的流程
     */
    @Override
    void handleJsonError(JSONObject data, String account, String password) throws JSONException {
        super.handleJsonError(data, account, password);
        // Puts the account at the top of the history with the processed typed password, or with
        // the remembered one when nothing was typed.
        AccountHistory.save(account, BRUtils.isEmpty(password) ? rememberedPassword : BRNative.e(password));
        ConfigStore.getInstance().parseLoginResult(data);
        // A true _register flag in the data also calls onRegister before the post-login chain
        // starts.
        if (data.optBoolean("_register")) {
            SdkManager.getPlatform().onRegister(ConfigStore.getLoginResult());
        }
        onLoginResult();
    }

    private void onLoginResult() {
        // Resets to 0 so nextStep starts at step 1 even when an earlier chain has run.
        step = 0;
        nextStep();
    }

    /**
     * 登录后的流程：每个窗口关闭后调用 show() 进入下一步，最后回调平台登录成功
     */
    private void nextStep() {
        // The login result is read once, and every step tests flags on this same object.
        final BRLoginResult result = ConfigStore.getLoginResult();
        // The loop keeps incrementing step past steps that do not apply. For example, with only
        // notice data present, steps 1 and 2 fall through and step 3 shows the bulletin and
        // returns.
        while (true) {
            switch (++step) {
                case 1:
                    if (result.isTrumpetOpen()) {
                        // The chosen trumpet is stored on the user data, and show() then resumes
                        // at step 2.
                        SplashDialog.showTrumpets(trumpet -> {
                            result.getUserData().setTrumpetData(trumpet);
                            show();
                        });
                        return;
                    }
                    break;
                case 2:
                    if (result.hasKfPic()) {
                        // The cover dialog is given this session.
                        new LoadingCoverDialog(this).showSafely();
                        return;
                    }
                    break;
                case 3:
                    if (BRUtils.isNotEmpty(result.getNoticeData())) {
                        new BulletinDialog() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                super.onDismiss(dialog);
                                UserSession.this.show();
                            }
                        }.showSafely();
                        return;
                    }
                    break;
                case 4:
                    if (result.isPhoneVisible()) {
                        new BindPhoneDialog() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                super.onDismiss(dialog);
                                UserSession.this.show();
                            }
                        }.showSafely();
                        return;
                    }
                    break;
                case 5:
                    if (result.isIdentifyShown()) {
                        new IdentifyDialog() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                super.onDismiss(dialog);
                                UserSession.this.show();
                            }
                        }.showSafely();
                        return;
                    }
                    break;
                default:
                    // Resetting step and platformOpenId makes a later show() display the plain
                    // login form again.
                    step = 0;
                    platformOpenId = null;
                    dismiss();
                    // Reports success together with the trumpet data chosen at step 1, if any.
                    SdkManager.getPlatform().onLogin(BRSdkState.success(""), result.getUserData().getTrumpetData());
                    // The welfare guide appears only after the platform has received the login
                    // callback.
                    if (result.hasWelfareTips()) {
                        new GuideDialog().showSafely();
                    }
                    return;
            }
        }
    }

    /** 选择记住的账号 */
    static void selectAccount(UserSession session, AccountRecord record) {
        // Clears the typed password so that a later login uses the remembered one.
        session.accountInput.setText(record.account);
        session.passwordInput.setText("");
        session.rememberedPassword = record.password;
        session.historyView.setVisibility(View.GONE);
    }

    /** 删除记住的账号 */
    static void removeAccount(UserSession session, AccountRecord record) {
        // Deletes the record from storage and reloads the list so the adapter matches what is
        // saved.
        AccountHistory.remove(record.account);
        session.accountAdapter.setAccounts(AccountHistory.load());
    }

    /** 账号输入框（也可输入手机号） */
    static EditText getPhoneInput(UserSession session) {
        // The phone input is the same field as the account input.
        return session.accountInput;
    }

    static TextView getTipView(UserSession session) {
        return session.tipView;
    }

    /** 选择手机区号 */
    static void showAreaCodePicker(UserSession session) {
        new LoadingAreaCodeDialog(session).showSafely();
    }

    static void openLink(UserSession session, String title, String url) {
        new LoadingUpdateDialog(session, title).loadUrl(url).showSafely();
    }

    /**
     * Draws its bitmap as a circle filled through a clamped BitmapShader instead of as the full
     * rectangle.
     */
    private static class CircleBitmapDrawable extends BitmapDrawable {

        private Paint circlePaint = new Paint();

        CircleBitmapDrawable(Context context, Bitmap bitmap) {
            super(context.getResources(), bitmap);
            Bitmap sh = getBitmap();
            Shader.TileMode tileX = Shader.TileMode.CLAMP;
            Shader.TileMode tileY = Shader.TileMode.CLAMP;
            circlePaint.setShader(new BitmapShader(sh, tileX, tileY));
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBitmap().getWidth();
            int height = getBitmap().getHeight();
            // The radius is half the shorter side minus 4px; for example, a 144px bitmap gives
            // radius 68 centred at 72,72, regardless of the drawable's bounds.
            int radius = Math.min(width, height) / 2 - 4;
            canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
        }

    }

    private final class AccountAdapter extends BaseAdapter {

        final List<AccountRecord> accounts = new ArrayList<AccountRecord>();

        /**
         * Replaces the contents with the given records and refreshes the list view.
         */
        public void setAccounts(List<AccountRecord> accounts) {
            this.accounts.clear();
            this.accounts.addAll(accounts);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when one is passed in, otherwise inflates a new one.
            if (BRUtils.isEmpty(view)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welvolor_item_account, parent, false);
            }
            final AccountRecord record = (AccountRecord) getItem(position);
            TextView tv = view.findViewById(R.id.brAccount);
            tv.setText(record.account);
            // Each row gets its own listener bound to that row's record: tapping the name selects
            // the record, and tapping delete removes it.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.brAccount) {
                        selectAccount(UserSession.this, record);
                    } else if (v.getId() == R.id.brDelete) {
                        removeAccount(UserSession.this, record);
                    }
                }
            };
            BRUtils.setClickListener(view.findViewById(R.id.brAccount), listener);
            BRUtils.setClickListener(view.findViewById(R.id.brDelete), listener);
            return view;
        }

    }

    public class LinkSpan extends ClickableSpan {

        private final String title;
        private final String url;

        LinkSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            v.cancelPendingInputEvents();
            UserSession.openLink(UserSession.this, title, url);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            // Drops the default link underline.
            p.setUnderlineText(false);
            p.setAntiAlias(true);
        }
    }
}
