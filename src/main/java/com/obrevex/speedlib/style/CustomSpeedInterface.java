/*
 * Declares one speed-up option: its notice text, maximum speed and step size.
 */
package com.obrevex.speedlib.style;

public interface CustomSpeedInterface {
    //加速描述
    String notice();

    //最大加速
    int maxSpeed();

    //加速步进值
    float stepping();
}
