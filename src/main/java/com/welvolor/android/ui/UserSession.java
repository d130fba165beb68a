package com.welvolor.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录窗口：SDK 账号登录（记住的账号可自动登录），以及渠道用户的服务端登录。
 * 登录结果交给 ConfigStore，随后经登录后的流程回调平台 onLogin
 */
public class UserSession extends BaseLoginDialog {

    /** 允许用记住的账号自动登录 */
    private final boolean auto;

    /** 渠道用户 id（渠道登录） */
    private String platformOpenId;

    /** 所选记住账号的密码（已加密） */
    private String rememberedPassword;

    private TextView tipView;

    private UserSession(boolean auto) {
        this.auto = auto;
        setContentView(R.layout.welvolor_login);
        setTitle(getString3(R.string.welvolor_login_title));
    }

    public static UserSession newInstance(boolean auto) {
        return new UserSession(auto);
    }

    /**
     * 渠道用户登录，show() 时向服务端登录，不显示登录界面
     */
    public static UserSession of(String platformOpenId) {
        UserSession session = new UserSession(false);
        session.platformOpenId = platformOpenId;
        return session;
    }

    @Override
    public void setContentView(int layoutResourceId) {
        super.setContentView(layoutResourceId);
        tipView = findViewById(R.id.brTips);
        BRUtils.setClickListener(findViewById(R.id.brLogin), this);
    }

    @Override
    public void showSafely() {
        List<AccountRecord> records = AccountHistory.load();
        if (BRUtils.isNotEmpty(records)) {
            selectAccount(this, records.get(0));
        }
        if (auto && BRUtils.isNotEmpty(rememberedPassword)) {
            submitLogin(accountInput.getText().toString(), "");
        } else {
            super.showSafely();
        }
    }

    @Override
    public void show() {
        if (BRUtils.isNotEmpty(platformOpenId)) {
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
            if (!protocolBox.isChecked()) {
                BRUtils.shortToast(getString3(R.string.welvolor_protocol_notify));
            } else if (BRUtils.isEmpty(account)) {
                BRUtils.shortToast(getString3(R.string.welvolor_input_account));
            } else if (BRUtils.isEmpty(password) && BRUtils.isEmpty(rememberedPassword)) {
                BRUtils.shortToast(getString3(R.string.welvolor_password_hint));
            } else {
                submitLogin(account, password);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        SdkManager.getPlatform().onLogin(BRSdkState.cancel(""), null);
    }

    /**
     * 账号密码登录，密码为空时使用记住的密码
     */
    private void submitLogin(final String account, final String password) {
        hide();
        String secret = BRUtils.isEmpty(password) ? rememberedPassword : BRNative.e(password);
        BRHashMap params = new BRHashMap("userName", account).put("userPwd", secret);
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/login/user"), params, new BRHttpListener(getString3(R.string.welvolor_logging_in)) {
            @Override
            protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                tipView.setText(msg);
                UserSession.this.show();
            }

            @Override
            protected void onSuccess(String post) throws Throwable {
                handleJsonError(checkSuccess(post).getDataObject(), account, password);
            }
        });
    }

    /**
     * 渠道用户登录
     */
    private void loginPlatform() {
        BRHashMap params = new BRHashMap("platformOpenId", platformOpenId);
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/login/platform"), params, new BRHttpListener(getString3(R.string.welvolor_logging_in)) {
            @Override
            protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                SdkManager.getPlatform().onLogin(BRSdkState.error(msg), null);
            }

            @Override
            protected void onSuccess(String post) throws Throwable {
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
        AccountHistory.save(account, BRUtils.isEmpty(password) ? rememberedPassword : BRNative.e(password));
        ConfigStore.getInstance().parseLoginResult(data);
        if (data.optBoolean("_register")) {
            SdkManager.getPlatform().onRegister(ConfigStore.getLoginResult());
        }
        onLoginResult();
    }

    /**
     * 登录后的流程，最后回调平台登录成功
     */
    private void onLoginResult() {
        BRLoginResult result = ConfigStore.getLoginResult();
        SdkManager.getPlatform().onLogin(BRSdkState.success(""), result.getUserData().getTrumpetData());
    }

    /** 选择记住的账号 */
    static void selectAccount(UserSession session, AccountRecord record) {
        session.accountInput.setText(record.account);
        session.passwordInput.setText("");
        session.rememberedPassword = record.password;
    }

    /** 删除记住的账号 */
    static void removeAccount(UserSession session, AccountRecord record) {
        AccountHistory.remove(record.account);
    }

    static void openLink(UserSession session, String title, String url) {
        new WebDialog(title).loadUrl(url).showSafely();
    }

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
            int radius = Math.min(width, height) / 2 - 4;
            canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
        }

    }

    private final class AccountAdapter extends BaseAdapter {

        final List<AccountRecord> accounts = new ArrayList<AccountRecord>();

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
            if (BRUtils.isEmpty(view)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welvolor_item_account, parent, false);
            }
            final AccountRecord record = (AccountRecord) getItem(position);
            TextView tv = (TextView) view.findViewById(R.id.brAccount);
            tv.setText(record.account);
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
            p.setUnderlineText(false);
            p.setAntiAlias(true);
        }
    }
}
