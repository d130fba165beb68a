package app.speedmode;

import app.util.DensityUtils;

import android.content.Context;

/**
 * 变速模式提供者
 */
public class SpeedModeProvider {
    /**
     * 获取变速模式
     * @param context 上下文
     * @return 变速模式值
     */
    public static int getSpeedMode(Context context) {
        // The result is DensityUtils.dpToPx of 7, not a stored mode value.
        int baseMode = DensityUtils.dpToPx(context, 7);
        return baseMode ;
    }

}
