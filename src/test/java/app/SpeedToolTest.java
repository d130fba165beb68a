/*
 * Exercises the speed tool's public calls on AiShouYou and its views under Robolectric, each test
 * starting from the state SpeedTestCase resets. Init fetches switches from the loopback server.
 * With H5 on, a WebView added later gets a JavaScript bridge and a wrapping WebViewClient that
 * rewrites certain engine scripts to scale their time step. Other tests drag and open the floating
 * button, switch tabs by channel, load each channel's colours and icons, step the speed within
 * custom limits and flip switches from the debug dialog. Delayed work runs only while the main
 * looper idles, so the waits set the timings the tests see.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrevex.speedlib.api.AiShouYou;
import com.obrevex.speedlib.style.CustomSpeedInterface;
import com.obrevex.speedlib.view.DebugDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import app.alraro.SpeedControlView;
import app.channel.ChannelConstants;
import app.clickpoint.ScriptListView;
import app.icons.ChannelIcons;
import app.theme.ThemeColors;
import app.util.ResourceLoader;
import natives.ShadowAiShouYou;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import webhook.DelegatingWebViewClient;
import webhook.SpeedJsBridge;

/** The speed tool: init, floating button, speed dialog and panel, H5 hook, the other public calls. */
public class SpeedToolTest extends SpeedTestCase {

    /**
     * Reads the private static mFloatingIconDialog: null until a button has been created,
     * otherwise the Dialog inside its FloatWindow.
     */
    private Dialog floatingButton() throws Exception {
        java.lang.reflect.Field field = AiShouYou.class.getDeclaredField("mFloatingIconDialog");
        field.setAccessible(true);
        Object window = field.get(null);
        return window == null ? null : ((app.alraro.FloatWindow) window).getDialog();
    }

    @Test
    public void initFetchesTheSwitchesAndHooksTheGamesWebView() throws Exception {
        initSpeedTool("10001", switches(true, true, false));
        // server.hits counts requests per path; exactly one config request was made.
        assertEquals(Integer.valueOf(1), server.hits.get("/check_speed_up_data"));
        assertTrue(AiShouYou.getSpeedBean().isEngineOpen());
        assertTrue(AiShouYou.getSpeedBean().isH5Open());
        assertFalse(AiShouYou.getSpeedBean().isScriptOpen());

        // the game's WebView appears later; the hook waits for it
        WebView game = new WebView(activity);
        // The game's own client is set before the hook runs; the later asserts show it wrapped
        // rather than kept as is.
        game.setWebViewClient(new WebViewClient());
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(game);
        // Two seconds of main-looper time let the hook find the WebView added after init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The bridge is registered under the name "ashyitf", which the rewritten scripts call.
        assertTrue(shadowOf(game).getJavascriptInterface("ashyitf") instanceof SpeedJsBridge);
        assertTrue(game.getWebViewClient() instanceof DelegatingWebViewClient);
        assertTrue(game.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void anUnknownAppGetsNoSwitchesAndNoButton() throws Exception {
        // The server holds no switches for this app id.
        AiShouYou.init(activity, new com.obrevex.speedlib.api.InitConfigCallback() {
            public String getConfigUrl() {
                return server.base() + "check_speed_up_data?";
            }

            public java.util.Map<String, String> getParams() {
                return java.util.Map.of("appId", "nope");
            }
        });
        waitFor(() -> server.hits.containsKey("/check_speed_up_data"));
        // One more second lets the reply be handled; showFloatingView then creates nothing, so the
        // field stays null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AiShouYou.showFloatingView(activity);
        assertNull(floatingButton());
    }

    @Test
    public void theFloatingButtonDragsAndOpensTheSpeedDialog() throws Exception {
        initSpeedTool("10001", switches(true, false, true));
        // The button is absent after three seconds and present after four, so the delay falls
        // between the two.
        AiShouYou.showFloatingViewDelay(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(floatingButton());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog button = floatingButton();
        assertTrue(button.isShowing());

        View content = ((ViewGroup) button.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        touch(content, MotionEvent.ACTION_DOWN, 10, 10);
        touch(content, MotionEvent.ACTION_MOVE, 300, 500);
        touch(content, MotionEvent.ACTION_UP, 300, 500);
        int size = button.getWindow().getAttributes().width;
        // A drag leaves the window centred on the finger within 2 pixels: x is 300 - size/2 and y
        // is 500 - size/2, so a size of 100 gives 250 and 450.
        assertEquals(300 - size / 2, button.getWindow().getAttributes().x, 2);
        assertEquals(500 - size / 2, button.getWindow().getAttributes().y, 2);
        assertTrue(button.isShowing());

        // A tap without movement opens the speed dialog and hides the button; dismissing the
        // dialog shows the button again.
        touch(content, MotionEvent.ACTION_DOWN, 10, 10);
        touch(content, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog speed = latestDialog();
        assertNotSame(button, speed);
        assertTrue(speed.isShowing());
        assertFalse(button.isShowing());
        speed.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isShowing());

        // destroyFloatingView hides the button and refreshSate shows one again.
        AiShouYou.destroyFloatingView();
        assertFalse(button.isShowing());
        AiShouYou.refreshSate(activity);
        assertTrue(floatingButton().isShowing());
    }

    @Test
    public void theTabsSwitchBetweenSpeedAndClicker() throws Exception {
        initSpeedTool("10001", switches(true, false, true));
        app.alraro.SpeedDialog dialog = new app.alraro.SpeedDialog(activity, d -> { });
        // With the engine switch on, the speed panel is the first tab shown.
        assertTrue(dialog.container.getChildAt(0) instanceof SpeedControlView);
        // jwy puts the bar below the panel
        ViewGroup root = (ViewGroup) dialog.container.getParent();
        assertSame(dialog.container, root.getChildAt(0));
        // "连点器" swaps the clicker list into the container and "调速器" swaps the speed panel back.
        tap(dialog.dialog, "连点器");
        assertTrue(dialog.container.getChildAt(0) instanceof ScriptListView);
        tap(dialog.dialog, "调速器");
        assertTrue(dialog.container.getChildAt(0) instanceof SpeedControlView);

        // wyss puts it above; without a speed switch there is no bar to show and the clicker opens
        setBusinessChannel("wyss");
        initSpeedTool("10002", switches(false, false, true));
        app.alraro.SpeedDialog clicker = new app.alraro.SpeedDialog(activity, d -> { });
        ViewGroup wyssRoot = (ViewGroup) clicker.container.getParent();
        // Under wyss the bar is the root's first child and is GONE, and the container is second.
        assertEquals(View.GONE, wyssRoot.getChildAt(0).getVisibility());
        assertSame(clicker.container, wyssRoot.getChildAt(1));
        assertTrue(clicker.container.getChildAt(0) instanceof ScriptListView);
    }

    @Test
    public void everyChannelHasItsColoursAndIcons() throws Exception {
        for (String channel : new String[]{ChannelConstants.wyssChannel, ChannelConstants.aiquChannel,
                ChannelConstants.bikeChannel, ChannelConstants.jwyChannel, ChannelConstants.demoChannel}) {
            // For each of the five channels, every colour has to pass Color.parseColor, which
            // throws on an invalid string, and every icon has to load as a bitmap; a failure
            // message names the channel and the icon.
            setBusinessChannel(channel);
            for (String colour : new String[]{ThemeColors.getTextColor(activity), ThemeColors.getHighlightColor(activity),
                    ThemeColors.getSecondaryColor(activity), ThemeColors.getAccentColor(activity),
                    ThemeColors.getTintColor(activity, true), ThemeColors.getDividerColor(activity)}) {
                Color.parseColor(colour);
            }
            for (String icon : new String[]{ChannelIcons.getSpeedUpIcon(activity), ChannelIcons.getPauseIcon(activity),
                    ChannelIcons.getPausePressIcon(activity), ChannelIcons.getDialogTitleIcon(activity),
                    ChannelIcons.getScriptDeleteIcon(activity)}) {
                assertNotNull(channel + " " + icon, ResourceLoader.loadBitmap(activity, icon));
            }
        }
    }

    @Test
    public void thePanelKeepsTheSpeedInRangeAndSetsTheNativeSpeed() throws Exception {
        // Set before init: maximum level 3, step 0.5, and a notice text.
        AiShouYou.setCustomSpeedInterface(new CustomSpeedInterface() {
            public String notice() {
                return "调速说明";
            }

            public int maxSpeed() {
                return 3;
            }

            public float stepping() {
                return 0.5f;
            }
        });
        initSpeedTool("10001", switches(true, true, false));
        app.alraro.SpeedDialog dialog = new app.alraro.SpeedDialog(activity, d -> { });
        // Slowing down at level 1 keeps it at 1, the floor, shown as "X1".
        tap(dialog.dialog, "减速");
        assertEquals(1, AiShouYou.mSpeed);
        assertEquals(1, withText(dialog.container, "X1").size());

        tap(dialog.dialog, "加速");
        assertEquals(2, AiShouYou.mSpeed);
        // Level n gives a native speed of 1 + (n - 1) × 0.5, so level 2 gives 1.5 and level 3
        // gives 2.0; the engine is initialised once, on the first change.
        assertEquals(1.5f, ShadowAiShouYou.speed, 0.001);
        assertEquals(1, ShadowAiShouYou.engineInits);
        // Two more presses stop at 3, the custom maximum.
        tap(dialog.dialog, "加速");
        tap(dialog.dialog, "加速");
        assertEquals(3, AiShouYou.mSpeed);
        assertEquals(2.0f, ShadowAiShouYou.speed, 0.001);
        assertEquals(1, withText(dialog.container, "X3").size());
        // The JS bridge reports the level, 3, not the native scale of 2.0.
        assertEquals(3f, new SpeedJsBridge().getAiShouYou5Speed(), 0.001);

        // play/pause: pausing sets 1.0, playing again the chosen speed
        View playPause = firstClickableImage(dialog.container);
        playPause.performClick();
        // Pausing sets the native speed to 1.0 and marks the control selected; playing again
        // restores 2.0 without another engine init.
        assertEquals(1.0f, ShadowAiShouYou.speed, 0.001);
        assertTrue(playPause.isSelected());
        playPause.performClick();
        assertEquals(2.0f, ShadowAiShouYou.speed, 0.001);
        assertEquals(1, ShadowAiShouYou.engineInits);

        // "隐藏" dismisses the dialog.
        tap(dialog.dialog, "隐藏");
        assertFalse(dialog.dialog.isShowing());

        // a channel without a play/pause icon builds the panel, and a speed change while stopped applies
        setBusinessChannel(ChannelConstants.demoChannel);
        // Level 3 from before, slowed by one step to 2, gives 1.5 even with playback off.
        AiShouYou.mIsPlaying = false;
        tap(new app.alraro.SpeedDialog(activity, d -> { }).dialog, "减速");
        assertEquals(1.5f, ShadowAiShouYou.speed, 0.001);
    }

    @Test
    public void engineScriptsAreRewrittenForTheSpeedScale() throws Exception {
        initSpeedTool("10001", switches(true, true, false));
        WebView game = new WebView(activity);
        // Every URL is served this same body, so only the path decides how the hook rewrites it.
        String original = "var a={};this._lastUpdate=t;x=this._calculateDT(1)+this._calculateDT(2);";
        game.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Paths under /missing/ get null from the game's client, which leaves the load to
                // the network.
                return request.getUrl().getPath().startsWith("/missing/") ? null : new WebResourceResponse("application/javascript", "utf-8",
                        new ByteArrayInputStream(original.getBytes(StandardCharsets.UTF_8)));
            }

            // This and the two overrides below give the game's own answers, which are checked
            // later through the hook.
            @Override
            public boolean onRenderProcessGone(WebView view, android.webkit.RenderProcessGoneDetail detail) {
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                handler.proceed();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
                handler.proceed("player", "secret");
            }
        });
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // By now the WebView's client is the hook that wraps the one set above.
        WebViewClient client = game.getWebViewClient();
        WebResourceRequest request = request("http://127.0.0.1/game/cocos2d-js-min.js");
        WebResourceResponse response = client.shouldInterceptRequest(game, request);
        // The "\\A" delimiter makes the whole stream a single token.
        String body = new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
        // cocos2d-js-min.js gets a call to callAiShouYou5Holder in front, and
        // "this._lastUpdate=t;" becomes "this._lastUpdate=t,this._deltaTime*=ashy_sp_scale;".
        assertTrue(body, body.startsWith("window.ashyitf.callAiShouYou5Holder();"));
        assertTrue(body, body.contains("this._lastUpdate=t,this._deltaTime*=ashy_sp_scale;"));

        WebResourceResponse cc = client.shouldInterceptRequest(game, request("http://127.0.0.1/game/cc.js"));
        body = new Scanner(cc.getData(), "UTF-8").useDelimiter("\\A").next();
        // In cc.js each _calculateDT call gets an "ashy_sp_scale*" prefix.
        assertTrue(body, body.contains("x=ashy_sp_scale*this._calculateDT(1)+ashy_sp_scale*this._calculateDT(2)"));

        // other scripts pass unchanged
        WebResourceResponse plain = client.shouldInterceptRequest(game,
                request("http://127.0.0.1/game/app.js"));
        // app.js matches neither rule and comes back byte for byte.
        assertEquals(original, new Scanner(plain.getData(), "UTF-8").useDelimiter("\\A").next());
        // a script the game leaves to the network and that is not there loads as without the hook
        assertNull(client.shouldInterceptRequest(game, request(server.base() + "missing/cc.js")));

        // the game's own answers to the renderer, certificate and login prompts stand
        assertTrue(client.onRenderProcessGone(game, null));
        // Records which of the handler's methods the hook's calls reach; the game's client
        // proceeds in both cases.
        java.util.List<String> answers = new java.util.ArrayList<>();
        client.onReceivedSslError(game, new android.webkit.SslErrorHandler() {
            public void proceed() { answers.add("ssl proceed"); }
            public void cancel() { answers.add("ssl cancel"); }
        }, null);
        client.onReceivedHttpAuthRequest(game, new android.webkit.HttpAuthHandler() {
            public void proceed(String user, String password) { answers.add("auth " + user); }
            public void cancel() { answers.add("auth cancel"); }
        }, "127.0.0.1", "game");
        // The certificate error proceeds and the login proceeds as user "player", so both answers
        // come from the game's client.
        assertEquals(java.util.List.of("ssl proceed", "auth player"), answers);
    }

    /**
     * A minimal GET request that is not for the main frame and has no redirect, gesture or
     * headers; only the URL varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Map.of();
            }
        };
    }

    @Test
    public void theWebHelpersWorkOnTheHookedWebView() throws Exception {
        // This WebView keeps its default client; the helpers below take no WebView and act on the
        // one the hook found.
        initSpeedTool("10001", switches(true, true, false));
        WebView game = new WebView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        webhook.H5WebHelper.configureWebSettings();
        assertTrue(game.getSettings().getDomStorageEnabled());
        assertFalse(game.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(game.getSettings().getAllowUniversalAccessFromFileURLs());
        // A speed of 2 posts changeSpeed:0.5, its reciprocal, to the iframe with id 'game', as the
        // evaluated script shows.
        webhook.H5WebHelper.sendSpeedChange(2f);
        assertEquals("document.getElementById('game').contentWindow.postMessage('changeSpeed:0.5','*')",
                shadowOf(game).getLastEvaluatedJavascript());

        // A known script URL returns a replacement body even with a query string, while an unknown
        // host gives null.
        WebResourceResponse hook = webhook.H5WebHelper.interceptUrl(game, "https://res.xxh5.z7xz.com/xxh5dev/cc.js?v=12");
        String script = new Scanner(hook.getData(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(script.contains("getAiShouYou5Speed"));
        assertNotNull(webhook.H5WebHelper.interceptUrl(game, "https://37.com.cn/js-analytics/rosefinch.js"));
        assertNull(webhook.H5WebHelper.interceptUrl(game, "https://example.test/app.js"));

        // These two calls only need to run without throwing.
        app.h5init.H5Initializer.initH5(activity);
        app.h5init.H5Initializer.finishH5(activity, 2f);

        // A real request to the loopback server; the response keeps the query, so the body echoes
        // "h5=1".
        okhttp3.Response page = app.zalvinia.WebInterceptor.fetchResponse(request(server.base() + "page?h5=1"));
        assertEquals(200, page.code());
        assertTrue(page.body().string().contains("h5=1"));
    }

    @Test
    public void theDebugTogglesChangeTheSwitches() throws Exception {
        initSpeedTool("10001", switches(false, false, false));
        // Checking "连点器" updates the bean's script switch at once; the button shown then is kept
        // for comparison.
        DebugDialog debug = new DebugDialog(activity);
        debug.show();
        ((CheckBox) withText(debug.getWindow().getDecorView(), "连点器").get(0)).setChecked(true);
        assertTrue(AiShouYou.getSpeedBean().isScriptOpen());
        Dialog first = floatingButton();
        ((CheckBox) withText(debug.getWindow().getDecorView(), "引擎加速").get(0)).setChecked(true);
        assertTrue(AiShouYou.getSpeedBean().isEngineOpen());
        // the refreshed button replaces the one shown before
        assertTrue(floatingButton().isShowing());
        assertFalse(first.isShowing());
    }
}
