/*
 * Plays a tap script on a background AsyncTask. It repeats the whole point list, and each point's
 * own repeats, with sleeps in between. A process-wide singleton holds a volatile running flag.
 * playPlant sets the flag, stopPlant clears it, and the task checks it before and after each tap,
 * so a stop takes effect at the next check rather than during a sleep. The task also clears the
 * flag when it finishes or meets an empty point list. Native methods perform the actual tap.
 */
package com.obrevex.gamescript.manager;

import app.util.DensityUtils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;

import com.obrevex.gamescript.bean.ClickPointBean;
import com.obrevex.gamescript.bean.PlantBean;

import java.util.List;

public class PlantPlayManager {

    private final static PlantPlayManager mManager = new PlantPlayManager();
    private final Handler mHandler = new Handler();
    /**
     * Pixel value converted from a dp amount on the first playPlant and then reused. Zero means it
     * has not been computed yet.
     */
    private float mOffset = 0;
    /**
     * Volatile because callers write it while the worker thread reads it between taps.
     */
    private volatile boolean mIsRunning = false;

    public static PlantPlayManager get() {
        return mManager;
    }

    public float getOffset() {
        return mOffset;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * A null bean is ignored. The task gets the activity at index 0 and the bean at index 1, and
     * doInBackground casts them back in that order.
     */
    public void playPlant(Activity activity, PlantBean plantBean) {
        if (null != plantBean) {
            if (mOffset == 0) {
                mOffset = DensityUtils.dpToPx(activity, 13.0F);
            }
            mIsRunning = true;
            new PlantTask().execute(activity, plantBean);
        }
    }

    public void stopPlant() {
        mIsRunning = false;
    }

    //异步任务
    public class PlantTask extends AsyncTask<Object, Void, Void> {

        /**
         * Any Throwable from the sleep, including interruption, is printed and the loop carries
         * on.
         */
        public void sleep(long time) {
            try {
                Thread.sleep(time);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Object... params) {
            PlantBean plantBean = (PlantBean) params[1];
            // A repeat of 3 runs three passes. A repeat of 0 becomes Long.MAX_VALUE, so the loop
            // runs until the flag is cleared.
            long runCount = plantBean.repeat;
            if (runCount == 0) {
                runCount = Long.MAX_VALUE;
            }
            for (int i = 0; i < runCount; i++) {
                if (!mIsRunning) {
                    break;
                }
                playPlantOnce((Activity) params[0], plantBean.clickPointBeans);
                if (!mIsRunning) {
                    break;
                }
                // Waits for the script's interval, in milliseconds, between passes; there is no
                // wait after a pass when the flag is already cleared.
                sleep(plantBean.interval);
            }
            return null;
        }

        public native void click(Activity activity, ClickPointBean clickPointBean);

        public native MotionEvent getObtain(int action, float x, float y);

        private void playPlantOnce(Activity activity, List<ClickPointBean> clickPointBeans) {
            // A null or empty list clears the flag, which ends the outer loop at its next check.
            if (null == clickPointBeans || clickPointBeans.size() <= 0) {
                mIsRunning = false;
                return;
            }
            for (ClickPointBean clickPointBean : clickPointBeans) {
                if (null == clickPointBean) {
                    continue;
                }
                if (!mIsRunning) {
                    return;
                }
                // A point with repeat 2 is tapped twice, with its own interval after each tap. A
                // repeat of 0 or 1 taps once with no sleep.
                if (clickPointBean.repeat > 1) {
                    for (int i = 0; i < clickPointBean.repeat; i++) {
                        if (!mIsRunning) {
                            return;
                        }
                        doPlayPlant(activity, clickPointBean);
                        if (!mIsRunning) {
                            return;
                        }
                        sleep(clickPointBean.interval);
                    }
                } else {
                    doPlayPlant(activity, clickPointBean);
                }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground returns, so the flag reads false even
            // after a run with a finite repeat count.
            mIsRunning = false;
        }

        public native void doPlayPlant(Activity activity, ClickPointBean clickPointBean);
    }

}
