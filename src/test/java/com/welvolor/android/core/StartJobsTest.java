/*
 * Tests the SDK's start-up jobs as the game calls them through BRSdkApi: the configuration read at
 * boot, the launcher activity, the consent dialog with its splash, runtime permission requests,
 * and init against the loopback server, including a missing key and an unreachable server. Each
 * test starts from the BaseChannel state that SdkTestCase builds and checks the dialogs, recorded
 * events, server hits or process kill.
 */
package com.welvolor.android.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.ui.BRUIPermission;
import com.welvolor.android.ui.BRUIPermission.Permission;
import com.welvolor.android.ui.ConfirmDialog;
import com.welvolor.android.ui.InitDialog;
import com.welvolor.android.ui.ProtocolDialog;
import com.welvolor.android.ui.SplashDialog;
import com.welvolor.android.utils.BRShared;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Boot, consent, permissions and init, called as the game calls BRSdkApi. */
public class StartJobsTest extends SdkTestCase {

    @Test
    public void bootReadsTheAssetsAndTracksTheGameActivity() {
        // These values come from the configuration loaded during the base setup, before any API
        // call; the OAID callback receives an empty string here.
        assertEquals("10001", ConfigStore.getAppId());
        assertEquals("android", ConfigStore.getPlatform());
        assertSame(activity, ActivityTracker.getCurrentActivity());
        assertEquals(Locale.forLanguageTag("zh-CN"), Locale.getDefault());
        assertFalse(ConfigStore.getInstallId().isEmpty());
        AtomicReference<String> oaid = new AtomicReference<>();
        BRSdkApi.getInstance().getOAID(oaid::set);
        assertEquals("", oaid.get());
    }

    @Test
    public void theLauncherForwardsToTheGamesActivity() {
        // setup() runs onCreate through onResume; the proxy must start the game's activity and
        // finish itself during those calls.
        com.welvolor.android.platform.ProxyActivity proxy =
                org.robolectric.Robolectric.buildActivity(com.welvolor.android.platform.ProxyActivity.class).setup().get();
        assertEquals("com.welvolor.example.GameActivity",
                shadowOf(proxy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void agreeingToTheProtocolIsStoredAndReported() {
        // splash type 2 shows its own image over the game for the Splash time (2 s)
        ConfigStore.getInstance().loadConfig("{\"SplashType\":2}");
        // With SplashType 2 loaded just before, the splash is the first dialog shown and the
        // protocol dialog is the latest.
        BRSdkApi.getInstance().onProtocol();
        ProtocolDialog dialog = waitForDialog(ProtocolDialog.class);
        SplashDialog splash = (SplashDialog) ShadowDialog.getShownDialogs().get(0);
        android.widget.ImageView image = (android.widget.ImageView) ((ViewGroup) ((ViewGroup) splash
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The image is the first child of the first child of the splash's content view.
        assertEquals(R.drawable.welvolor_splash2, shadowOf(image.getDrawable()).getCreatedFromResId());
        // 1500 ms is inside the 2 s splash time, and 1000 ms more reaches 2500 ms, past it; so the
        // splash shows at the first check and is gone at the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(splash.isShowing());
        // Agreeing stores the consent in BRShared, which the second onProtocol call reads.
        click(dialog, R.id.brPositive);
        waitForEvent("protocol:success");
        assertTrue(BRShared.getInstance().isProtocolAgreed());

        // once agreed, no dialog is shown again
        events.clear();
        // With consent stored, success comes without a dialog; the earlier dialog stays dismissed.
        BRSdkApi.getInstance().onProtocol();
        waitForEvent("protocol:success");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void denyingTheProtocolCancelsAndExits() {
        BRSdkApi.getInstance().onProtocol();
        // Declining reports cancel, stores no consent and kills the process, which ShadowProcess
        // records instead of ending the run.
        click(waitForDialog(ProtocolDialog.class), R.id.brNegative);
        waitForEvent("protocol:cancel");
        assertFalse(BRShared.getInstance().isProtocolAgreed());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void permissionsReportTheGrantedOnes() {
        // Only storage is granted in advance, so of STORAGE and PHONE the system is asked only for
        // READ_PHONE_STATE, and the callback waits for the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicReference<Permission[]> granted = new AtomicReference<>();
        BRSdkApi.getInstance().onPermission(new Permission[]{Permission.STORAGE, Permission.PHONE}, granted::set);
        assertNull(granted.get());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);

        // the game hands the result on
        BRSdkApi.getInstance().onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        // The phone request was denied, so the callback gets only STORAGE.
        assertEquals(Arrays.asList(Permission.STORAGE), Arrays.asList(granted.get()));

        // without the prompt only what is granted already comes back
        BRSdkApi.getInstance().onPermission(new Permission[]{Permission.PHONE}, granted::set, false);
        // The false argument skips the system prompt; PHONE is still not granted, so the array
        // comes back empty, not null.
        assertEquals(0, granted.get().length);
    }

    @Test
    public void initPostsToTheBackendAndReportsSuccess() {
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        // hits counts requests per path; init made exactly one request to /init.
        assertEquals(Integer.valueOf(1), server.hits.get("/init"));
        assertEquals("10001", ConfigStore.getInitResult().getGameId());
    }

    @Test
    public void initWithoutAppKeyShowsTheErrorThatExits() {
        // An empty app key stops init with the empty-params message before any request, so /init
        // is never hit; confirming the dialog kills the process.
        ConfigStore.getInstance().setAppKey("");
        BRSdkApi.getInstance().onInit();
        ConfirmDialog error = waitForDialog(ConfirmDialog.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welvolor_params_empty),
                ((android.widget.TextView) error.findViewById(R.id.brMessage)).getText().toString());
        click(error, R.id.brPositive);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(server.hits.get("/init"));
    }

    @Test
    public void aFailedInitShowsAnErrorWhoseButtonRetries() throws Exception {
        // With the server stopped, init fails; the wait rules out InitDialog instances so that it
        // stops on the error dialog.
        server.stop();
        BRSdkApi.getInstance().onInit();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof InitDialog));
        ConfirmDialog error = (ConfirmDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertFalse(events.contains("init:success"));

        // A new server on the same port is started before the retry and replaces the field, so
        // stopServer stops this one.
        server = new backend.SdkServer(java.net.URI.create(ConfigStore.getUserPhoneUrl("")).getPort(), ConfigStore.getAppKey()).start();
        click(error, R.id.brPositive);
        waitForEvent("init:success");
    }
}
