/*
 * Drives the floating ball's user centre from end to end. openCentre puts two tabs into the login
 * result, logs in, reports a role, clicks the ball and waits for the ControlDialog. The tests then
 * call that dialog's JS-bridge methods directly and check the loaded WebView URL, the ball's
 * visibility, the clipboard, toasts, started activities, the stored account history and the
 * server's records. The last test takes a different path: with a font scale of 1.3, login shows a
 * scale notice first. Accepting saves a screen scale and kills the process, and declining stores
 * -1.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.utils.AccountHistory;
import com.welvolor.android.utils.BRShared;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The floating ball's user centre and the JS bridge its page calls. */
public class UserCentreTest extends SdkTestCase {

    private ControlDialog openCentre() throws Exception {
        // The tabs come from the login result, so they must be set before initAndLogin; each entry
        // gives a name, two icon URLs and the page its tab loads.
        server.loginExtras.put("floatItemData", new JSONArray()
                .put(new JSONObject().put("name", "账号").put("iconA", server.base() + "a.png")
                        .put("iconB", server.base() + "b.png").put("url", server.base() + "page?tab=user"))
                .put(new JSONObject().put("name", "礼包").put("iconA", server.base() + "c.png")
                        .put("iconB", server.base() + "d.png").put("url", server.base() + "page?tab=gift")));
        initAndLogin();
        // The role report has to succeed before the ball is clicked, because every tab URL gets
        // this role's server id and role id appended.
        BRSdkApi.getInstance().onUpRole(new BRSdkRole().setRoleId("r9").setServerId("s1"));
        waitForEvent("role:success");
        BRUIFloating.getCurrent().performClick();
        return waitForDialog(ControlDialog.class);
    }

    private static String loaded(ControlDialog centre) {
        // Reads the URL the dialog's WebView last loaded through its Robolectric shadow, so no
        // page has to render.
        return shadowOf((WebView) centre.findViewById(R.id.brWebView)).getLastLoadedUrl();
    }

    @Test
    public void theBallOpensTheTabsOfTheLoginResult() throws Exception {
        ControlDialog centre = openCentre();
        // The ball is hidden while the centre is open; it is checked again after dismiss.
        assertEquals(View.GONE, BRUIFloating.getCurrent().getVisibility());
        // The tab bar is found by position, as the second child of the WebView's parent.
        RadioGroup tabs = (RadioGroup) ((android.view.ViewGroup) centre.findViewById(R.id.brWebView).getParent()).getChildAt(1);
        assertEquals(2, tabs.getChildCount());
        // The tab URL "page?tab=user" already has a query, so the role values are joined with "&",
        // giving "...page?tab=user&cpServerId=s1&cpRoleId=r9".
        assertEquals(server.base() + "page?tab=user&cpServerId=s1&cpRoleId=r9", loaded(centre));
        tabs.getChildAt(1).performClick();
        assertEquals(server.base() + "page?tab=gift&cpServerId=s1&cpRoleId=r9", loaded(centre));
        // Waits until the second tab's iconB URL, d.png, has been requested; hits counts requests
        // by path.
        waitFor(() -> server.hits.containsKey("/d.png"));

        centre.dismiss();
        // The effects of dismiss are posted to the main looper, and idling runs them before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, BRUIFloating.getCurrent().getVisibility());
    }

    @Test
    public void thePageChangesAccountAndPassword() throws Exception {
        ControlDialog centre = openCentre();
        centre.onPwdChangeJS("secret1", "secret2");
        // The history stores the password in the form BRNative.e gives, so the test compares
        // against e("secret2") rather than the plain text.
        assertEquals(com.brplug.brgame.BRNative.e("secret2"), AccountHistory.load().get(0).password);

        centre.changeAccountJS();
        // changeAccountJS logs out, and the logout also closes the dialog and clears ConfigStore's
        // login state.
        waitForEvent("logout:success");
        assertFalse(centre.isShowing());
        assertFalse(ConfigStore.isLoggedIn());
    }

    @Test
    public void thePageCopiesOpensAndCloses() throws Exception {
        ControlDialog centre = openCentre();
        centre.copyTextJS("GIFT-123");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        centre.openUrlByBrowserJS("http://127.0.0.1/news");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/news", view.getDataString());

        centre.openGameBoxJS();
        Intent box = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // In this test build, the box app is expected under the package "com.brgame.store.debug".
        assertEquals("com.brgame.store.debug", box.getComponent().getPackageName());

        centre.bindIdentifyJS();
        IdentifyDialog identify = waitForDialog(IdentifyDialog.class);
        type(identify, R.id.brFullName, "李四");
        // A three-digit ID number is refused with the toast below, so player1's realName stays
        // null.
        type(identify, R.id.brIDCode, "123");
        click(identify, R.id.brSubmit);
        waitFor(() -> "身份证号码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.accounts.get("player1").realName);
    }

    @Test
    public void thePageClosesItself() throws Exception {
        ControlDialog centre = openCentre();
        centre.exitWebViewJS();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(centre.isShowing());
    }

    @Test
    public void aLargeFontAsksToScaleAndRestarts() {
        // The font scale is set on the live configuration before AppHelper is initialised, so init
        // and login see 1.3.
        RuntimeEnvironment.getApplication().getResources().getConfiguration().fontScale = 1.3f;
        com.welvolor.android.utils.AppHelper.getInstance().init(RuntimeEnvironment.getApplication());
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        BRSdkApi.getInstance().onLogin();
        ScaleNoticeDialog notice = waitForDialog(ScaleNoticeDialog.class);
        click(notice, R.id.brPositive);
        TextView message = notice.findViewById(R.id.brMessage);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        // Moves the main looper two seconds ahead so that the delayed work started by accepting
        // has run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(BRShared.get("screenScale", 0) > 0);
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // declining is remembered and the login dialog follows
        BRShared.getInstance().setScreenScale(0);
        // Resetting the stored scale to 0 and clearing the kill record makes the next login show
        // the notice again.
        ShadowProcess.clearKilledProcesses();
        BRSdkApi.getInstance().onLogin();
        click(waitForDialog(ScaleNoticeDialog.class), R.id.brNegative);
        waitForDialog(UserSession.class);
        // -1 marks a declined notice, which is distinct from the 0 the scale was reset to above.
        assertEquals(-1, (int) BRShared.get("screenScale", 0));
    }
}
