/*
 * Drives the example game end to end under Robolectric. It starts a loopback SdkServer on the port
 * of the configured user URL and seeds it with this game's entries. It then launches GameActivity
 * and taps its buttons in this order: protocol, init, login, role report, pay, logout, exit.
 * Between taps, run advances the main looper in virtual time and pauses briefly in real time so
 * the server's replies can arrive; dialog waits for a new window, and save draws a view or dialog
 * to a numbered PNG. The helpers share game, shot and out, so playThrough must set game before the
 * first tap.
 */
package com.welvolor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import backend.SdkServer;
import com.tellerel.sdk2.init.KyzhLib;
import org.json.JSONObject;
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

    /**
     * Screenshot folder, relative to the working directory; playThrough creates it before the
     * first save.
     */
    private final File out = new File("target/example");
    private GameActivity game;
    /**
     * Counts saved screens and is pre-incremented, so the first file is 01-game.png.
     */
    private int shot;

    @Test
    public void playThrough() throws Exception {
        out.mkdirs();
        // The server is stopped in the finally block, even when a step throws.
        SdkServer server = new SdkServer(URI.create(ConfigStore.getUserPhoneUrl("")).getPort(), ConfigStore.getAppKey()).start();
        // the backends know this game: the aggregation backend its id and key, the speed service its switches
        server.juheGames.put("9501", "jw-game-key");
        // The speed configuration under key 10001 turns both switches on.
        server.speedConfigs.put("10001", new JSONObject().put("engineOpen", true).put("scriptOpen", true));
        try {
            // setup runs create, start and resume, so the buttons exist before the first tap.
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            save(game.getWindow().getDecorView(), "game");

            tap("协议");
            tap("初始化");
            run(2000);
            // the channel (JiuWuYouChannel) signs in through the vendor SDK, then the BR server
            tap("登录");
            run(5000);
            // The most recent dialog after login is taken as the floating speed button; it is read
            // here, before later dialogs take its place as the latest.
            Dialog speedButton = ShadowDialog.getLatestDialog();
            save(game.getWindow().getDecorView(), "logged-in");

            // The first child of that dialog's content view gets a down and an up event at (5, 5),
            // both stamped with the same time, so the real touch handling runs rather than
            // performClick.
            View button = ((ViewGroup) speedButton.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            Dialog speed = dialog();
            save(speed, "speed-panel");
            speed.dismiss();
            run(500);

            tap("上报角色");
            run(1000);
            tap("支付");
            Dialog page = dialog();
            save(page, "pay-page");
            // the pay page's script reports the payment through the JS bridge, then the vendor's pay screen is paid
            java.lang.reflect.Method finish = page.getClass().getMethod("gamePayFinishJS", String.class, int.class);
            finish.setAccessible(true);
            // Reflection calls the pay page's bridge method with the first order the server
            // recorded and 1; when a single order has been placed, that is the one just created.
            finish.invoke(page, server.orders.keySet().iterator().next(), 1);
            run(1000);
            // Completes the first pay pending in KyzhLib, after the bridge report has had a second
            // to go through.
            KyzhLib.completePay(KyzhLib.pendingPays.keySet().iterator().next());
            run(1000);

            tap("注销");
            run(500);
            tap("退出");
            Dialog exit = dialog();
            save(exit, "exit");
            // The first exit dialog is answered with brPositive and the second with brNegative, so
            // both answers are exercised.
            exit.findViewById(R.id.brPositive).performClick();
            run(500);
            tap("退出");
            dialog().findViewById(R.id.brNegative).performClick();
            run(500);
        } finally {
            server.stop();
        }
    }

    /**
     * Clicks every Button directly under the activity's root layout whose text equals the given
     * text. No match clicks nothing, and duplicates are all clicked. It then runs 300 ms so the
     * click's work can proceed.
     */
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
        // Works in 100 ms steps, rounding up: run(250) idles three steps, which is 300 ms of
        // looper time. Each step also sleeps 20 ms of real time for threads outside the looper, so
        // run(2000) takes about 400 ms of wall time.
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
        // Polls up to 50 times at 100 ms each, about 5 s of looper time, until the latest dialog
        // is showing. On timeout it returns whatever dialog is latest, which may be hidden or
        // null.
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            run(100);
        }
        return ShadowDialog.getLatestDialog();
    }

    private void save(Dialog dialog, String name) throws Exception {
        save(dialog.getWindow().getDecorView(), name);
    }

    private void save(View view, String name) throws Exception {
        if (view.getWidth() == 0) {
            // a window not laid out yet is laid out at the screen's width
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        // The height is at least 1 because createBitmap rejects a zero size.
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The counter is incremented first, so names run 01-game.png, 02-logged-in.png, and so on.
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[screen] " + file);
    }
}
