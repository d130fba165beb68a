/*
 * Wraps two H5SpeedStandardApi calls so that any Throwable, including linkage errors, is printed
 * and swallowed rather than thrown. initH5 logs and then calls isNb. finishH5 calls h5done only
 * while getWebView returns a non-null view.
 */
package app.h5init;

import app.util.DebugLog;

import android.app.Activity;
import android.content.Context;

import com.obrevex.h5.base_api.H5SpeedStandardApi;

public class H5Initializer {

    public static final String TAG = "AA";

    public static void initH5(Activity context) {
        DebugLog.log(TAG, "h5Init");
        try {
            H5SpeedStandardApi.isNb(context);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }

    public static void finishH5(Context context, float speed) {
        try {
            if (H5SpeedStandardApi.getWebView() != null) {
                H5SpeedStandardApi.h5done(context, speed);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
