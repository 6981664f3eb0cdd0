/*
 * Holds a list of MapLocationListPoisInfo entries under pois; the getter returns the stored list
 * itself, and the list is null until it is set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 获取地图当前位置的实体类
 */

public class MapLocationListInfo {
    private ArrayList<MapLocationListPoisInfo> pois;

    public ArrayList<MapLocationListPoisInfo> getPois() {
        return pois;
    }

    public void setPois(ArrayList<MapLocationListPoisInfo> pois) {
        this.pois = pois;
    }
}
