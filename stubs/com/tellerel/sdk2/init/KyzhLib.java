// Stand-in for the vendor channel SDK (a closed sign-in and billing SDK with its own login and pay
// screens): it keeps its own signed-in user, answers login with that user and a token, keeps pay
// requests unpaid until the caller completes or cancels them (completePay / cancelPay), and calls
// the log-off and change-account listeners when its user logs off or changes (logOffUser /
// changeUser). Answers arrive on the main thread, as the real SDK's do.
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class KyzhLib {

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static String appId;
    /** The vendor account that signs in next; null until one signs in */
    public static String user;
    public static int users;
    /** Login the player cancels or that fails, answered once */
    public static String loginError;
    public static final Map<String, PayListener> pendingPays = new LinkedHashMap<>();
    public static final Map<String, String> roles = new LinkedHashMap<>();

    private static GuestLoginListener logoffListener;
    private static LogoutListener changeListener;

    public static void init(Activity activity, String appId, String loginKey, String payKey,
                            boolean landscape, boolean debug, InitListener listener) {
        KyzhLib.appId = appId;
        main.post(() -> {
            if (appId == null || appId.isEmpty() || loginKey == null || loginKey.isEmpty()) {
                listener.error();
            } else {
                listener.success();
            }
        });
    }

    public static void startLogin(AccountListener listener) {
        main.post(() -> {
            if (loginError != null) {
                String error = loginError;
                loginError = null;
                listener.error(error);
                return;
            }
            if (user == null) {
                user = "vendor" + (++users);
            }
            listener.success("tok-" + user, user);
        });
    }

    public static void logOut(LogoutListener listener) {
        user = null;
        main.post(listener::success);
    }

    public static void LogoffAmount(GuestLoginListener listener) {
        logoffListener = listener;
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeListener = listener;
    }

    /** The user logs the account off inside the vendor's screens. */
    public static void logOffUser() {
        user = null;
        logoffListener.success();
    }

    /** The user changes to another vendor account inside the vendor's screens. */
    public static void changeUser() {
        user = "vendor" + (++users);
        changeListener.success();
    }

    public static void startPay(Activity activity, String orderId, String serverId, String money,
                                String roleId, String extInfo, PayListener listener) {
        pendingPays.put(orderId, listener);
    }

    public static void completePay(String orderId) {
        pendingPays.remove(orderId).success(orderId);
    }

    public static void cancelPay(String orderId) {
        pendingPays.remove(orderId).error("cancel");
    }

    public static void pushRoleInfo(String roleName, String roleId, String level, String power,
                                    String serverId, String serverName, GuestLoginListener listener) {
        roles.put(roleId, roleName + "/" + level + "/" + serverId);
        main.post(listener::success);
    }
}
