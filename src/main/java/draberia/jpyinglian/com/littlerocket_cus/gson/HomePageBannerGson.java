/*
 * Wraps the home page banner response: a code kept as a string and a list of banner entries.
 * Because the code is a string, test it with equals; an unset code or result stays null.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 首页广告的返回实体类，code为字符串
 */
public class HomePageBannerGson {
    /*返回码*/
    private String code;
    /*返回结果*/
    private ArrayList<HomePageBannerResultInfo> result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<HomePageBannerResultInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<HomePageBannerResultInfo> result) {
        this.result = result;
    }
}
