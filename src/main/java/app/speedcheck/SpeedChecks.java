package app.speedcheck;

import com.obrevex.speedlib.bean.SpeedBean;

/**
 * 变速校验工具类
 * 用于检查变速配置
 */
public class SpeedChecks {

    /**
     * 检查 H5 是否启用
     * @param speedBean 变速配置
     * @return true 如果 H5 已启用
     */
    public static boolean isH5Enabled(SpeedBean speedBean) {
        // A null bean counts as H5 disabled.
        return speedBean != null && speedBean.isH5Open();
    }

    /**
     * 检查任何一种加速是否已启用
     * @param speedBean 变速配置
     * @return true 如果任何一种加速已启用
     */
    public static boolean isAnySpeedEnabled(SpeedBean speedBean) {
        // A null bean means no speed mode is enabled.
        if (speedBean == null) {
            return false;
        }
        // True if engine, day time, clock time or H5 is open; script state is not counted.
        return speedBean.isEngineOpen() ||
               speedBean.isDayTimeOpen() ||
               speedBean.isClockTimeOpen() ||
               speedBean.isH5Open();
    }

    /**
     * 检查脚本是否已启用
     * @param speedBean 变速配置
     * @return true 如果脚本已启用
     */
    public static boolean isScriptEnabled(SpeedBean speedBean) {
        return speedBean != null && speedBean.isScriptOpen();
    }
}
