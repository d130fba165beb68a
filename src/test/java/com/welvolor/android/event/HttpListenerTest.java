/*
 * Calls BRUtils.httpPost against the loopback server with a listener that records "ok:msg" or
 * "fail:msg". The tests check how BRHttpListener handles being offline, an HTML error page, a
 * refusal from the server, and a phone binding that must finish before the caller gets the answer.
 * Going online and offline is done through the shadow ConnectivityManager.
 */
package com.welvolor.android.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.ui.BindPhoneDialog;
import com.welvolor.android.ui.ConfirmDialog;
import com.welvolor.android.ui.NetworkCheckDialog;
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The paths every request goes through in BRHttpListener. */
public class HttpListenerTest extends SdkTestCase {

    /**
     * Filled in call order by the listeners that recording() builds.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * onFailure calls super first so the base class's handling, such as the toast, still runs
     * before the message is recorded.
     */
    private BRHttpListener recording() {
        return new BRHttpListener() {
            @Override
            protected void onSuccess(String json) throws Throwable {
                // The message from checkSuccess is recorded, so a normal answer gives
                // "ok:success".
                results.add("ok:" + checkSuccess(json).getMsg());
            }

            @Override
            protected void onFailure(Throwable tr, String msg) {
                super.onFailure(tr, msg);
                results.add("fail:" + msg);
            }
        };
    }

    /**
     * Captured on the first call, so going back online restores the same NetworkInfo.
     */
    private android.net.NetworkInfo wifi;

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (wifi == null) {
            wifi = cm.getActiveNetworkInfo();
        }
        // A null active network makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
    }

    @Test
    public void offlineShowsRetryAndNetworkCheckThenRetries() {
        // Offline, nothing is sent and a ConfirmDialog offers a retry or a network check.
        setOnline(false);
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/init"), null, recording());
        ConfirmDialog offline = waitForDialog(ConfirmDialog.class);
        assertNull(server.hits.get("/init"));

        // The negative button opens NetworkCheckDialog, whose message contains NONE while offline;
        // closing it returns to the offline dialog, which is still showing.
        click(offline, R.id.brNegative);
        NetworkCheckDialog check = waitForDialog(NetworkCheckDialog.class);
        waitFor(() -> ((TextView) check.findViewById(R.id.brMessage)).getText().toString().contains("NONE"));
        click(check, R.id.brPositive);
        waitFor(offline::isShowing);

        // Back online, the positive button retries, and the request reaches the server exactly
        // once.
        setOnline(true);
        click(offline, R.id.brPositive);
        waitFor(() -> results.contains("ok:success"));
        assertEquals(Integer.valueOf(1), server.hits.get("/init"));
    }

    @Test
    public void anHtmlErrorPageIsShownThenFails() {
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/missing"), null, recording());
        ConfirmDialog error = waitForDialog(ConfirmDialog.class);
        // The 404 page's title is shown, and the listener hears nothing until the dialog is
        // confirmed; then exactly one failure is recorded.
        assertEquals("404 Not Found", ((TextView) error.findViewById(R.id.brMessage)).getText().toString());
        assertTrue(results.isEmpty());
        click(error, R.id.brPositive);
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("fail:"));
    }

    @Test
    public void aRefusedAnswerFailsWithTheServersMessage() {
        // Without a login the server refuses /game_role; the failure carries the server's message,
        // and the same text is shown as a toast.
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/game_role"), null, recording());
        waitFor(() -> !results.isEmpty());
        assertEquals("fail:请先登录", results.get(0));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneBindingIsAskedBeforeTheAnswerIsHandled() {
        initAndLogin();
        // With type 2 the role report passes without a question; with type 1 BindPhoneDialog is
        // shown and no role event arrives until the binding is done.
        server.phoneShowType = 2;
        BRSdkApi.getInstance().onUpRole(new BRSdkRole().setRoleId("r1"));
        waitForEvent("role:success");

        server.phoneShowType = 1;
        events.clear();
        BRSdkApi.getInstance().onUpRole(new BRSdkRole().setRoleId("r2"));
        BindPhoneDialog bind = waitForDialog(BindPhoneDialog.class);
        assertEquals("请绑定手机", ((TextView) bind.findViewById(R.id.brMessage)).getText().toString());
        assertTrue(events.isEmpty());

        type(bind, R.id.brAccount, "13800000000");
        click(bind, R.id.brRequest);
        // Requesting a code stores it in server.smsCodes; the dialog must still be showing before
        // the code is typed.
        waitFor(() -> server.smsCodes.containsKey("13800000000") && bind.isShowing());
        type(bind, R.id.brSafety, server.smsCodes.get("13800000000"));
        click(bind, R.id.brSubmit);
        waitForEvent("role:success");
        // After submit, the server's account for the current token carries the bound phone.
        assertEquals("13800000000", server.tokens.get(ConfigStore.getToken()).phone);
    }
}
