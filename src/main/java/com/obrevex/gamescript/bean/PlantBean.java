/*
 * Serializable tap script made of a name, loop settings and an ordered list of tap points, with an
 * equality check that walks the points by index.
 */
package com.obrevex.gamescript.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlantBean implements Serializable {

    public String plantName;
    public int interval;
    public int repeat;
    public int num;
    /**
     * Starts as an empty list, so size checks and loops work without a null test.
     */
    public List<ClickPointBean> clickPointBeans = new ArrayList<>();

    /**
     * Equality needs the same list size, the points equal index by index, and equal name, repeat
     * and interval. num is not compared. This object's plantName must be non-null.
     */
    public boolean beEquals(PlantBean plantBean) {
        if (null == plantBean) {
            return false;
        }
        if (this.clickPointBeans.size() != plantBean.clickPointBeans.size()) {
            return false;
        }
        boolean clickPointEquals = true;
        for (int i = 0; i < this.clickPointBeans.size(); i++) {
            if (!this.clickPointBeans.get(i).beEquals(plantBean.clickPointBeans.get(i))) {
                clickPointEquals = false;
                break;
            }
        }
        if (this.plantName.equals(plantBean.plantName) && this.repeat == plantBean.repeat && this.interval == plantBean.interval && clickPointEquals) {
            return true;
        }
        return false;
    }

}
