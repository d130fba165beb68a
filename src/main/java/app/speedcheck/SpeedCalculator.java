/*
 * Turns a 1-based level into a speed multiplier and reports the maximum level. Both methods prefer
 * values from AiShouYou's custom speed interface when it is present and returns a positive number.
 */
package app.speedcheck;

import com.obrevex.speedlib.api.AiShouYou;

/**
 * 速度计算器
 * 用于处理速度计算、范围限制等
 */
public class SpeedCalculator {
    // 当前缓存的步进值
    public static float currentSpeed = 0.5f;
    public static final int MAX_SPEED = 100;
    public static final float DEFAULT_SPEED = 0.5f;

    /**
     * 计算速度值
     * @param input 输入值（1-based）
     * @return 实际的速度倍率
     */
    public static float computeSpeed(int input) {
        if (input > 1) {
            // 优先从自定义接口直接获取步进，无法获取则使用上次缓存的值
            if (AiShouYou.getCustomSpeedInterface() != null && AiShouYou.getCustomSpeedInterface().stepping() > 0) {
                currentSpeed = AiShouYou.getCustomSpeedInterface().stepping();
            }
            // The multiplier is linear in the level: with a step of 0.5, input 3 gives 1 + 2 * 0.5
            // = 2.0. A step read earlier stays cached in currentSpeed for later calls.
            return 1.0f + (input - 1) * currentSpeed;
        }
        // Inputs of 1 or below, including zero and negative values, all give the base multiplier
        // of 1.0.
        return 1.0f;
    }

    /**
     * 获取最大速度值
     * @return 最大速度倍率
     */
    public static int getMaxSpeed() {
        if (AiShouYou.getCustomSpeedInterface() != null && AiShouYou.getCustomSpeedInterface().maxSpeed() > 0) {
            return AiShouYou.getCustomSpeedInterface().maxSpeed();
        }
        return MAX_SPEED;
    }
}
