/*
 * Requests a fixed set of runtime permissions and reports to a listener which of the requested
 * types end up granted. request checks each type against the current activity and either answers
 * at once or stores the types and listener in static fields and asks the system.
 * onRequestPermissionsResult must then be called with the result to fire the stored listener. A
 * second request made before that result arrives replaces the stored types and listener.
 */
package com.welvolor.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.event.BRValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：回调已授予的权限。结果由游戏经 BRSdkApi.onRequestPermissionsResult 转交
 */
public class BRUIPermission {

    public enum Permission {
        STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        PHONE(Manifest.permission.READ_PHONE_STATE);

        /**
         * Manifest permission string that is checked and requested for this type.
         */
        final String name;

        Permission(String name) {
            this.name = name;
        }
    }

    /**
     * Request code that tells this class's results apart from other permission requests handled by
     * the activity.
     */
    private static final int REQUEST_CODE = 0x5250;

    private static Permission[] pending;
    private static BRValueListener<Permission[]> pendingListener;

    /**
     * @param showUi 为 false 时不弹出系统授权框，只回调已授予的权限
     */
    public static void request(Permission[] types, BRValueListener<Permission[]> listener, boolean showUi) {
        // Checks run against whichever activity ActivityTracker reports as current at call time.
        Activity activity = ActivityTracker.getCurrentActivity();
        List<String> missing = new ArrayList<>();
        for (Permission type : types) {
            if (activity.checkSelfPermission(type.name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(type.name);
            }
        }
        // With nothing missing, or when no dialog is wanted, the listener is called synchronously
        // with the currently granted subset. For example, STORAGE granted and PHONE denied with
        // showUi false yields [STORAGE].
        if (missing.isEmpty() || !showUi) {
            listener.onValue(granted(types, new ArrayList<String>()));
            return;
        }
        pending = types;
        pendingListener = listener;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        List<String> allowed = new ArrayList<>();
        // Walks both result arrays only up to the shorter length.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                allowed.add(permissions[i]);
            }
        }
        // The listener is cleared before it is called, so a repeated or late result with the same
        // code returns early instead of firing it twice.
        BRValueListener<Permission[]> listener = pendingListener;
        pendingListener = null;
        listener.onValue(granted(pending, allowed));
    }

    /**
     * Keeps the input order and counts a type as granted if the dialog result allowed it or the
     * activity already holds it, so types granted earlier and not re-requested are still included.
     */
    private static Permission[] granted(Permission[] types, List<String> allowed) {
        Activity activity = ActivityTracker.getCurrentActivity();
        List<Permission> result = new ArrayList<>();
        for (Permission type : types) {
            if (allowed.contains(type.name) || activity.checkSelfPermission(type.name) == PackageManager.PERMISSION_GRANTED) {
                result.add(type);
            }
        }
        return result.toArray(new Permission[0]);
    }
}
