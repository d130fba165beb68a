/*
 * Base class for the speed tool tests. Before each test it resets the static state of AiShouYou,
 * the plan and click-point singletons, the play manager and the native shadow, using reflection
 * where the fields are private. It also provides helpers that init the tool against the loopback
 * server and that find, tap and touch views. Tests that simulate a restart call renewSpeedTool
 * again partway through. The view searches walk the tree depth-first, so results follow layout
 * order.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevex.commonlib.api.Sppt;
import com.obrevex.gamescript.manager.PlantPlayManager;
import com.obrevex.speedlib.api.AiShouYou;
import com.obrevex.speedlib.api.InitConfigCallback;
import com.welvolor.android.SdkTestCase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.alraro.SpeedControlView;
import app.plant.ClickPointManager;
import app.plant.PlantListenerRegistry;
import app.plant.PlantManager;
import app.util.ObjectStore;
import natives.ShadowAiShouYou;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The speed tool in the game's Activity, its process-wide state renewed as a new process would,
 * its config served by the loopback backend.
 */
public abstract class SpeedTestCase extends SdkTestCase {

    @Before
    public void renewSpeedTool() throws Exception {
        // Each name is a static field: boolean fields go back to false and all others to null. A
        // field that is not there throws NoSuchFieldException and fails the test before it starts.
        for (String name : new String[]{"mSDKInited", "mSpeedBean", "mInitConfigCallback", "mFloatingIconDialog",
                "mCustomSpeedInterface", "mIsPlaying"}) {
            Field field = AiShouYou.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        // mSpeed starts at 1, not 0.
        AiShouYou.mSpeed = 1;
        SpeedControlView.isInit = false;
        setStatic(Sppt.class, "BUSINESS_CHANNEL", null);
        setStatic(ObjectStore.class, "instance", null);
        // Clearing the current plan, then the point windows and the listeners, leaves no plan
        // state from an earlier test.
        PlantManager.getInstance().setCurrentPlant(null);
        ((List<?>) get(ClickPointManager.getInstance(), "views")).clear();
        ((List<?>) get(PlantListenerRegistry.getInstance(), "listeners")).clear();
        // Stops any playback still running from an earlier test.
        PlantPlayManager.get().stopPlant();
        // The shadow's recorded speed and engine init count restart at 1 and 0, so tests can
        // assert exact values.
        ShadowAiShouYou.speed = 1f;
        ShadowAiShouYou.engineInits = 0;
    }

    /** The host's init as JiuWuYouChannel does it, against the loopback config service. */
    protected void initSpeedTool(String appId, JSONObject switches) {
        // The server has switches for appId before the init request goes out.
        server.speedConfigs.put(appId, switches);
        // Hit count before this init, so the wait below needs a new request and not one from an
        // earlier init in the same test.
        int asked = server.hits.getOrDefault("/check_speed_up_data", 0);
        AiShouYou.init(activity, new InitConfigCallback() {
            public String getConfigUrl() {
                return server.base() + "check_speed_up_data?";
            }

            public Map<String, String> getParams() {
                return Map.of("appId", appId);
            }
        });
        // The switch comparison keeps a bean left from an earlier init in the same test from
        // ending the wait early.
        waitFor(() -> server.hits.getOrDefault("/check_speed_up_data", 0) > asked
                && AiShouYou.getSpeedBean() != null && AiShouYou.getSpeedBean().isScriptOpen() == switches.optBoolean("scriptOpen")
                && AiShouYou.getSpeedBean().isEngineOpen() == switches.optBoolean("engineOpen"));
    }

    protected static JSONObject switches(boolean engine, boolean h5, boolean script) throws Exception {
        // engine sets three keys (engineOpen, dayTimeOpen and clockTimeOpen); h5 and script set
        // one each.
        return new JSONObject().put("engineOpen", engine).put("dayTimeOpen", engine).put("clockTimeOpen", engine)
                .put("h5Open", h5).put("scriptOpen", script);
    }

    protected static void setBusinessChannel(String channel) throws Exception {
        // Writes the channel into the app's manifest meta-data in Robolectric's package manager,
        // replacing any bundle set earlier, where getApplicationInfo with GET_META_DATA reads it.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("BUSINESS_CHANNEL", channel);
        // Also clears Sppt's static BUSINESS_CHANNEL, as renewSpeedTool does.
        setStatic(Sppt.class, "BUSINESS_CHANNEL", null);
    }

    /** Views under root whose text is exactly the given one. */
    protected static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // The whole text must match, and contentEquals compares characters, so styled text matches
        // too; a label with extra characters is not found.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    protected static View tap(Dialog dialog, String text) {
        // Clicks the first match itself, without climbing to a clickable parent as
        // ClickScriptsTest.press does; get(0) throws when nothing matches.
        View view = withText(dialog.getWindow().getDecorView(), text).get(0);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return view;
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the event is dispatched
        // straight to the view, so x and y are in that view's coordinates.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The first clickable image under root (the icon buttons carry no text). */
    protected static View firstClickableImage(View root) {
        // A clickable ImageView is returned before the later siblings' subtrees are searched.
        if (root instanceof android.widget.ImageView && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstClickableImage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works only on static fields, since it sets with a null target.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object get(Object target, String name) throws Exception {
        // Uses the runtime class, so the field must be declared there and not on a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
