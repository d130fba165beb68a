/*
 * Shows a web view next to a bar of tab buttons built from the login result's float items.
 * Checking a tab loads that item's URL into the web view, with the current role's server and role
 * IDs appended. The layout is fixed at construction. When the screen is taller than wide, the tabs
 * run in a row below the page; otherwise they form a column on the same side as the floating
 * button. Each tab's two icons are fetched over HTTP, the second request chained inside the first,
 * and put in place on the main thread. The web view resumes and pauses with the dialog's start and
 * stop, and is released on dismiss.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import okhttp3.Response;
import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;
import com.welvolor.android.widget.BRWebView;

import java.io.InputStream;
import java.util.List;

public class ControlDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {
    private BRWebView webView;
    private RadioGroup group;
    /**
     * True when the screen is taller than wide, which means the tab bar runs horizontally along
     * the bottom. It is read only at construction, so a later rotation does not change the layout.
     */
    private boolean horizontal;

    public ControlDialog() {
        // Must be set before setContentView, which reads it to lay out the bar.
        horizontal = BRUtils.getScreenHeight() > BRUtils.getScreenWidth();
        setContentView(R.layout.welvolor_control);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        webView = findViewById(R.id.brWebView);
        group = new RadioGroup(getAppContext());

        // Registers this dialog as a JavaScript interface named appAndroidJS for pages loaded in
        // the web view.
        webView.addJavascriptInterface(this, "appAndroidJS");

        // The bar is 56dp thick: full width by 56dp in portrait, and 56dp by full height in
        // landscape.
        int size = BRUtils.dp2px(56);
        group.setLayoutParams(new FrameLayout.LayoutParams(
                horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : size,
                horizontal ? size : ViewGroup.LayoutParams.MATCH_PARENT));

        ((LinearLayout) getContentView()).setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        group.setOrientation(!horizontal ? RadioGroup.VERTICAL : RadioGroup.HORIZONTAL);

        boolean floating = BRUIFloating.getInstance().isOnLeft();
        int padding = BRUtils.dp2px(16);

        // In landscape with the floating button on the left, the column is inserted first, to the
        // left of the page, with left padding. In every other case it is appended after the page,
        // with bottom padding in portrait or right padding in landscape.
        if (!horizontal && floating) {
            group.setPadding(padding, 0, 0, 0);
            ((LinearLayout) getContentView()).addView(group, 0);
        } else {
            if (horizontal)
                group.setPadding(0, 0, 0, padding);
            else
                group.setPadding(0, 0, padding, 0);

            ((LinearLayout) getContentView()).addView(group);
        }


        group.setBackgroundColor(Color.WHITE);
        group.setOnCheckedChangeListener(this);
        group.setGravity(
                horizontal ? Gravity.BOTTOM : (floating ? Gravity.LEFT : Gravity.RIGHT));
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        super.applyLayoutParams(lp);
        applyLayout(lp);
    }

    /**
     * The width starts at the smaller screen side. In portrait the window slides from the bottom
     * and its height is 1.35 times the width, so a 1080 width gives 1458. In landscape the width
     * grows by 40dp and the window docks on the floating button's side with a matching slide
     * animation; the height is not touched here.
     */
    public static void applyLayout(WindowManager.LayoutParams lp) {
        int w = BRUtils.getScreenWidth();
        int h = BRUtils.getScreenHeight();

        lp.width = Math.min(w, h);

        if (h > w) {
            lp.windowAnimations = R.style.welvolor_bottom_in_out;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.height = (int) (lp.width * 1.35f);
        } else {
            lp.width += BRUtils.dp2px(40);
            if (BRUIFloating.getInstance().isOnLeft()) {
                lp.windowAnimations = R.style.welvolor_left_in_out;
                lp.gravity = Gravity.LEFT;
            } else {
                lp.windowAnimations = R.style.welvolor_right_in_out;
                lp.gravity = Gravity.RIGHT;
            }
        }
    }

    @Override
    public void showSafely() {
        super.showSafely();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        // Builds one tab per float item when the dialog shows. Checking the first tab fires
        // onCheckedChanged, so the first item's page loads right away.
        List<BRLoginResult.FloatItem> items = ConfigStore.getLoginResult().getFloatItemData();
        if (BRUtils.isNotEmpty(items)) {
            for (BRLoginResult.FloatItem item: items) {
                group.addView(createItemButton(item));
            }

            RadioButton button = (RadioButton) group.getChildAt(0);
            button.setChecked(true);
        }
    }

    /**
     * Both states start with transparent placeholders, so the button has a top drawable from the
     * outset. The unchecked icon (iconA) is then fetched, and its handler fetches the checked icon
     * (iconB). The placeholders are replaced only after both icons decode. The item URL is stored
     * as the tag for onCheckedChanged.
     */
    private RadioButton createItemButton(final BRLoginResult.FloatItem item) {
        final Resources resources = getAppContext().getResources();

        final RadioButton button = new RadioButton(getAppContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Adjusting before super.onDraw makes the canvas translation apply to the drawable
                // and the text.
                adjustForDrawable(this, canvas);
                super.onDraw(canvas);
            }
        };

        applyButtonPadding(button);
        setStateDrawables(button, resources.getDrawable(R.drawable.welvolor_transparent),
                resources.getDrawable(R.drawable.welvolor_transparent));

        // The failure handlers are empty, so a tab whose icons fail to load keeps its transparent
        // placeholders.
        BRUtils.httpGet(item.getIconA(), null, new BRHttpListener() {
            @Override
            protected void handleResponse(final Response response) throws Throwable {
                InputStream is = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);

                // Kept for the nested callback, which needs both icons before it builds the state
                // list.
                final Drawable drawable1 = new BitmapDrawable(resources, bitmap);

                BRUtils.httpGet(item.getIconB(), null, new BRHttpListener() {
                    @Override
                    protected void handleResponse(Response response) throws Throwable {
                        InputStream is = response.body().byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);

                        final Drawable drawable2 = new BitmapDrawable(resources, bitmap);
                        BRUtils.mainThread(new BRUtils.Worker() {
                            @Override
                            protected void onRunning() throws Throwable {
                                setStateDrawables(button, drawable1, drawable2);
                            }
                        });

                        response.close();
                    }

                    @Override
                    public boolean checkNetwork(BRValueListener<ConfirmDialog> callback) {
                        return true;
                    }

                    @Override
                    protected void onFailure(Throwable error, String message) {

                    }
                });

                response.close();
            }

            @Override
            public boolean checkNetwork(BRValueListener<ConfirmDialog> callback) {
                return true;
            }

            @Override
            protected void onFailure(Throwable error, String message) {

            }
        });

        // A zero length along the bar plus weight 1 splits the bar evenly among the tabs. Each tab
        // is 36dp across the bar.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                horizontal ? 0 : BRUtils.dp2px(36), horizontal ? BRUtils.dp2px(36) : 0);
        lp.weight = 1;

        int[][] states = {
                { android.R.attr.state_checked }, { -android.R.attr.state_checked }
        };
        int[] colors = {
                resources.getColor(R.color.welvolor_theme), Color.GRAY
        };
        ColorStateList csl = new ColorStateList(states, colors);

        // The text is 10sp, scaled by the system font scale held in ConfigStore.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigStore.getSysFontScale() * BRUtils.sp2px(10));
        button.setCompoundDrawablePadding(0);
        button.setIncludeFontPadding(false);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(csl);
        button.setLayoutParams(lp);
        // Removes the radio circle, so only the icon and the text show.
        button.setButtonDrawable(null);
        button.setText(item.getName());
        button.setTag(item.getUrl());

        return button;
    }

    /**
     * Adds 8dp on top in portrait. In landscape it adds 8dp on the side facing the web view: the
     * left side when the column is on the right, and the right side when it is on the left.
     */
    private void applyButtonPadding(RadioButton button) {
        int top = horizontal ? BRUtils.dp2px(8) : 0;
        boolean floating = BRUIFloating.getInstance().isOnLeft();
        button.setPadding(
                !horizontal && !floating ? BRUtils.dp2px(8) : 0, top,
                !horizontal && floating ? BRUtils.dp2px(8) : 0, 0);
    }

    // Centers the top drawable together with the text inside the button.
    private void adjustForDrawable(RadioButton button, Canvas canvas) {
        // Index 1 is the top compound drawable. The content height is the font's line height plus
        // the drawable height plus the padding. Top padding first pushes the content to the
        // bottom, then the canvas moves up by half the spare space. For a 108px button with 90px
        // of content, the padding is 18 and the shift is -9, leaving 9px above and 9px below.
        Drawable drawable = button.getCompoundDrawables()[1];
        if (BRUtils.isNotEmpty(drawable)) {
            Paint.FontMetrics fm = button.getPaint().getFontMetrics();
            float descent = fm.descent;
            float ascent = fm.ascent;
            float height = fm.bottom - fm.top + drawable.getBounds().height()
                    + button.getCompoundDrawablePadding();

            button.setPadding(0, (int)(button.getHeight() - height), 0, 0);
            canvas.translate(0, (height - button.getHeight()) / 2f);
        }
    }

    /**
     * The unchecked state shows drawable1 and the checked state shows drawable2.
     * setCompoundDrawables uses the drawable's own bounds, so those bounds are fixed at a 24dp
     * square.
     */
    private void setStateDrawables(RadioButton button, Drawable drawable1, Drawable drawable2) {
        int size = BRUtils.dp2px(24);

        StateListDrawable drawable = new StateListDrawable();
        drawable.setBounds(0, 0, size, size);
        drawable.addState(new int[] { -android.R.attr.state_checked }, drawable1);
        drawable.addState(new int[] { android.R.attr.state_checked }, drawable2);

        button.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag holds the item URL. The server and role IDs are empty strings when no role is
        // set. URLs containing debug.html load unchanged. Others get the IDs appended after '&':
        // ...?a=1 with server 7 and role 42 becomes ...?a=1&cpServerId=7&cpRoleId=42.
        RadioButton button = group.findViewById(checkedId);
        String url = String.valueOf(button.getTag());


        String serverId = BRUtils.isNotEmpty(ConfigStore.getRole()) ? ConfigStore.getRole().getServerId() : "";
        String roleId = BRUtils.isNotEmpty(ConfigStore.getRole()) ? ConfigStore.getRole().getRoleId() : "";

        String format = url.contains("debug.html") ? "%s" : "%s&cpServerId=%s&cpRoleId=%s";
        webView.loadUrl(String.format(format, url, serverId, roleId));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The web view resumes while the dialog is started and pauses when it stops.
        webView.onResume();
        BRLogger.d("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        webView.onPause();
        BRLogger.d("");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        webView.release();
        BRLogger.d("");
    }
}
