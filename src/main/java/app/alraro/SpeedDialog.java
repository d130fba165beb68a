/*
 * Builds a white rounded card inside an AlertDialog and shows it at once. The card holds an
 * optional TabBar and a FrameLayout container that displays either the speed controls or the
 * script list. Whether the tab bar is visible depends on the speed bean. Its position above or
 * below the container depends on the business channel. The starting content depends on whether any
 * speed is enabled. Tab selections swap the container's single child. Both content views are
 * created on first use and kept. Their close callbacks dismiss the dialog, which runs the caller's
 * dismiss listener.
 */
package app.alraro;

import app.speedmode.SpeedModeProvider;

import app.clickpoint.ScriptListView;

import app.util.ShapeDrawables;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrevex.commonlib.api.Sppt;
import com.obrevex.speedlib.api.AiShouYou;

import app.speedcheck.SpeedChecks;

public class SpeedDialog {

    public static final String TAG = "AAAAAA";

    public final Activity activity;
    public final AlertDialog dialog;
    public FrameLayout container;
    /**
     * Both content views are cached after their first display, so switching tabs reuses them with
     * their state instead of rebuilding them.
     */
    public View scriptListView;
    public SpeedControlView speedControlView;

    public SpeedDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        // The corner radius applies to all four corners of the white background.
        // TabBar uses the same value on its rounded tab corners.
        int r = SpeedModeProvider.getCornerRadius(activity);
        root.setBackgroundDrawable(ShapeDrawables.createRoundRectShape(
                Color.parseColor("#FFFFFF"), r, r, r, r
        ));
        root.setOrientation(LinearLayout.VERTICAL);

        TabBar tabBar = new TabBar(activity);
        // The tab bar is visible only if the speed bean exists, its script is open, and at least
        // one speed is enabled. In that case the speed controls are the starting content, matching
        // the tab bar's initially selected tab 0.
        if (AiShouYou.getSpeedBean() != null && AiShouYou.getSpeedBean().isScriptOpen()
                && SpeedChecks.isAnySpeedEnabled(AiShouYou.getSpeedBean())) {
            tabBar.setVisibility(View.VISIBLE);
        } else {
            tabBar.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The tab bar sits above the content for this channel and below it for the others
        if (TextUtils.equals(Sppt.getBusinessChannel(activity), "wyss")) {
            root.addView(tabBar, headParams);
        }
        tabBar.setOnTitleTabSelect(index -> {
            onTabSelected(index);
        });

        container = new FrameLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(container, layoutParams);

        // Channels other than wyss, aiqu, bike and jwy never get the tab bar added, so it is not
        // shown for them whatever its visibility.
        if (TextUtils.equals(Sppt.getBusinessChannel(activity), "aiqu")
                || TextUtils.equals(Sppt.getBusinessChannel(activity), "bike")
                || TextUtils.equals(Sppt.getBusinessChannel(activity), "jwy")) {
            root.addView(tabBar, headParams);
        }

        // With no speed enabled the tab bar is gone, so the script list is the only content that
        // can be reached.
        if (SpeedChecks.isAnySpeedEnabled(AiShouYou.getSpeedBean())) {
            showSpeedControlView();
        } else {
            showScriptListView();
        }

        root.setGravity(Gravity.CENTER);

        dialog = new AlertDialog.Builder(activity).create();
        // Returning false consumes no keys, so back and other keys keep their default dialog
        // handling.
        dialog.setOnKeyListener((d, keyCode, event) -> false);
        // Runs on every dismissal, including those triggered by the content views' close
        // callbacks.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        // Content is set after show(). The window params give the card full width and a height
        // that wraps its content.
        dialog.setContentView(root,
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        0,
                        0,
                        0
                )
        );

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Index 0 shows the speed controls; any other index shows the script list.
     */
    private void onTabSelected(int index) {
        if (index == 0) {
            showSpeedControlView();
        } else {
            showScriptListView();
        }
    }

    /**
     * Both dismiss helpers act only while the dialog is showing, so a repeated close request does
     * nothing and does not fire the dismiss listener again.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void showScriptListView() {
        // Clearing first keeps a single child and detaches a cached view before it is added again.
        // Adding a view that already has a parent throws.
        container.removeAllViews();
        if (scriptListView == null) {
            scriptListView = new ScriptListView(activity, () -> {
                closeDialog();
            });
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        container.addView(scriptListView, layoutParams);
    }

    /**
     * Re-shows the same dialog; whichever content was shown last stays in place.
     */
    public void show() {
        dialog.show();
    }

    public final void showSpeedControlView() {
        container.removeAllViews();

        if (speedControlView == null) {
            speedControlView = new SpeedControlView(activity, () -> {
                dismissDialog();
            });
        }
        container.addView(speedControlView, speedControlView.createLayoutParams(activity));
    }

    public Context getContext() {
        return activity;
    }
}
