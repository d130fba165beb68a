/*
 * Base class for Robolectric tests of the SDK. Before each test it rebuilds the SDK's singletons
 * by reflection, replays the Application start hooks of both the aggregation layer and BRSdkApi,
 * builds a host Activity and starts a loopback SdkServer on the port of the configured user URL.
 * The recorder turns each of the seven callbacks it implements into a "name:code" string in
 * events. Tests call BRSdkApi, then poll with waitFor, waitForEvent or waitForDialog, which pump
 * the main looper until a condition holds. Subclasses choose the channel by overriding
 * shippedChannel.
 */
package com.welvolor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;
import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.event.BREventListener;
import com.welvolor.android.ui.BRUIFloating;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SdkServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the SDK as a fresh process would (its singletons renewed, the Application's onCreate run
 * again), a host Activity and the loopback backend; records every BREventListener callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    /**
     * Replaced in startSdk for every test; a test that stops it may assign a new one, and
     * stopServer stops whichever one the field holds at the end.
     */
    protected SdkServer server;
    protected Activity activity;
    /**
     * Entries such as "init:success" are the callback's name, a colon and the state's code, in
     * arrival order; tests clear the list between phases.
     */
    protected final List<String> events = new ArrayList<>();
    /**
     * Set each time onLoginFinished fires, so it holds the last login's user.
     */
    protected BRSdkUser loginUser;
    protected BRSdkPay payResult;

    /**
     * A final field of the test, so it outlives the renewal of the singletons; startSdkAgain
     * registers it again on each new BRSdkApi.
     */
    protected final BREventListener recorder = new BREventListener() {
        public void onProtocolEnd(BRSdkState s) { events.add("protocol:" + s.getCode()); }
        public void onInitFinished(BRSdkState s) { events.add("init:" + s.getCode()); }
        public void onLoginFinished(BRSdkState s, BRSdkUser u) { loginUser = u; events.add("login:" + s.getCode()); }
        public void onUpRoleFinished(BRSdkState s, BRSdkRole r) { events.add("role:" + s.getCode()); }
        public void onPayFinished(BRSdkState s, BRSdkPay p) { payResult = p; events.add("pay:" + s.getCode()); }
        public void onLogoutFinished(BRSdkState s) { events.add("logout:" + s.getCode()); }
        public void onExitFinished(BRSdkState s) { events.add("exit:" + s.getCode()); }
    };

    @Before
    public void startSdk() throws Exception {
        startSdkAgain();
        server = new SdkServer(URI.create(ConfigStore.getUserPhoneUrl("")).getPort(), ConfigStore.getAppKey()).start();
    }

    /** Renews the SDK's singletons as a new process would, keeping the device's storage. */
    protected void startSdkAgain() {
        // Reflection failures become AssertionError, so a subclass can call this in the middle of
        // a test without declaring checked exceptions.
        try {
            renewSingletons();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Built after the tracker's fields are cleared, so this Activity becomes the current one
        // that the tests check.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BRSdkApi.getInstance().setEventListener(recorder);
    }

    /**
     * Order matters: SdkManager, ConfigStore and BRSdkApi get new instances and the tracker and UI
     * state is cleared first. Only then are the application hooks replayed, so they write into the
     * new objects and not into the previous test's objects.
     */
    private void renewSingletons() throws Exception {
        renew(SdkManager.class);
        renew(ConfigStore.class);
        // BRSdkApi's singleton is held in a field of the first constant of the nested enum
        // BRSdkApi$Instance, so the field is set on that constant rather than statically.
        Field api = Class.forName("com.welvolor.android.core.BRSdkApi$Instance").getDeclaredField("instance");
        api.setAccessible(true);
        api.set(Class.forName("com.welvolor.android.core.BRSdkApi$Instance").getEnumConstants()[0], create(BRSdkApi.class));
        // ActivityTracker itself is kept; its activity references and list are emptied so
        // activities from an earlier test are not reported as current.
        clear(ActivityTracker.getInstance(), "topActivity", "lastActivity");
        ((List<?>) get(ActivityTracker.getInstance(), "activities")).clear();
        clear(BRUIFloating.getInstance(), "current");
        clearStatic(Class.forName("com.welvolor.android.ui.BaseDialog"), "currentDialog");
        clearStatic(Class.forName("com.welvolor.android.ui.SplashDialog"), "pendingCallback", "currentSplash");

        // the aggregation SDK and the vendor SDK stand-in, as BRCApplication starts them
        setField(Class.forName("com.tellerel.gamesdk.core.app.KyzhAppManager"), "instance", "loaded", false);
        ((java.util.Map<?, ?>) get(com.tellerel.gamesdk.common.utils_base.parse.project.ProjectManager.getInstance(), "projects")).clear();
        // The aggregation layer is reset field by field: the loaded flag on the instance in
        // KyzhAppManager.instance is set to false, the project and config maps are emptied, and
        // the channel and account are cleared, so kyzhAppOnCreate below can load them again.
        clear(com.tellerel.gamesdk.common.utils_base.parse.channel.ChannelManager.getInstance(), "channel");
        ((java.util.Map<?, ?>) get(com.tellerel.gamesdk.common.data.config.ConfigManager.getInstance(), "values")).clear();
        com.tellerel.gamesdk.manager.init.InitManager.getInstance().setInitialized(false);
        ((List<?>) get(com.tellerel.gamesdk.manager.account.AccountManager.getInstance(), "listeners")).clear();
        clear(com.tellerel.gamesdk.manager.account.AccountManager.getInstance(), "account");
        clearStatic(com.tellerel.gamesdk.api.SDKAPI.class, "INSTANCE");
        // KyzhLib's static user, forced login error and pending pays are reset; tests set
        // loginError and read user and pendingPays to drive and watch the vendor side.
        com.tellerel.sdk2.init.KyzhLib.user = null;
        com.tellerel.sdk2.init.KyzhLib.loginError = null;
        com.tellerel.sdk2.init.KyzhLib.pendingPays.clear();
        Application app = RuntimeEnvironment.getApplication();
        // attachBaseContext and then onCreate, in the order an Application runs them, with the
        // Robolectric application as both the application and its base context.
        com.tellerel.gamesdk.api.SDKAPI.getInstance().kyzhAppAttachBaseContext(app, app);
        com.tellerel.gamesdk.api.SDKAPI.getInstance().kyzhAppOnCreate(app);

        // BRSdkApi's own Application hook runs after the aggregation layer has started.
        BRSdkApi.getInstance().onAppCreate(app);
        // By default the tests swap in BaseChannel and its config so the SDK's own dialogs are
        // exercised; a subclass returning true keeps the channel that the shipped config selected.
        if (!shippedChannel()) {
            // the SDK's own UI: the plain platform instead of the shipped channel
            ConfigStore.getInstance().loadRemoteConfig("{\"brChannel\":\"com.welvolor.android.platform.BaseChannel\"}");
            com.welvolor.android.core.SdkManager.setPlatform(new com.welvolor.android.platform.BaseChannel());
            ActivityTracker.getInstance().clearListener(null);
        }
    }

    /** Whether the test runs the channel the shipped welvolor_channel.json selects (JiuWuYouChannel). */
    protected boolean shippedChannel() {
        // Default false, so renewSingletons installs BaseChannel.
        return false;
    }

    /**
     * Reads the object held in the class's static instanceField, then sets the field called name
     * on that object.
     */
    private static void setField(Class<?> type, String instanceField, String name, Object value) throws Exception {
        Field holder = type.getDeclaredField(instanceField);
        holder.setAccessible(true);
        Object target = holder.get(null);
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Runs after each test and stops whichever server the field holds at that time.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, but each pass moves the main looper's clock 100 ms
        // ahead, so about 1000 passes in 10 s can run tasks delayed by many seconds. The 10 ms
        // sleep lets background threads, such as the HTTP client and the server, make progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message lists the events recorded so far, which shows how far the flow got.
                throw new AssertionError("timed out waiting; events " + events);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Matches an exact string such as "login:success" anywhere in events, so an entry recorded
     * before the last clear also counts.
     */
    protected void waitForEvent(String event) {
        waitFor(() -> events.contains(event));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T waitForDialog(Class<T> type) {
        // Waits until the most recently created dialog has the type and is showing; an earlier
        // dialog of that type that was later covered does not count.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        // One more idle runs the tasks that were posted while the dialog was shown, before the
        // test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper after the click so the work the click posted has run when this
     * returns; a missing id gives a null view and a NullPointerException.
     */
    protected static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no focus or key events.
     */
    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The pay page's script reports the order's result through the page's JS bridge. */
    protected static void finishPay(Dialog page, String order, int state) {
        // getMethod finds only public methods, on the dialog's runtime class; a missing method or
        // a failing call becomes AssertionError.
        try {
            java.lang.reflect.Method finish = page.getClass().getMethod("gamePayFinishJS", String.class, int.class);
            finish.setAccessible(true);
            finish.invoke(page, order, state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Init, then log in through the login dialog as the player does. */
    protected void initAndLogin() {
        // The account must exist on the loopback server before login, and init must have reported
        // success before onLogin is called.
        server.addAccount("player1", "secret1");
        BRSdkApi.getInstance().onInit();
        waitForEvent("init:success");
        BRSdkApi.getInstance().onLogin();
        Dialog login = waitForDialog(com.welvolor.android.ui.UserSession.class);
        type(login, R.id.brAccount, "player1");
        type(login, R.id.brPassword, "secret1");
        ((android.widget.CheckBox) login.findViewById(R.id.brProtocol)).setChecked(true);
        // The protocol box is ticked before the click; the final wait needs the server to accept
        // player1/secret1.
        click(login, R.id.brLogin);
        waitForEvent("login:success");
    }

    /**
     * Calls the no-argument constructor even when it is private, so singletons with hidden
     * constructors can be rebuilt.
     */
    private static Object create(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Replaces the class's static instance field with a new object from create.
     */
    private static void renew(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, create(type));
    }

    /**
     * getDeclaredField searches only the runtime class, so a field declared in a superclass throws
     * NoSuchFieldException; clear behaves the same way.
     */
    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void clear(Object target, String... names) throws Exception {
        for (String name : names) {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, null);
        }
    }

    /**
     * Sets each named static field to null; a primitive field would make Field.set throw.
     */
    private static void clearStatic(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
