/*
 * Keeps one floating ball container attached to the decor view of the current activity and shows
 * or hides it. setVisible rebuilds the container whenever the current activity has changed, so the
 * ball follows the user from page to page. isOnLeft reports which edge the ball last snapped to.
 */
package com.welvolor.android.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.welvolor.android.utils.BRUtils;

/**
 * 悬浮球：登录后显示在当前页面上，SDK 窗口显示时隐藏
 */
public class BRUIFloating {

    private static final BRUIFloating instance = new BRUIFloating();

    private FloatingContainer current;

    public static BRUIFloating getInstance() {
        return instance;
    }

    public static FloatingContainer getCurrent() {
        return instance.current;
    }

    /** 显示或隐藏悬浮球；当前页面变化后移到新页面上 */
    public void setVisible(boolean visible) {
        Activity activity = BRUtils.obtainActivity();
        // A container bound to a different activity is detached before a new one is built, and
        // detaching also dismisses any dialog it opened.
        if (current != null && current.getContext() != activity) {
            current.detach();
            current = null;
        }
        // If obtainActivity returns null, no container exists afterwards and the visibility change
        // is skipped.
        if (current == null && activity != null) {
            current = new FloatingContainer(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(current);
        }
        if (current != null) {
            current.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isOnLeft() {
        // With no container yet this reports left, which matches FloatingContainer's starting
        // side.
        return current == null || current.isOnLeft();
    }
}
