/*
 * Guards two H5SpeedStandardApi calls. initH5Webview calls h5Init between two debug logs.
 * startH5Speed applies a speed only when the current SpeedBean from AiShouYou reports H5 as open.
 * Both methods catch every Throwable, so failures never reach the caller.
 */
package app.syneto;

import app.util.DebugLog;

import app.speedcheck.SpeedChecks;

import android.app.Activity;
import android.content.Context;

import com.obrevex.h5.base_api.H5SpeedStandardApi;
import com.obrevex.speedlib.api.AiShouYou;
import com.obrevex.speedlib.bean.SpeedBean;

/**
 * H5 加速启动器
 * 用于处理 H5 游戏的加速逻辑
 */
public class SpeedH5Starter {
    public static final String TAG = "AA";

    /**
     * 初始化 H5 WebView
     * @param context 上下文
     */
    public static void initH5Webview(android.app.Activity context) {
        try {
            DebugLog.log(TAG, "h5Init webView");
            H5SpeedStandardApi.h5Init(context);
            DebugLog.log(TAG, "h5Init after");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动 H5 加速
     * @param context 上下文
     * @param speed 加速倍率
     */
    public static void startH5Speed(Context context, float speed) {
        try {
            SpeedBean speedBean = AiShouYou.getSpeedBean();
            // A null SpeedBean counts as disabled, so the method returns without calling the API.
            if (!SpeedChecks.isH5Enabled(speedBean)) {
                return;
            }
            H5SpeedStandardApi.h5Speed(context, speed);
        } catch (Throwable e) {
            // Unlike initH5Webview, this catch prints nothing, so a failed speed change leaves no
            // trace.
            return;
        }
    }
}
