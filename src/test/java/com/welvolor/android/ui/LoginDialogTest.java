/*
 * Tests the login dialog's own paths: remembered accounts, phone login through an area-code
 * picker, the agreement and forgot-password links, authorization by a broadcast from an external
 * app, three kinds of registration, and a channel user logged in through UserSession.of. Links in
 * the dialog's text are ClickableSpans, which the tests fire directly and then idle the main
 * looper so the dialogs they open are showing. Each test ends by checking the login event, the
 * user id and what the test server or AccountHistory now holds.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.utils.AccountHistory;
import com.welvolor.android.utils.BRUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login dialog: remembered accounts, phone login, links, box authorization, registration. */
public class LoginDialogTest extends SdkTestCase {

    /**
     * Waits for init:success before onLogin and returns the login dialog unfilled.
     */
    private UserSession openLogin() {
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        BRSdkApi.getInstance().onLogin();
        return waitForDialog(UserSession.class);
    }

    /** Clicks the span around the given text, as a tap on it does. */
    private static void clickSpan(TextView view, String text) {
        // Finds the first place the text occurs and fires each ClickableSpan covering its first
        // character, so the text must be present. The final idle lets the posted work run before
        // the caller waits for a dialog.
        Spanned spanned = (Spanned) view.getText();
        int at = spanned.toString().indexOf(text);
        for (ClickableSpan span : spanned.getSpans(at, at + 1, ClickableSpan.class)) {
            span.onClick(view);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rememberedAccountsCanBePickedAndRemoved() {
        server.addAccount("alice", "pw-a");
        server.addAccount("bob", "pw-b");
        // bob is saved after alice, so bob is the latest entry.
        AccountHistory.save("alice", com.brplug.brgame.BRNative.e("pw-a"));
        AccountHistory.save("bob", com.brplug.brgame.BRNative.e("pw-b"));
        // not the first login of the process: the dialog shows with the latest account filled in
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        SdkManager.getPlatform().dispatchLogin(false);
        UserSession login = waitForDialog(UserSession.class);
        // The account field holds bob, the last one saved.
        assertEquals("bob", ((TextView) login.findViewById(R.id.brAccount)).getText().toString());

        // brMore reveals the history list with both accounts, bob in row 0.
        click(login, R.id.brMore);
        ListView history = login.findViewById(R.id.brHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        View bobRow = history.getAdapter().getView(0, null, history);
        // Deleting bob removes him from the list and from AccountHistory, leaving alice at index
        // 0.
        bobRow.findViewById(R.id.brDelete).performClick();
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("alice", AccountHistory.load().get(0).account);

        View aliceRow = history.getAdapter().getView(0, null, history);
        // Tapping alice's account text fills the login field with it.
        aliceRow.findViewById(R.id.brAccount).performClick();
        assertEquals("alice", ((TextView) login.findViewById(R.id.brAccount)).getText().toString());
        ((CheckBox) login.findViewById(R.id.brProtocol)).setChecked(true);
        click(login, R.id.brLogin);
        waitForEvent("login:success");
        assertEquals(server.accounts.get("alice").userId, loginUser.getUserId());
    }

    @Test
    public void phoneLoginPicksTheAreaCodeOutsideChinese() {
        server.addAccount("hk", "pw").phone = "85261234567";
        // With an English language set, opening the dialog makes one request to
        // /language/sms_code.
        ConfigStore.getInstance().setLanguage("en-US");
        UserSession login = openLogin();
        assertEquals(Integer.valueOf(1), server.hits.get("/language/sms_code"));
        // Typing "+" opens the area-code picker, which has four entries, and hides the login
        // dialog.
        type(login, R.id.brAccount, "+");
        AreaCodeDialog picker = waitForDialog(AreaCodeDialog.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isShowing());
        ListView codes = picker.findViewById(R.id.brAreaCode);
        assertEquals(4, codes.getAdapter().getCount());
        type(picker, R.id.brKeyword, "852");
        // the other-area entry has no code and always stays
        waitFor(() -> codes.getAdapter().getCount() == 2);
        // Picking the filtered "852" row brings the login dialog back with "+852" in the account
        // field.
        codes.getAdapter().getView(0, null, codes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isShowing());
        assertEquals("+852", ((TextView) login.findViewById(R.id.brAccount)).getText().toString());

        type(login, R.id.brAccount, "+85261234567");
        type(login, R.id.brPassword, "pw");
        ((CheckBox) login.findViewById(R.id.brProtocol)).setChecked(true);
        click(login, R.id.brLogin);
        waitForEvent("login:success");
        assertEquals(server.accounts.get("hk").userId, loginUser.getUserId());
    }

    @Test
    public void linksOpenWebPagesOverTheDialog() {
        UserSession login = openLogin();
        // The agreement link opens a WebDialog loading contract?type=1 and hides the login until
        // it is dismissed.
        clickSpan(login.findViewById(R.id.brProtocol), "用户协议");
        WebDialog agreement = waitForDialog(WebDialog.class);
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.brWebView)).getLastLoadedUrl().endsWith("contract?type=1"));
        assertFalse(login.isShowing());
        agreement.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isShowing());

        // LoadingUpdateDialog is assigned to a WebDialog variable. It opens with the title "忘记密码"
        // and a URL ending in page?pwd.
        clickSpan(login.findViewById(R.id.brForget), "忘记密码");
        WebDialog forget = waitForDialog(LoadingUpdateDialog.class);
        assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.brTitle)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) forget.findViewById(R.id.brWebView)).getLastLoadedUrl().endsWith("page?pwd"));
    }

    @Test
    public void theBoxAppAuthorizesTheLogin() throws Exception {
        server.addAccount("boxer", "pw");
        UserSession login = openLogin();
        clickSpan(login.findViewById(R.id.brLinks), "盒子登录");
        // Box login starts an external activity and passes a brAuthFlag that the reply must echo.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brgame.store.debug.BRSdkAuthorize", started.getComponent().getClassName());

        // a broadcast from another referrer is refused
        String flag = started.getStringExtra("brAuthFlag");
        String token = server.loginResultToken("boxer");
        // The signature is getLongMd5 of "flag,account,token", joined with commas in that order.
        Intent reply = new Intent("com.brgame.store.AUTH_LOGIN").putExtra("brAuthFlag", flag)
                .putExtra("brAccount", "boxer").putExtra("brUserToken", token)
                .putExtra("brSignature", BRUtils.getLongMd5(flag + ",boxer," + token));
        // The copy sent here carries referrer "other.app" and is refused with a toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(reply).putExtra("brReferrer", "other.app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败，请重试", ShadowToast.getTextOfLatestToast());

        // A second tap issues a new flag. The same reply intent is updated with it, a fresh
        // signature and the app's own package as referrer, and this time the login completes.
        clickSpan(login.findViewById(R.id.brLinks), "盒子登录");
        flag = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("brAuthFlag");
        RuntimeEnvironment.getApplication().sendBroadcast(reply.putExtra("brAuthFlag", flag)
                .putExtra("brSignature", BRUtils.getLongMd5(flag + ",boxer," + token))
                .putExtra("brReferrer", RuntimeEnvironment.getApplication().getPackageName()));
        waitForEvent("login:success");
        assertEquals(server.accounts.get("boxer").userId, loginUser.getUserId());
    }

    @Test
    public void registeringAnAccountLogsIn() {
        UserSession login = openLogin();
        clickSpan(login.findViewById(R.id.brLinks), "账号注册");
        RegAccountPage page = waitForDialog(RegAccountPage.class);
        type(page, R.id.brAccount, "newbie");
        type(page, R.id.brPassword, "pw1");
        type(page, R.id.brPassword2, "pw2");
        ((CheckBox) page.findViewById(R.id.brProtocol)).setChecked(true);
        // Unequal passwords give a toast and no login. After the fix, the account logs in with
        // "pw1" stored and is first in history.
        click(page, R.id.brRegister);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(page, R.id.brPassword2, "pw1");
        click(page, R.id.brRegister);
        waitForEvent("login:success");
        assertEquals("pw1", server.accounts.get("newbie").password);
        assertEquals("newbie", AccountHistory.load().get(0).account);
    }

    @Test
    public void quickRegistrationFillsARandomAccount() {
        UserSession login = openLogin();
        clickSpan(login.findViewById(R.id.brLinks), "一键注册");
        RegAccountPage page = waitForDialog(RegAccountPage.class);
        String account = ((TextView) page.findViewById(R.id.brAccount)).getText().toString();
        // The quick-registration account is "br" followed by six lowercase letters or digits.
        assertTrue(account.matches("br[a-z0-9]{6}"));
        ((CheckBox) page.findViewById(R.id.brProtocol)).setChecked(true);
        click(page, R.id.brRegister);
        waitForEvent("login:success");
        assertTrue(server.accounts.containsKey(account));
    }

    @Test
    public void registeringByPhoneNeedsTheSmsCode() {
        UserSession login = openLogin();
        clickSpan(login.findViewById(R.id.brLinks), "手机注册");
        RegPhonePage page = waitForDialog(RegPhonePage.class);
        ((CheckBox) page.findViewById(R.id.brProtocol)).setChecked(true);
        type(page, R.id.brAccount, "13900000000");
        // Requesting a code disables the button while the page stays open. The code typed is the
        // one the server stored for the number.
        click(page, R.id.brRequest);
        waitFor(() -> server.smsCodes.containsKey("13900000000") && page.isShowing());
        assertFalse(page.findViewById(R.id.brRequest).isEnabled());
        type(page, R.id.brSafety, server.smsCodes.get("13900000000"));
        type(page, R.id.brPassword, "pw");
        click(page, R.id.brRegister);
        waitForEvent("login:success");
        assertEquals("13900000000", server.accounts.get("13900000000").phone);
    }

    @Test
    public void aChannelUserIsLoggedInByTheServer() {
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        // Shown with a channel id, UserSession logs in with no input. The server account is
        // expected under "pc-42".
        UserSession.of("c-42").show();
        waitForEvent("login:success");
        assertEquals(server.accounts.get("pc-42").userId, loginUser.getUserId());
        // Checks that the latest dialog is not a UserSession, meaning no login form was left on
        // screen.
        assertNull(ShadowDialog.getLatestDialog() instanceof UserSession ? ShadowDialog.getLatestDialog() : null);
    }
}
