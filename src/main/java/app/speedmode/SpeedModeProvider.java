package app.speedmode;

import app.util.DensityUtils;

import android.content.Context;

/**
 * 变速模式提供者
 */
public class SpeedModeProvider {
    /**
     * 获取圆角半径
     * @param context 上下文
     * @return 圆角半径（7dp 对应的像素）
     */
    public static int getCornerRadius(Context context) {
        return DensityUtils.dpToPx(context, 7);
    }

}
