/*
 * Hosts the SDK in a plain Activity. onCreate lays out seven buttons in a vertical LinearLayout,
 * each calling one BRSdkApi method, with a log TextView below them, and then registers the
 * Activity as the SDK's event listener. Permission and activity results are handed to BRSdkApi as
 * they arrive. Each finished-callback prints its state and one or two details, both to standard
 * output and to the on-screen log.
 */
package com.welvolor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.event.BREventListener;

/**
 * The game's side of the SDK: one button per BRSdkApi entry point, each callback printed.
 */
public class GameActivity extends Activity implements BREventListener {

    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ExampleRunner's tap scans this root's direct children for Buttons by their text, so
        // these labels must match the strings it taps.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // log is assigned before setEventListener runs, so any callback delivered after
        // registration can append to it.
        log = new TextView(this);
        root.addView(button("协议", () -> BRSdkApi.getInstance().onProtocol()));
        root.addView(button("初始化", () -> BRSdkApi.getInstance().onInit()));
        root.addView(button("登录", () -> BRSdkApi.getInstance().onLogin()));
        // A fixed role, reported with the online event.
        root.addView(button("上报角色", () -> BRSdkApi.getInstance().onUpRole(new BRSdkRole()
                .setRoleId("1001").setRoleName("勇者").setRoleLevel("10").setServerId("1").setServerName("一区")
                .setRoleEvent(BRSdkRole.Event.online))));
        // The pay request reuses the role id, role name and server id of the role report.
        root.addView(button("支付", () -> BRSdkApi.getInstance().onPay(new BRSdkPay()
                .setProductId("diamond60").setProductName("60钻石").setProductPrice(600)
                .setRoleId("1001").setRoleName("勇者").setServerId("1"))));
        root.addView(button("注销", () -> BRSdkApi.getInstance().onLogout()));
        root.addView(button("退出", () -> BRSdkApi.getInstance().onExit()));
        // The log is added last, so it sits below every button.
        root.addView(log);
        setContentView(root);
        BRSdkApi.getInstance().setEventListener(this);
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // Each click runs the captured action and ignores the clicked View.
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void print(String line) {
        System.out.println("[game] " + line);
        // Each line ends with a newline, so the log shows one callback per line.
        log.append(line + "\n");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to the SDK unchanged, without a call to super.
        BRSdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onProtocolEnd(BRSdkState state) {
        print("onProtocolEnd " + state);
    }

    public void onInitFinished(BRSdkState state) {
        print("onInitFinished " + state);
    }

    public void onLoginFinished(BRSdkState state, BRSdkUser user) {
        print("onLoginFinished " + state + " " + user);
    }

    public void onUpRoleFinished(BRSdkState state, BRSdkRole role) {
        print("onUpRoleFinished " + state + " role " + role.getRoleId());
    }

    public void onPayFinished(BRSdkState state, BRSdkPay pay) {
        print("onPayFinished " + state + " order " + pay.getOrderNum());
    }

    public void onLogoutFinished(BRSdkState state) {
        print("onLogoutFinished " + state);
    }

    public void onExitFinished(BRSdkState state) {
        print("onExitFinished " + state);
    }
}
