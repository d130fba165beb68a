/*
 * Tests the steps a login result can ask for before the game receives "login:success": the trumpet
 * picker, a cover image, the bulletin, phone binding, the identity form, and the guide followed by
 * the ControlDialog. Each test sets flags or extra JSON on the test server, logs in, then answers
 * each dialog in the order it appears. Afterwards it checks server state, recorded events and the
 * logged-in user. initAndLoginAsync only submits the login form, so the test must finish whatever
 * follows. The inherited initAndLogin is used where the login should end with no input.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.widget.pager.ViewPager;

import java.time.Duration;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The steps the login result asks for before onLoginFinished. */
public class AfterLoginTest extends SdkTestCase {

    /**
     * Asks the adapter for a new row view at the position, passing no view to reuse, instead of
     * reading the ListView's laid-out children.
     */
    private View row(SplashDialog picker, int position) {
        ListView list = picker.findViewById(R.id.brTptList);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void trumpetsAreListedAddedRenamedAndEntered() throws Exception {
        // With trumpetPicker set, the login is expected to stop at a SplashDialog. It starts with
        // one row and a hidden status view, and no login event may arrive until a row is entered.
        server.trumpetPicker = true;
        initAndLoginAsync();
        SplashDialog picker = waitForDialog(SplashDialog.class);
        ListView list = picker.findViewById(R.id.brTptList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, picker.findViewById(R.id.brTptStatus).getVisibility());
        assertFalse(events.contains("login:success"));

        // Adding makes a second entry, and the new one is expected at position 0 named "小号2",
        // ahead of the first.
        click(picker, R.id.brTptAdd);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = row(picker, 0);
        assertEquals("小号2", ((TextView) row.findViewById(R.id.brTptName)).getText().toString());

        // The write button opens the editor inside the same row. Submitting renames the entry, and
        // the test polls the row's name text until the new remark shows.
        row.findViewById(R.id.brTptWrite).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.brTptEditor).getVisibility());
        ((TextView) row.findViewById(R.id.brTptInput)).setText("副号");
        row.findViewById(R.id.brTptSubmit).performClick();
        waitFor(() -> "副号".contentEquals(((TextView) row.findViewById(R.id.brTptName)).getText()));
        // On the server the added trumpet is the second value of the account's trumpets, and its
        // stored remark must match what was typed.
        JSONObject added = (JSONObject) server.accounts.get("player1").trumpets.values().toArray()[1];
        assertEquals("副号", added.getString("remark"));

        // Entering the row ends the login as that trumpet's userId, not as the account's first
        // one.
        row.findViewById(R.id.brTptEnter).performClick();
        waitForEvent("login:success");
        assertEquals(added.getString("userId"), loginUser.getUserId());
        assertTrue(ConfigStore.isLoggedIn());
    }

    @Test
    public void theFirstTrumpetIsEnteredAfterFifteenSeconds() {
        server.trumpetPicker = true;
        initAndLoginAsync();
        SplashDialog picker = waitForDialog(SplashDialog.class);
        waitForList(picker);
        // Ten seconds is below the 15 s countdown, so no login yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(events.contains("login:success"));
        // the list binds its first row again: its countdown starts over from 15 s
        ((android.widget.ArrayAdapter<?>) ((ListView) picker.findViewById(R.id.brTptList)).getAdapter()).notifyDataSetChanged();
        // This makes 20 s since the picker showed but only 10 s since the rebind. No login here
        // proves the rebind restarted the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(events.contains("login:success"));
        // Six more seconds make 16 s since the rebind, past 15 s. The first row is then entered
        // and the reported user is the account's own userId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitForEvent("login:success");
        assertEquals(server.accounts.get("player1").userId, loginUser.getUserId());
    }

    /**
     * Waits until the picker list holds its single row.
     */
    private void waitForList(SplashDialog picker) {
        ListView list = picker.findViewById(R.id.brTptList);
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void coverBulletinPhoneAndIdentifyComeBeforeTheLoginEnds() throws Exception {
        // These settings, plus kfPicData and noticeData in the login extras, lead to four dialogs
        // in turn: cover, bulletin, phone binding, identity.
        server.phoneShowType = 2;
        server.identifyShow = "1";
        server.loginExtras
                .put("kfPicData", new JSONObject().put("picUrl", server.base() + "cover.png").put("skipUrl", server.base() + "page?kf"))
                .put("noticeData", new JSONArray()
                        .put(new JSONObject().put("id", "n1").put("title", "维护").put("url", server.base() + "page?n1"))
                        .put(new JSONObject().put("id", "n2").put("title", "活动").put("url", server.base() + "page?n2")));
        initAndLoginAsync();

        CoverDialog cover = waitForDialog(CoverDialog.class);
        // Tapping the cover starts an activity whose data is the skipUrl.
        click(cover, R.id.brCover);
        assertEquals(server.base() + "page?kf", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        BulletinDialog bulletin = waitForDialog(BulletinDialog.class);
        ViewPager pager = bulletin.findViewById(R.id.brViewPage);
        // Two notices give two pager children.
        assertEquals(2, pager.getChildCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        // Cancelling the bulletin and the phone binding does not stop the chain. The identity
        // dialog still follows, and only submitting it brings login:success, with the name stored
        // on the server.
        bulletin.cancel();

        BindPhoneDialog bind = waitForDialog(BindPhoneDialog.class);
        bind.cancel();

        IdentifyDialog identify = waitForDialog(IdentifyDialog.class);
        type(identify, R.id.brFullName, "张三");
        type(identify, R.id.brIDCode, "110101199001011234");
        click(identify, R.id.brSubmit);
        waitForEvent("login:success");
        assertEquals("张三", server.accounts.get("player1").realName);

        // shown again after it closed, the bulletin has its two notices on fresh pages
        bulletin.showSafely();
        assertEquals(2, pager.getChildCount());
        // Index 2 on a two-page pager ends on page 0, not page 1, so the pager wraps around
        // instead of clamping.
        pager.setCurrentItem(2);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aCoverThatCannotBeFetchedIsSkipped() throws Exception {
        // The cover URL cannot be fetched, yet initAndLogin still ends with no LoadingDialog left
        // showing and with the floating ball visible.
        server.loginExtras.put("kfPicData", new JSONObject().put("picUrl", "http://127.0.0.1:1/cover.png"));
        initAndLogin();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        assertEquals(View.VISIBLE, BRUIFloating.getCurrent().getVisibility());
    }

    @Test
    public void theGuideShowsOnceThenTheWelfareCentre() throws Exception {
        // One guide picture under key "w1" and one float item. Tapping the guide layout opens the
        // ControlDialog and records "w1" in the "guides" set in BRShared.
        server.loginExtras.put("floatConfData", new JSONObject().put("welfareTips", new JSONObject()
                .put("key", "w1").put("list", new JSONArray()
                        .put(new JSONObject().put("portPic", server.base() + "g1.png").put("landPic", server.base() + "g1.png")))));
        server.loginExtras.put("floatItemData", new JSONArray()
                .put(new JSONObject().put("name", "福利").put("iconA", server.base() + "a.png").put("iconB", server.base() + "b.png")
                        .put("url", server.base() + "page?w=1")));
        initAndLogin();
        GuideDialog guide = waitForDialog(GuideDialog.class);
        guide.findViewById(R.id.brLayout).performClick();
        ControlDialog centre = waitForDialog(ControlDialog.class);
        assertTrue(BRShared.get("guides", new HashSet<String>()).contains("w1"));
        centre.dismiss();
    }

    /** Logs in without waiting for the end: the steps after the login come first. */
    private void initAndLoginAsync() {
        // The guard keeps the account from being added twice when it already exists.
        if (!server.accounts.containsKey("player1")) {
            server.addAccount("player1", "secret1");
        }
        // init:success must arrive before onLogin, since the login dialog is awaited right after.
        com.welvolor.android.core.BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        com.welvolor.android.core.BRSdkApi.getInstance().onLogin();
        UserSession login = waitForDialog(UserSession.class);
        type(login, R.id.brAccount, "player1");
        type(login, R.id.brPassword, "secret1");
        ((android.widget.CheckBox) login.findViewById(R.id.brProtocol)).setChecked(true);
        // Returns right after the click without waiting for login:success, leaving the later
        // dialogs to the caller.
        click(login, R.id.brLogin);
    }
}
