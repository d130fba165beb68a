package com.welvolor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import backend.SdkServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game Activity with the SDK under Robolectric and the loopback backend, taps through
 * the jobs as a player would, and saves each screen shown to target/example/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner {

    private final File out = new File("target/example");
    private GameActivity game;
    private int shot;

    @Test
    public void playThrough() throws Exception {
        out.mkdirs();
        SdkServer server = new SdkServer(URI.create(ConfigStore.getUserPhoneUrl("")).getPort(), ConfigStore.getAppKey()).start();
        server.addAccount("player1", "secret1");
        try {
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            save(game.getWindow().getDecorView(), "game");

            tap("协议");
            Dialog protocol = dialog();
            save(protocol, "protocol");
            protocol.findViewById(R.id.brPositive).performClick();

            tap("初始化");
            run(2000);
            tap("登录");
            Dialog login = dialog();
            ((TextView) login.findViewById(R.id.brAccount)).setText("player1");
            ((TextView) login.findViewById(R.id.brPassword)).setText("secret1");
            ((CheckBox) login.findViewById(R.id.brProtocol)).setChecked(true);
            save(login, "login");
            login.findViewById(R.id.brLogin).performClick();
            run(2000);
            save(game.getWindow().getDecorView(), "logged-in");

            tap("上报角色");
            run(1000);
            tap("支付");
            Dialog page = dialog();
            save(page, "pay-page");
            String order = server.orders.keySet().iterator().next();
            server.markPaid(order);
            // the pay page's script reports the payment through the JS bridge
            java.lang.reflect.Method finish = page.getClass().getMethod("gamePayFinishJS", String.class, int.class);
            finish.setAccessible(true);
            finish.invoke(page, order, 1);
            run(1000);

            tap("注销");
            run(500);
            tap("退出");
            Dialog exit = dialog();
            save(exit, "exit");
            exit.findViewById(R.id.brPositive).performClick();
            run(500);
            tap("退出");
            dialog().findViewById(R.id.brNegative).performClick();
            run(500);
        } finally {
            server.stop();
        }
    }

    private void tap(String text) {
        System.out.println("[player] taps " + text);
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        run(300);
    }

    /** Runs the main looper for a while, letting the backend answer. */
    private void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Dialog dialog() {
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            run(100);
        }
        return ShadowDialog.getLatestDialog();
    }

    private void save(Dialog dialog, String name) throws Exception {
        save(dialog.getWindow().getDecorView(), name);
    }

    private void save(View view, String name) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[screen] " + file);
    }
}
