/*
 * Runs the SDK with the channel the shipped config selects and checks that BRSdkApi calls pass
 * through SDKAPI, the aggregation project and the demo channel to the KyzhLib vendor side and the
 * loopback server. Setup registers game 9501 and speed settings for app 10001. init and login wait
 * for the recorded events, while initSdkapi calls SDKAPI directly and collects account events. The
 * vendor side is driven through KyzhLib's statics: loginError forces a failed login, and
 * pendingPays holds orders until completePay or cancelPay.
 */
package com.welvolor.android.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.api.SDKAPI;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.bean.params.GameRoleParams;
import com.tellerel.gamesdk.bean.params.PayParams;
import com.tellerel.gamesdk.channel.demonew.DemoChannelSDK;
import com.tellerel.gamesdk.common.utils_base.parse.channel.ChannelManager;
import com.tellerel.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.gamesdk.listener.PurchaseCallBackListener;
import com.tellerel.gamesdk.project.JuHeProject;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.ui.ExitDialog;
import com.welvolor.android.ui.WebDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shipped JiuWuYouChannel: the BR SDK as the game calls it, through SDKAPI and the vendor SDK. */
public class ChannelJobsTest extends SdkTestCase {

    /**
     * Entries are "eventType/statusCode" from the account listener passed in initSdkapi.
     */
    private final List<String> accountEvents = new ArrayList<>();

    @Override
    protected boolean shippedChannel() {
        // Keeps the channel loaded at process start instead of BaseChannel.
        return true;
    }

    @Before
    public void registerGame() throws Exception {
        // Without game 9501 on the server, channel init fails, as the test that clears this map
        // shows.
        server.juheGames.put("9501", "jw-game-key");
        server.speedConfigs.put("10001", new JSONObject().put("engineOpen", true).put("scriptOpen", true));
    }

    private void init() {
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
    }

    private void login() {
        init();
        BRSdkApi.getInstance().onLogin();
        waitForEvent("login:success");
    }

    /** SDKAPI as its own caller uses it, with a recording account listener. */
    private void initSdkapi() {
        // Stays null until an init callback runs, then true on success and false on failure; the
        // wait ends on either outcome, and the assertion requires success.
        AtomicReference<Boolean> done = new AtomicReference<>();
        SDKAPI.getInstance().init(activity, new GameInfoSetting("9501", "jw-game-key", "jw-pay-key"),
                info -> accountEvents.add(info.getEventType() + "/" + info.getStatusCode()),
                new InitCallBackLister() {
                    public void onSuccess() {
                        done.set(true);
                    }

                    public void onFailure(int code, String message) {
                        done.set(false);
                    }
                });
        waitFor(() -> done.get() != null);
        assertTrue(done.get());
    }

    @Test
    public void theProcessStartLoadsTheProjectAndChannel() {
        // These hold right after the base setup: the process start has already chosen the channel,
        // project and demo channel and given the vendor the application.
        assertTrue(SdkManager.getPlatform() instanceof JiuWuYouChannel);
        assertEquals("br95y", ConfigStore.getSdkPlatform());
        assertTrue(ProjectManager.getInstance().getProject("project") instanceof JuHeProject);
        assertTrue(ChannelManager.getInstance().getChannel() instanceof DemoChannelSDK);
        assertSame(RuntimeEnvironment.getApplication(), KyzhSdk.application);
        assertEquals("http://127.0.0.1:18960/",
                com.tellerel.gamesdk.common.data.config.ConfigManager.getInstance().get("sdk_url"));
    }

    @Test
    public void initStartsTheChannelAndTheSpeedTool() {
        init();
        // Init gives the vendor the appId kz9501, derived from game 9501, fetches /juhe/config
        // once and asks for the speed tool's data asynchronously.
        assertEquals("kz9501", KyzhLib.appId);
        assertEquals(Integer.valueOf(1), server.hits.get("/juhe/config"));
        waitFor(() -> server.hits.containsKey("/check_speed_up_data"));
        assertEquals("1001", SDKAPI.getInstance().getChannelId());
    }

    @Test
    public void initRefusesEmptyIdsAndAnUnknownGame() {
        // An empty game id is refused with one toast, and a valid id with a null account listener
        // with another.
        SDKAPI.getInstance().init(activity, new GameInfoSetting("", "k", "p"), info -> { }, null);
        assertEquals("请检查初始化", ShadowToast.getTextOfLatestToast());
        SDKAPI.getInstance().init(activity, new GameInfoSetting("9501", "k", "p"), null, null);
        assertEquals("未设置监听", ShadowToast.getTextOfLatestToast());

        // With the game unknown to the server, the game hears init:error.
        server.juheGames.clear();
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:error");
    }

    @Test
    public void loginGoesThroughTheVendorAndTheServer() {
        login();
        // The vendor user vendor1 becomes the server identity kz-vendor1, and the account stored
        // under "p" plus that identity has the user id the game received.
        assertEquals("vendor1", KyzhLib.user);
        String player = "kz-vendor1";
        assertTrue(server.identities.containsKey(player));
        assertEquals(server.accounts.get("p" + player).userId, loginUser.getUserId());
        assertTrue(ConfigStore.isLoggedIn());
        // the speed tool's button comes with the login
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginFailuresAndTheClosedSwitchAreReported() {
        init();
        // loginError makes the vendor fail the login, which reaches the game as login:error.
        KyzhLib.loginError = "cancelled";
        BRSdkApi.getInstance().onLogin();
        waitForEvent("login:error");

        // a closed login switch refuses at once
        server.juheLoginOpen = false;
        // With the login switch closed, SDKAPI is set up again through onCreate and init, and
        // login is refused at once with a toast.
        accountEvents.clear();
        SDKAPI.getInstance().onCreate(activity, null);
        initSdkapi();
        SDKAPI.getInstance().login(activity);
        assertEquals("渠道禁止登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingAccountsAsksAndLogsInAgain() {
        // Before any login, switchAccount reports only 1004/1005.
        initSdkapi();
        SDKAPI.getInstance().switchAccount(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1004/1005"), accountEvents);

        SDKAPI.getInstance().login(activity);
        waitFor(() -> accountEvents.contains("1000/1000"));
        // When logged in, switchAccount asks in an AlertDialog; the negative button cancels it,
        // and the next login reports only 1000/1000.
        SDKAPI.getInstance().switchAccount(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // after a cancelled switch a login is a plain login
        accountEvents.clear();
        SDKAPI.getInstance().login(activity);
        waitFor(() -> !accountEvents.isEmpty());
        assertEquals(List.of("1000/1000"), accountEvents);
        SDKAPI.getInstance().switchAccount(activity);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否切换账号?", shadowOf(ask).getMessage().toString());
        // Confirming the switch leads to a 1003/1000 event.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> accountEvents.contains("1003/1000"));
    }

    @Test
    public void roleIsSignedAndReportedAndTheGameHearsBack() {
        login();
        // A complete role is reported to the server, with reportId 2 for the online event, and
        // passed on to the vendor.
        BRSdkApi.getInstance().onUpRole(new BRSdkRole().setRoleId("r1").setRoleName("hero").setRoleLevel("9")
                .setRolePower("100").setServerId("s1").setServerName("一区").setRoleEvent(BRSdkRole.Event.online));
        waitForEvent("role:success");
        waitFor(() -> server.juheRoles.containsKey("r1"));
        assertEquals("2", server.juheRoles.get("r1").get("reportId"));
        waitFor(() -> KyzhLib.roles.containsKey("r1"));

        // a missing field skips the report; the vendor still gets the role
        GameRoleParams partial = new GameRoleParams();
        partial.setRoleId("r2");
        // An empty role name skips the server report, but the vendor still gets role r2.
        partial.setRoleName("");
        SDKAPI.getInstance().submitRoleInfo(activity, partial);
        waitFor(() -> KyzhLib.roles.containsKey("r2"));
        assertFalse(server.juheRoles.containsKey("r2"));

        // refused by the backend: the game hears the failure
        events.clear();
        // With the tokens cleared the backend refuses the report, and role:error is the only
        // event.
        server.tokens.clear();
        BRSdkApi.getInstance().onUpRole(new BRSdkRole().setRoleId("r3").setRoleName("hero").setServerId("s1")
                .setRoleEvent(BRSdkRole.Event.online));
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("role:error"), events);
    }

    @Test
    public void payOrdersAndWaitsForTheVendor() throws Exception {
        login();
        // A price of 648 reaches the server's order as amount 6.48, that is 648 divided by 100.
        BRSdkPay pay = new BRSdkPay().setProductId("p1").setProductName("钻石").setProductPrice(648)
                .setRoleId("r1").setRoleName("hero").setServerId("s1");
        BRSdkApi.getInstance().onPay(pay);
        WebDialog page = waitForDialog(WebDialog.class);
        // The page script's report with state 1 leaves the order in pendingPays, and the game
        // hears nothing until the vendor finishes it.
        finishPay(page, pay.getOrderNum(), 1);
        waitFor(() -> !KyzhLib.pendingPays.isEmpty());
        String order = KyzhLib.pendingPays.keySet().iterator().next();
        assertEquals("6.48", server.juheOrders.get(order).get("amount"));
        assertFalse(events.contains("pay:success"));
        // Completing the pending order ends in pay:success.
        KyzhLib.completePay(order);
        waitForEvent("pay:success");

        // the vendor's cancel ends in an error for the game
        events.clear();
        BRSdkApi.getInstance().onPay(pay);
        WebDialog again = waitForDialog(WebDialog.class);
        finishPay(again, pay.getOrderNum(), 1);
        waitFor(() -> !KyzhLib.pendingPays.isEmpty());
        // Cancelling the new pending order ends in pay:error.
        KyzhLib.cancelPay(KyzhLib.pendingPays.keySet().iterator().next());
        waitForEvent("pay:error");
    }

    @Test
    public void payBeforeLoginFailsWith1005() {
        initSdkapi();
        AtomicReference<Integer> code = new AtomicReference<>();
        // With SDKAPI initialised but nobody logged in, the failure with code 1005 has arrived by
        // the time pay returns.
        SDKAPI.getInstance().pay(activity, new PayParams(), new PurchaseCallBackListener() {
            public void onOrderId(String orderId) {
            }

            public void onSuccess() {
            }

            public void onFailure(int c, String message) {
                code.set(c);
            }

            public void onCancel() {
            }

            public void onComplete() {
            }
        });
        assertEquals(Integer.valueOf(1005), code.get());
    }

    @Test
    public void logoutAndExitGoThroughTheChannel() {
        login();
        // Logout clears both the vendor user and the SDK's login state.
        BRSdkApi.getInstance().onLogout();
        waitForEvent("logout:success");
        assertNull(KyzhLib.user);
        assertFalse(ConfigStore.isLoggedIn());

        // the demo channel has no exit dialog of its own: the SDK's dialog asks
        BRSdkApi.getInstance().onExit();
        // ExitDialog's positive button leads to exit:cancel.
        click(waitForDialog(ExitDialog.class), R.id.brPositive);
        waitForEvent("exit:cancel");

        // These two calls are checked only by the latest toast differing from the text below.
        SDKAPI.getInstance().showFloatWindow(activity);
        SDKAPI.getInstance().dismissFloatView(activity);
        assertNotEquals("没有实现该方法", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVendorLogOffReachesTheGame() {
        login();
        // A log-off started on the vendor side reaches the game as logout:success.
        KyzhLib.logOffUser();
        waitForEvent("logout:success");
    }

    @Test
    public void activityEventsAndHelperCallsReachTheirTargets() throws Exception {
        init();
        assertTrue(ActivityTracker.getInstance() != null);
        // Both results are forwarded with arbitrary values and only need to return without
        // throwing.
        BRSdkApi.getInstance().onActivityResult(1, 0, null);
        BRSdkApi.getInstance().onRequestPermissionsResult(2, new String[0], new int[0]);

        AtomicReference<String> relayed = new AtomicReference<>();
        // A GET is sent to the server page, and the answer goes to one of two callbacks; both set
        // relayed, so the wait ends either way, and the check requires relay=1 in the answer.
        BRSdkChannel.onRedirect(server.base() + "page?relay=1", BRSdkChannel.ReqMode.get, null, null, relayed::set, relayed::set);
        waitFor(() -> relayed.get() != null);
        assertTrue(relayed.get().contains("relay=1"));

        // A registration event reaches the server with adAction "register".
        BRSdkChannel.onLogEvent(BRSdkChannel.SdkEvent.reg, "toutiao", "ad1", java.util.Map.of("uid", "7"));
        waitFor(() -> !server.adEvents.isEmpty());
        assertEquals("register", server.adEvents.get(0).get("adAction"));
    }
}
