/*
 * Holds a list of MapActTvLocationInfo entries in one result field; getResult returns that list
 * itself, and the list is null until setResult runs.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 获取输入框内容的实体类
 */

public class MapActTvSearchGson {

    private ArrayList<MapActTvLocationInfo> result;

    public ArrayList<MapActTvLocationInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<MapActTvLocationInfo> result) {
        this.result = result;
    }
}
