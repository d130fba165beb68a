/*
 * Serializable record for one tap target, holding screen coordinates plus a repeat count, an
 * interval and a duration, with a field-by-field equality check.
 */
package com.obrevex.gamescript.bean;

import java.io.Serializable;

public class ClickPointBean implements Serializable {

    public int num;
    public float pointX;
    public float pointY;
    public int repeat;
    public int interval;
    public int duration;

    /**
     * Compares all six fields with ==, so the float coordinates must match exactly. A null
     * argument gives false instead of throwing.
     */
    public boolean beEquals(ClickPointBean clickPointBean) {
        if (null == clickPointBean) {
            return false;
        }
        if (this.num == clickPointBean.num && this.pointX == clickPointBean.pointX && this.pointY == clickPointBean.pointY && this.repeat == clickPointBean.repeat && this.interval == clickPointBean.interval && this.duration == clickPointBean.duration) {
            return true;
        }
        return false;
    }

}
