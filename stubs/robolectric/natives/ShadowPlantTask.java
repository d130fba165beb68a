// Stand-in for the native click player of libaspruntime (PlantPlayManager.PlantTask's native
// methods) under Robolectric: each click becomes a DOWN and, after the point's duration, an UP
// touch event dispatched into the Activity at the point's centre, on the main thread. As a native
// click, it ends before the call returns (a stop ends the wait, the UP still follows).
package natives;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obrevex.gamescript.bean.ClickPointBean;
import com.obrevex.gamescript.manager.PlantPlayManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.obrevex.gamescript.manager.PlantPlayManager$PlantTask", isInAndroidSdk = false)
public class ShadowPlantTask extends org.robolectric.shadows.ShadowPausedAsyncTask<Object, Void, Void> {

    @Implementation
    protected void doPlayPlant(Activity activity, ClickPointBean point) {
        float offset = PlantPlayManager.get().getOffset();
        float x = point.pointX + offset;
        float y = point.pointY + offset;
        Handler main = new Handler(Looper.getMainLooper());
        long down = SystemClock.uptimeMillis();
        main.post(() -> activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
        CountDownLatch up = new CountDownLatch(1);
        main.postDelayed(() -> {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + point.duration, MotionEvent.ACTION_UP, x, y, 0));
            up.countDown();
        }, point.duration);
        try {
            while (!up.await(10, TimeUnit.MILLISECONDS) && PlantPlayManager.get().isRunning()) {
                // the main looper delivers the UP
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
