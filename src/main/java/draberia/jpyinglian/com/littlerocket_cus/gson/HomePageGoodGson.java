/*
 * Wraps the recommended goods response with an int code and a list of items. Unlike the banner
 * response the code is a primitive here, so an unset code reads as 0 rather than null.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 首页推荐商品的返回实体类，code为数字
 */
public class HomePageGoodGson {
    /*返回码*/
    private int code;
    /*返回结果*/
    private ArrayList<HomePageGoodResultInfo> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<HomePageGoodResultInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<HomePageGoodResultInfo> result) {
        this.result = result;
    }
}
