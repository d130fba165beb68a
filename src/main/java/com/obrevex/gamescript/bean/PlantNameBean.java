/*
 * Serializable pair of a script name and an integer number, both set through the constructor.
 */
package com.obrevex.gamescript.bean;

import java.io.Serializable;

public class PlantNameBean implements Serializable {

    public String plantName;
    public int num;

    public PlantNameBean(String plantName, int num) {
        this.plantName = plantName;
        this.num = num;
    }

}
