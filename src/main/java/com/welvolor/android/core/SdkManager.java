/*
 * Drives the SDK lifecycle from a single singleton. Init loads the config files into ConfigStore,
 * picks the channel class by reflection and, in debug runs, loads a debugging dex. The numbered
 * steps (protocol, params, splash and login, role, pay, logout dialog, exit) each hand work to a
 * dialog or to the channel, mostly on the main thread. The matching onXEnd methods log the
 * outcome, record it with BRDevtool and then notify every registered BREventListener on the main
 * thread. Several steps call init lazily when no Application is stored yet, and the login and
 * logout results keep the floating state in step with ConfigStore.isLoggedIn.
 */
package com.welvolor.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import com.brplug.brgame.BRNative;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;
import com.welvolor.android.event.BREventListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.platform.BaseChannel;
import com.welvolor.android.ui.BRUIPermission;
import com.welvolor.android.ui.ConfirmDialog;
import com.welvolor.android.ui.InitDialog;
import com.welvolor.android.ui.LogoutDialog;
import com.welvolor.android.ui.PayDialog;
import com.welvolor.android.ui.RoleUploadDialog;
import com.welvolor.android.ui.SplashDialog;
import com.welvolor.android.ui.UpdateDialog;
import com.welvolor.android.utils.AppHelper;
import com.welvolor.android.utils.BRDevtool;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK Management
 */
public class SdkManager {
    /**
     * Singleton
     */
    private static SdkManager instance = new SdkManager();
    public static SdkManager getInstance() {
        return instance;
    }

    static void init(Application app) {
        // A stored Application marks init as done. It is stored only after the main-process check,
        // so in other processes every later call runs these checks again.
        if (BRUtils.isNotEmpty(getApplication())) {
            BRLogger.d("Repeat initialization");
            return;
        }

        if (BRUtils.isEmpty(app)) {
            // With no Application passed in, one is obtained by reflection; if that also fails,
            // nothing is initialized.
            app = BRUtils.reflectApplication();
            if (BRUtils.isEmpty(app)) {
                BRLogger.d("Failed to reflect Context");
                return;
            }
        }

        /**
         * Non-main Process Protection
         * Avoid initializing Application from other processes
         */
        if (!BRUtils.isMainProcess(app)) {
            BRLogger.d("Disable non-main process initialization");
            return;
        }

        // Stored before any config is loaded, so getApplication is non-null for the rest of init
        // and for any re-entrant call.
        getInstance().application = app;
        //Read signature configuration
        ConfigStore.getInstance().loadSignConfig(BRUtils.readAssetsString("welvolor_sign_config.json"));

        // Uses the UserPhone base from the signature config just loaded, or the BRSdkConfig
        // default, so this call must follow loadSignConfig.
        BRNative.set(ConfigStore.getUserPhoneUrl(""));
        // The channel config is merged into remoteConfig before the welvolor_channel.json asset is
        // merged into the same map.
        ConfigStore.getInstance().loadRemoteConfig(BRUtils.readChannelConfig(app));
        //Read configuration
        ConfigStore.getInstance().loadConfig(BRUtils.readAssetsString("welvolor_config.json"));
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

        BRLogger.d("v%s", "9.6.1");
        ConfigStore.getInstance().loadRemoteConfig(BRUtils.readAssetsString("welvolor_channel.json"));
        AppHelper.getInstance().init(app);
        BRDevtool.init(app);
        // The channel class name comes from remoteConfig, so both remote loads must run before
        // this.
        setPlatform(createPlatform());

        loadStetho(app);
    }

    private static void loadStetho(Application app) {
        try {
            // The debug flag is the ddd entry set by loadSignConfig; in non-debug runs nothing is
            // extracted or loaded.
            if (!ConfigStore.isDebug()) return;

            File dexDir = app.getDir("brgame", Context.MODE_PRIVATE);
            File dexFile = new File(dexDir, "brplug-stetho-core.dex");
            // The dex is written into the app's private brgame directory. It is then loaded from
            // there with the app's class loader as parent, so its classes can see okhttp3 and the
            // app's own classes.
            BRUtils.extractDex(app, dexFile);

            DexClassLoader dexClassLoader = new DexClassLoader(dexFile.getAbsolutePath(), null, null, app.getClassLoader());
            Class<?> stetho = dexClassLoader.loadClass("com.brplug.facebook.stetho.Stetho");
            // initializeWithDefaults is static, so invoke gets null as the target and the
            // Application as the argument.
            stetho.getMethod("initializeWithDefaults", Context.class).invoke(null, app);
            BRLogger.d("Load facebook stetho success");

            Class<?> interceptor = dexClassLoader.loadClass("com.brplug.facebook.stetho.okhttp3.StethoInterceptor");
            // A new client is built from the shared one with the network interceptor added, and
            // then stored back through setOkHttp.
            OkHttpClient.Builder builder = BRUtils.getOkHttp().newBuilder();
            builder.addNetworkInterceptor((Interceptor) interceptor.newInstance());
            BRUtils.setOkHttp(builder.build());
            BRLogger.d("Load facebook stetho interceptor success");
        } catch (Throwable tr) {
            // Any failure, including one after Stetho has already started, is only a warning, and
            // init still completes.
            BRLogger.w(tr, "Load facebook failed");
        }
    }

    private static BaseChannel createPlatform() {
        BaseChannel platform;

        try {
            // Any Throwable here, from a missing class to a failed cast, falls back to a plain
            // BaseChannel, so getPlatform is non-null after init.
            String clazz = ConfigStore.getPlatformClassName();
            platform = (BaseChannel) Class.forName(clazz).newInstance();
            BRLogger.d("Plugin: %s", clazz);
        } catch (Throwable tr) {
            BRLogger.e(tr, "No third-party plugins found");
            platform = new BaseChannel();
        }

        return platform;
    }

    /**
     * Global Listener
     */
    static void addEventListener(BREventListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!getInstance().listeners.contains(listener)) {
            getInstance().listeners.add(listener);
        }
    }
    static void removeEventListener(BREventListener listener) {
        getInstance().listeners.remove(listener);
    }
    //All registered listeners
    private final List<BREventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Third Party Platform
     */
    //Platform
    public static void setPlatform(BaseChannel platform) {
        // Public, so the channel can be replaced after init. Every step reads it through
        // getPlatform at call time.
        getInstance().platform = platform;
    }
    //Application
    private Application application;
    public static Application getApplication() {
        return getInstance().application;
    }
    //Platform
    private BaseChannel platform;
    public static BaseChannel getPlatform() {
        return getInstance().platform;
    }

    private SdkManager() { }

    //Shows the splash after a short delay, then runs the given task
    void postRunnable(Runnable runnable) {
        // The task runs only when SplashDialog.showSplash invokes it, at the earliest 100 ms after
        // this call.
        BRUtils.postDelayed(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                SplashDialog.showSplash(runnable);
            }
        }, 100);
    }

    public void setFloating(Activity activity, boolean value) {
        // Only a change from the cached state reaches the channel. The cache is updated before
        // posting, so a second identical call made before the post runs is already treated as a
        // repeat.
        if (value != ConfigStore.isFloating()) {
            BRLogger.d("[onFloating] %s", String.valueOf(value));
            //Cache
            ConfigStore.getInstance().setFloatState(value);
            //main thread
            BRUtils.mainThread(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    // activity may be null, since login and logout pass null here.
                    getPlatform().doFloating(activity, value);
                }
            });
        } else {
            BRLogger.d("[onFloating] Repeat %s", String.valueOf(value));
        }
    }

    //step one
    void checkProtocolState() {
        // Lazy init for callers that skip the Application hook.
        if (BRUtils.isEmpty(getApplication())) {
            init(BRUtils.reflectApplication());
        }

        postRunnable(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Without a stored agreement, the channel's main UI is shown and this method
                // reports nothing itself. With an agreement, success is reported at once with an
                // empty message.
                if (!BRShared.getInstance().isProtocolAgreed()) {
                    getPlatform().showMainUi();
                } else {
                    onProtocolEnd(BRSdkState.success(""));
                }
            }
        });
    }
    //Protocol Completion Notice
    public void onProtocolEnd(final BRSdkState state) {
        // Every onXEnd below follows the same pattern: log, record with BRDevtool, then notify
        // listeners on the main thread. Because listeners is a CopyOnWriteArrayList, a listener
        // that unregisters during the loop does not disturb it.
        BRLogger.d("[onProtocolEnd] (%s)", state.getCode());
        BRDevtool.getInstance().record("onProtocolEnd", new Object[]{state});
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onProtocolEnd(state);
                }
            }
        });
    }

    //step two
    void checkParams() {
        if (BRUtils.isEmpty(getApplication())) {
            init(BRUtils.reflectApplication());
        }

        postRunnable(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Both AppId and AppKey must be non-empty, whether they were set through setAppId
                // and setAppKey or loaded from the config files.
                if (BRUtils.isEmpty(ConfigStore.getAppId()) || BRUtils.isEmpty(ConfigStore.getAppKey())) {
                    ConfirmDialog.createError(getApplication().getString(R.string.welvolor_params_empty))
                            .setPositiveButton(R.string.welvolor_close_text, (d) -> onCloseClick(d)).showSafely();
                } else {
                    new InitDialog().showSafely();
                }
            }

            private void onCloseClick(ConfirmDialog dialog) {
                // Closing the error dialog ends the app, so init never continues without
                // credentials.
                BRUtils.exitApp();
            }
        });
    }
    //Initialization Completion Notice
    public void onInitEnd(final BRSdkState state) {
        BRLogger.d("[onInitEnd] (%s)", state.getCode());
        BRDevtool.getInstance().record("onInitEnd", new Object[]{state});
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onInitFinished(state);
                }
            }
        });
    }

    //step three
    void showSplash(final boolean show) {
        // Polls every 500 ms while no init result is stored, with no retry limit, so login waits
        // for a successful parseInitResult.
        if (BRUtils.isEmpty(ConfigStore.getInitResult())) {
            BRUtils.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    showSplash(show);
                }
            }, 500);
            return;
        }

        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // When the init result allows a game download, the update dialog is shown first
                // and login is dispatched only once it is dismissed. In both branches, show is
                // passed through unchanged.
                if (ConfigStore.getInitResult().canDownloadGame()) {
                    new UpdateDialog() {
                        @Override
                        public void onDismiss(DialogInterface i) {
                            super.onDismiss(i);
                            getPlatform().dispatchLogin(show);
                        }
                    }.showSafely();
                } else {
                    getPlatform().dispatchLogin(show);
                }
            }
        });
    }
    //Landing Completion Notice
    public void onLoginEnd(final BRSdkState state, final BRSdkUser user) {
        BRLogger.d("[onLoginEnd] (%s) %s", state.getCode(), BRJson.toJson(user));
        BRDevtool.getInstance().record("onLoginEnd", new Object[]{state, user});
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Listeners hear the result before the floating state changes.
                for (BREventListener listener : listeners) {
                    listener.onLoginFinished(state, user);
                }

                if (state.getCode() == BRSdkState.Code.success) {
                    // On success the floating state follows isLoggedIn, so a success without a
                    // token in the stored login result turns floating off.
                    setFloating(null, ConfigStore.isLoggedIn());
                }
            }
        });
    }

    //step four
    void showRoleDialog(final BRSdkRole role) {
        // Role upload and payment both require a token in ConfigStore; without one, a toast is
        // shown and nothing is dispatched.
        if (!ConfigStore.isLoggedIn()) {
            BRUtils.shortToast(getApplication().getString(R.string.welvolor_not_login));
            return;
        }

        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                new RoleUploadDialog(role).showSafely();
            }
        });
    }
    //Upper Character Completion Notice
    public void onUpRoleEnd(BRSdkState state, final BRSdkRole role) {
        BRLogger.d("[onUpRoleEnd] (%s) %s", state.getCode(), BRJson.toJson(role));
        BRDevtool.getInstance().record("onUpRoleEnd", new Object[]{state});
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onUpRoleFinished(state, role);
                }
            }
        });
    }

    //step five
    void showPayDialog(final BRSdkPay pay) {
        if (!ConfigStore.isLoggedIn()) {
            BRUtils.shortToast(getApplication().getString(R.string.welvolor_not_login));
            return;
        }

        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // The payment dialog is started with start rather than showSafely.
                new PayDialog(pay).start();
            }
        });
    }
    //Pay Completion Notice
    public void onPayEnd(BRSdkState state, final BRSdkPay pay) {
        BRLogger.d("[onPayEnd] (%s) %s", state.getCode(), BRJson.toJson(pay));
        BRDevtool.getInstance().record("onPayEnd", new Object[]{state, pay});
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onPayFinished(state, pay);
                }
            }
        });
    }

    //step six
    void showAgreement() {
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // This step shows the LogoutDialog.
                new LogoutDialog().showSafely();
            }
        });
    }
    //Logout Complete Notice
    public void onLogoutEnd(final BRSdkState state) {
        BRLogger.d("[onLogoutEnd] (%s)", state.getCode());
        BRDevtool.getInstance().record("onLogoutEnd", new Object[]{state});
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Listeners run before clearLogin, so during the callback ConfigStore still
                // returns the old token and user id.
                for (BREventListener listener : listeners) {
                    listener.onLogoutFinished(state);
                }

                //Account Exit Notification ~ Remove After Logout
                if (state.getCode() == BRSdkState.Code.success) {
                    // After clearing, isLoggedIn is false, which turns floating off if it was on.
                    ConfigStore.getInstance().clearLogin();
                    setFloating(null, ConfigStore.isLoggedIn());
                }
            }
        });
    }

    //step seven
    void logoutPlatform() {
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Exit is delegated to the channel; the app itself ends only through onExitEnd
                // with a success code.
                getPlatform().dispatchExit();
            }
        });
    }
    //Exit Complete Notice
    public void onExitEnd(final BRSdkState state) {
        BRLogger.d("[onExitEnd] (%s)", state.getCode());
        BRDevtool.getInstance().record("onExitEnd", new Object[]{state});
        //main thread
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onExitFinished(state);
                }

                if (state.getCode() == BRSdkState.Code.success) {
                    // Quits only after every listener has been told of the success.
                    BRUtils.exitApp();
                }
            }
        });
    }

    /**
     * Request accompanying permissions
     */
    public void requestPermissions(BRUIPermission.Permission[] types,
                                   BRValueListener<BRUIPermission.Permission[]> listener,
                                   boolean isFroce) {
        if (BRUtils.isEmpty(getApplication())) {
            // Lazy init here too, since permissions may be requested before any other step.
            init(BRUtils.reflectApplication());
        }
        BRUIPermission.request(types, listener, isFroce);
    }

    ConfigStore getSdkData() {
        // Same singleton that ConfigStore.getInstance returns.
        return ConfigStore.getInstance();
    }
    void onConfigurationChanged(Configuration newConfig) {
        // Forwards to the activity tracker that init registers for lifecycle callbacks.
        ActivityTracker.getInstance().onConfiguration(newConfig);
    }
}
