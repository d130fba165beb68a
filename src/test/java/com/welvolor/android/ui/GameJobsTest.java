/*
 * Drives the public BRSdkApi calls in the order a game makes them: onInit, onLogin, onUpRole,
 * onPay, onLogout and onExit. Each test checks the events the game receives, what ConfigStore and
 * AccountHistory keep, and what the test server recorded. Role and pay calls made before a login
 * only show a "请先登录" toast and reach no server path. Pay tests go from onPay through a WebDialog
 * or PayRequestDialog to a pay event, then check the order the server holds.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.PayQueryResult;
import com.welvolor.android.utils.AccountHistory;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Login, role, pay, logout and exit, called as the game calls BRSdkApi. */
public class GameJobsTest extends SdkTestCase {

    /**
     * Returns a new order each call, so the orderNum that onPay sets on one object does not carry
     * into the next round.
     */
    private static BRSdkPay pay() {
        return new BRSdkPay().setProductId("p1").setProductName("钻石").setProductPrice(600)
                .setRoleId("r1").setRoleName("hero").setServerId("s1");
    }

    @Test
    public void loginThroughTheDialogReportsTheUserAndShowsTheBall() {
        initAndLogin();
        assertTrue(ConfigStore.isLoggedIn());
        assertEquals(server.accounts.get("player1").userId, loginUser.getUserId());
        // After the login the token is non-empty and player1 is first in AccountHistory. The
        // floating ball is attached to the activity's decor view.
        assertFalse(loginUser.getToken().isEmpty());
        assertEquals("player1", AccountHistory.load().get(0).account);
        assertNotNull(BRUIFloating.getCurrent());
        assertSame(activity.getWindow().getDecorView(), BRUIFloating.getCurrent().getParent());

        // an SDK dialog hides the ball, closing it brings the ball back
        ExitDialog dialog = new ExitDialog();
        dialog.showSafely();
        // The ball's visibility is polled rather than read at once after showSafely and dismiss.
        waitFor(() -> BRUIFloating.getCurrent().getVisibility() != View.VISIBLE);
        dialog.dismiss();
        waitFor(() -> BRUIFloating.getCurrent().getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWrongPasswordKeepsTheDialogWithTheServersMessage() {
        server.addAccount("player1", "secret1");
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        BRSdkApi.getInstance().onLogin();
        UserSession login = waitForDialog(UserSession.class);
        type(login, R.id.brAccount, "player1");
        type(login, R.id.brPassword, "wrong");
        click(login, R.id.brLogin);
        // The first click has the protocol box unchecked. It sends nothing to /login/user and
        // shows the protocol notice string as a toast.
        assertEquals(0, server.hits.getOrDefault("/login/user", 0).intValue());
        assertEquals(login.getContext().getString(R.string.welvolor_protocol_notify), ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.brProtocol)).setChecked(true);
        click(login, R.id.brLogin);
        // Waits until the server was hit while the dialog stays open. brTips then carries the
        // server's message, and no login is kept.
        waitFor(() -> login.isShowing() && server.hits.containsKey("/login/user"));
        assertEquals("账号或密码错误", ((android.widget.TextView) login.findViewById(R.id.brTips)).getText().toString());
        assertFalse(ConfigStore.isLoggedIn());
    }

    @Test
    public void theUpdatePromptComesBeforeTheLoginDialog() {
        // With an update URL the UpdateDialog comes first. Its positive button opens that URL, and
        // the login dialog still follows.
        server.updateUrl = "http://127.0.0.1/game.apk";
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        BRSdkApi.getInstance().onLogin();
        UpdateDialog update = waitForDialog(UpdateDialog.class);
        click(update, R.id.brPositive);
        assertEquals("http://127.0.0.1/game.apk", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        waitForDialog(UserSession.class);
    }

    @Test
    public void rememberedAccountLogsInByItselfOnTheFirstLogin() {
        initAndLogin();
        BRSdkApi.getInstance().onLogout();
        waitForEvent("logout:success");
        assertFalse(ConfigStore.isLoggedIn());
        events.clear();
        // a new process: the first onLogin uses the remembered account without the dialog
        startSdkAgain();
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        BRSdkApi.getInstance().onLogin();
        waitForEvent("login:success");
        // Two /login/user hits: one from initAndLogin and one from the automatic login with the
        // remembered account, with nothing typed.
        assertEquals(2, server.hits.get("/login/user").intValue());
    }

    @Test
    public void roleIsRefusedBeforeLoginAndUploadedAfter() {
        BRSdkRole role = new BRSdkRole().setRoleId("r1").setRoleName("hero").setServerId("s1")
                .setRoleEvent(BRSdkRole.Event.create);
        // Before login the toast appears only after the main looper idles, and /game_role gets no
        // request.
        BRSdkApi.getInstance().onUpRole(role);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(server.hits.get("/game_role"));

        initAndLogin();
        BRSdkApi.getInstance().onUpRole(role);
        waitForEvent("role:success");
        // After login the server keeps the role under "player1/r1", and ConfigStore holds the very
        // same BRSdkRole object.
        assertEquals("1", server.roles.get("player1/r1").optString("uploadType"));
        assertSame(role, ConfigStore.getRole());
    }

    @Test
    public void payOpensThePayPageAndItsResultReachesTheGame() {
        BRSdkApi.getInstance().onPay(pay());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        initAndLogin();
        // The loop tries states 1, 2 and 0, and the index picks 1 → "success", 2 → "cancel",
        // anything else → "error". For example, state 0 gives codes[2], so "pay:error" is
        // expected.
        String[] codes = {"success", "cancel", "error"};
        for (int state : new int[]{1, 2, 0}) {
            // Events are cleared each round, so events.get(0) is this round's pay result.
            events.clear();
            BRSdkPay pay = pay();
            BRSdkApi.getInstance().onPay(pay);
            WebDialog page = waitForDialog(WebDialog.class);
            assertNotNull(pay.getOrderNum());
            // onPay has set an orderNum. The page loads a URL ending in that order, and the server
            // order's money "600" matches productPrice.
            assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.brWebView)).getLastLoadedUrl()
                    .endsWith("pay?orderNum=" + pay.getOrderNum()));
            assertEquals("600", server.orders.get(pay.getOrderNum()).money);
            finishPay(page, pay.getOrderNum(), state);
            waitFor(() -> !events.isEmpty());
            assertEquals("pay:" + codes[state == 1 ? 0 : state == 2 ? 1 : 2], events.get(0));
            assertFalse(page.isShowing());
        }
        // the order-creating card showed its message
        PayDialog card = (PayDialog) ShadowDialog.getShownDialogs().stream().filter(PayDialog.class::isInstance).findFirst().get();
        assertEquals("正在创建订单…", ((TextView) card.findViewById(R.id.brMessage)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.brMessage).getVisibility());
    }

    @Test
    public void payStatusQueryReflectsThePaidOrder() {
        initAndLogin();
        BRSdkPay pay = pay();
        BRSdkApi.getInstance().onPay(pay);
        WebDialog page = waitForDialog(WebDialog.class);
        AtomicReference<PayQueryResult> result = new AtomicReference<>();
        // A PayDialog built straight from the order is used only for its status query. The answer
        // reaches result::set asynchronously, hence the poll. Before markPaid it is not a success.
        new PayDialog(pay).checkPayStatus(result::set);
        waitFor(() -> result.get() != null);
        assertFalse(result.get().isSuccess());

        server.markPaid(pay.getOrderNum());
        // Resetting to null makes the next waitFor wait for the second answer, not reuse the
        // first.
        result.set(null);
        new PayDialog(pay).checkPayStatus(result::set);
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
        page.dismiss();
    }

    @Test
    public void payRequestDialogConfirmsThePaymentBySmsCode() {
        initAndLogin();
        // payRequest is set after initAndLogin, so the login runs without it.
        server.payRequest = true;
        BRSdkPay pay = pay();
        BRSdkApi.getInstance().onPay(pay);
        PayRequestDialog request = waitForDialog(PayRequestDialog.class);
        // laid out as wide as the SDK's other forms, not as the loading card
        assertEquals(request.computeWidth(), request.getWindow().getDecorView().getWidth());
        // Requesting a code leaves the dialog open and disables the request button once the server
        // holds a code for the order.
        click(request, R.id.brRequest);
        waitFor(() -> server.smsCodes.containsKey(pay.getOrderNum()) && request.isShowing());
        assertFalse(request.findViewById(R.id.brRequest).isEnabled());

        // A wrong code gives the "验证码错误" toast and keeps the dialog open.
        type(request, R.id.brSafety, "000000");
        click(request, R.id.brSubmit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && request.isShowing());

        // The test puts a known code on the server so it can type it. Submitting it ends in
        // pay:success and a paid order.
        server.smsCodes.put(pay.getOrderNum(), "123456");
        type(request, R.id.brSafety, "123456");
        click(request, R.id.brSubmit);
        waitForEvent("pay:success");
        assertTrue(server.orders.get(pay.getOrderNum()).paid);
    }

    @Test
    public void cancellingThePayRequestReportsCancel() {
        initAndLogin();
        server.payRequest = true;
        BRSdkApi.getInstance().onPay(pay());
        // Cancelling the request dialog reports pay:cancel.
        waitForDialog(PayRequestDialog.class).cancel();
        waitForEvent("pay:cancel");
    }

    @Test
    public void logoutClearsTheLoginAndHidesTheBall() {
        initAndLogin();
        BRSdkApi.getInstance().onLogout();
        waitForEvent("logout:success");
        assertFalse(ConfigStore.isLoggedIn());
        // After logout the login flag is cleared and the ball leaves the visible state.
        waitFor(() -> BRUIFloating.getCurrent().getVisibility() != View.VISIBLE);
    }

    @Test
    public void exitAsksAndEndsOrCancels() {
        BRSdkApi.getInstance().onExit();
        // A back key on the exit dialog reports exit:cancel.
        waitForDialog(ExitDialog.class).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        waitForEvent("exit:cancel");
        events.clear();

        BRSdkApi.getInstance().onExit();
        // brPositive also reports exit:cancel and leaves the process alive.
        click(waitForDialog(ExitDialog.class), R.id.brPositive);
        waitForEvent("exit:cancel");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        BRSdkApi.getInstance().onExit();
        // Only brNegative reports exit:success, and the process is killed.
        click(waitForDialog(ExitDialog.class), R.id.brNegative);
        waitForEvent("exit:success");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
