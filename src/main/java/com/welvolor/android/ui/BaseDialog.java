/*
 * Full-screen, transparent dialog base that wraps every layout in one container, keeps a shared
 * static reference to the last dialog shown, and hides the SDK floating window while a dialog is
 * up, restoring it on hide or dismiss when the user is logged in. The constructor prepares the
 * window before any content exists. Subclasses then call setContentView, which caches the optional
 * close, title and message views used by setTitle, setMessage and setCancelable. The same object
 * also carries JavaScript bridge methods, and every one except the password handler posts its work
 * to the main thread.
 */
package com.welvolor.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brplug.brgame.BRNative;
import com.welvolor.android.R;
import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.data.BRInitResult;
import com.welvolor.android.utils.AccountUtils;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;
import com.welvolor.android.utils.BRUtils.Worker;

import java.lang.reflect.Field;

import org.json.JSONException;

/**
 * Common dialog class.
 */
public abstract class BaseDialog extends Dialog
        implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * Last dialog that reached onShow, shared by all subclasses. onShow dismisses it if it is
     * still showing before replacing it, so showing a new dialog closes the previous one. Nothing
     * in this class clears it on dismiss.
     */
    protected static BaseDialog currentDialog;
    /**
     * The close, title and message views are looked up again from each new content view and stay
     * null when the layout lacks those ids, so the setters below check for null first.
     */
    private ImageView closeButton;
    private TextView titleView;
    private TextView messageView;
    /**
     * Most recent view passed to setContentView, returned with an unchecked cast by
     * getContentView.
     */
    private View contentView;
    /**
     * Full-screen FrameLayout created on the first setContentView call and kept as the dialog's
     * real content root after that.
     */
    private FrameLayout container;

    public BaseDialog() {
        this(R.style.welvolor_dialog_base);
    }

    /**
     * setupWindow runs here, before any subclass sets content, because the window feature must be
     * requested first. Subclass overrides of applyLayoutParams therefore run before the subclass
     * constructor body and cannot rely on subclass fields. setCancelable(true) runs before a
     * layout exists, so it does not affect the close button yet.
     */
    public BaseDialog(int themeId) {
        super(ActivityTracker.getCurrentActivity(), themeId);
        setupWindow(getWindow());
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
        setOnCancelListener(this);
        setOnShowListener(this);
        setCancelable(true);
    }

    protected void setupWindow(Window window) {
        // requestWindowFeature fails once content has been added, which is why this is reached
        // only from the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For full-screen immersive mode to hide status bar
        if (BRUtils.isFullScreen(ActivityTracker.getCurrentActivity())) {
            // The fullscreen window flag and the immersive system UI flags together keep the bars
            // hidden while the dialog has focus, matching the activity underneath.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // The attributes are read after the flags above, edited by the overridable
        // applyLayoutParams, then written back. Subclasses size and place the window only through
        // that hook.
        WindowManager.LayoutParams attrs = window.getAttributes();
        applyLayoutParams(attrs);
        window.setAttributes(attrs);
    }

    /**
     * Default size is the whole screen. flags is assigned rather than OR-ed, so any flag these
     * attributes already held is replaced by just layout-in-screen and fullscreen.
     */
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Adapt to notched screen
        int shortEdgeModeDefault = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The cutout mode is written by reflection, so a LayoutParams without that field makes the
        // lookup throw. The failure is only logged, and the window keeps its other settings.
        try {
            Class<?> paramsClass = params.getClass();
            Field declaredField =
                    paramsClass.getDeclaredField("layoutInDisplayCutoutMode");
            declaredField.setAccessible(true);
            declaredField.set(params, shortEdgeModeDefault);
        } catch (Throwable e) {
            BRLogger.w(e, "Reflection shaped screen attribute error");
        }
    }

    /**
     * Every content path ends here. The first call wraps the view in a new full-screen container
     * set through Dialog's own setContentView, and later calls empty that container and add the
     * new view, so the dialog's root never changes.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        applyChannelStyle();
        this.contentView = view;
        // The full-screen container wraps the content view
        if (BRUtils.isEmpty(getContainer())) {
            container = new FrameLayout(getAppContext());
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            super.setContentView(container, layoutParams);
        }
        getContainer().removeAllViews();
        getContainer().addView(view, params);
        // Cache reference
        closeButton = findViewById(R.id.brClose);
        titleView = findViewById(R.id.brTitle);
        messageView = findViewById(R.id.brMessage);
        // Clicks on the close button go to onClick, which cancels the dialog.
        BRUtils.setClickListener(closeButton, this);
    }

    /**
     * Applies the stored theme to the application only when its id is positive and the channel
     * code matches one fixed value. A zero or negative id leaves the theme untouched.
     */
    public void applyChannelStyle() {
        int themeId = BRShared.getInstance().getThemeId();
        if (themeId > 0 && TextUtils.equals(ConfigStore.getChannelCode(),
                "yxchannelmain")) {
            BRUtils.applyTheme(SdkManager.getApplication(), themeId);
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflated with the application context and no parent, then given MATCH_PARENT on both
        // sides by the overload above. Layout params on the XML root are therefore not used.
        setContentView(View.inflate(getAppContext(), layoutId, null));
    }

    /**
     * Has no effect until a layout containing the title id has been set.
     */
    public void setTitle(String title) {
        if (BRUtils.isNotEmpty(titleView)) {
            titleView.setText(BRUtils.fmtNull(title));
        }
    }

    /**
     * For the close button to follow cancelability, this must be called again after
     * setContentView, as UpdateDialog and WebDialog do.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (BRUtils.isNotEmpty(closeButton)) {
            // The close button is only shown when the dialog can be cancelled
            closeButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null or empty message hides the message view instead of showing blank text.
     */
    protected void setMessage(String message) {
        if (BRUtils.isNotEmpty(messageView)) {
            if (BRUtils.isNotEmpty(message)) {
                messageView.setText(BRUtils.fmtNull(message));
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            // Don't throw exceptions, e.g. when the window is already gone
            BRLogger.e(e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.brClose) {
            cancel(); // -> onCancel()
        }
    }

    /**
     * Runs after each successful show, including through showSafely. That path calls Dialog's show
     * directly and skips the floating-window call in the show override, so hiding it here covers
     * both paths.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // Close the previously shown dialog
        if (BRUtils.isNotEmpty(currentDialog) && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = this;
        // Hide floating window
        SdkManager.getInstance().setFloating(null, false);
        // Make sure the decor view is visible
        if (BRUtils.isNotEmpty(getWindow())) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook for subclasses. A cancel still goes on to dismiss, which fires onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Runs on every dismissal, whether it comes from cancel, dismiss or the bridge methods.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Show the floating window only if the user is logged in
        SdkManager.getInstance()
                .setFloating(null, ConfigStore.isLoggedIn());
    }

    // Not throws exception
    public void showSafely() {
        // create runs inside the same try as show, so a failure in onCreate or in showing is only
        // logged and the dialog stays hidden.
        try {
            super.create();
            super.show();
        } catch (Throwable e) {
            // Don't throw exceptions, e.g. when the window token is invalid
            BRLogger.w(e);
        }
    }

    @Override
    public void hide() {
        // hide dialog, then show floating window
        SdkManager.getInstance().setFloating(null,
                ConfigStore.isLoggedIn());
        // Unlike dismiss, hide leaves currentDialog pointing at this dialog and does not fire
        // onDismiss.
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        // show dialog, then hide floating window
        SdkManager.getInstance().setFloating(null, false);
    }

    /**
     * Width for card layouts: the shorter screen side, capped at 480dp, minus 32dp of margin on
     * each side. At density 3 on a 1080×2340 screen: min(2340, 1080) = 1080, which is under the
     * 1440 cap, so the result is 1080 − 192 = 888px.
     */
    protected int computeWidth() {
        int maxGridWidth = BRUtils.dp2px(480.0F);
        int twoDirSize =
                Math.min(BRUtils.getScreenHeight(), BRUtils.getScreenWidth());
        int suitableSize = Math.min(twoDirSize, maxGridWidth);
        return suitableSize - BRUtils.dp2px(32 * 2);
    }

    protected FrameLayout getContainer() {
        return container;
    }

    /**
     * The caller picks the view type, so a wrong type fails with ClassCastException at the call
     * site, not here.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getContentView() {
        return (V) contentView;
    }

    /**
     * Application context, not the dialog's own, so strings and inflated layouts use the
     * application's resources.
     */
    protected static Context getAppContext() {
        return SdkManager.getApplication();
    }

    protected static String getString(int resId, Object ... formatArgs) {
        return getAppContext().getString(resId, formatArgs);
    }

    @JavascriptInterface
    public void changeAccountJS() {
        BRLogger.d("");
        // Note: On main thread
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Logout comes before dismiss, so onDismiss reads the login state after logout
                // when it decides whether to show the floating window.
                BRSdkApi.getInstance().onLogout();
                dismiss();
            }
        });
    }

    @JavascriptInterface
    public void onPwdChangeJS(String oldPass, String newPass) {
        String currUsername =
                ConfigStore.getLoginResult().getUserData().getAccount();
        BRLogger.d("%s %s", currUsername, currUsername);
        AccountUtils.savePassword(currUsername, BRNative.e(newPass));
    }

    @JavascriptInterface
    public void copyTextJS(final String text) {
        BRLogger.d("%s", text);
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                BRUtils.copyText(text);
                BRUtils.shortToast(getString(R.string.welvolor_copy_success));
            }
        });
    }

    @JavascriptInterface
    public void bindIdentifyJS() {
        BRLogger.d("");
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                IdentifyDialog dialog = new IdentifyDialog() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        super.onCancel(dialog);
                    }

                    @Override
                    protected void onIdentified(ApiResponse response) throws JSONException {
                        super.onIdentified(response);
                    }
                };
                dialog.showSafely();
            }
        });
    }

    @JavascriptInterface
    public void openUrlByBrowserJS(final String url) {
        BRLogger.d("%s", url);
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                BRUtils.openBrowser(url);
            }
        });
    }

    @JavascriptInterface
    public void exitWebViewJS() {
        BRLogger.d("");
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Close current page
                BaseDialog.super.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void openGameBoxJS() {
        BRLogger.d("");
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                BRInitResult initResult =
                        ConfigStore.getInitResult();
                // An empty package name shows a toast and stops here, without trying the browser
                // fallback.
                if (BRUtils.isEmpty(initResult.getAuthBox())) {
                    BRUtils.shortToast(getString(R.string.welvolor_authbox_empty));
                    return;
                }
                // Installed: start the gamebox page
                try {
                    Intent intent = new Intent();
                    intent.setClassName(initResult.getAuthBox(), "com.brgame.base.ui.activity.FragActivity");
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getAppContext().startActivity(intent);
                } catch (Throwable e) {
                    // Not installed: open the gamebox download page
                    BRLogger.w(e, initResult.getAuthBox());
                    // If there is no download URL either, the failure is only logged and nothing
                    // is opened.
                    if (BRUtils.isNotEmpty(initResult.getBoxTGUrl())) {
                        BRUtils.openBrowser(initResult.getBoxTGUrl());
                    } else {
                        BRLogger.d("Download fail: Game box url empty.");
                    }
                }
            }
        });
    }
}
