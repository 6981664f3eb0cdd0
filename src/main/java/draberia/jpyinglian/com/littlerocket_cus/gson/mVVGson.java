/*
 * Wraps the voucher list reply in an ArrayList of mVVResult; getResult returns that same list
 * object, not a copy.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 我的优惠券的返回实体类
 */
public class mVVGson {
    /*返回结果*/
    private ArrayList<mVVResult> result;

    public ArrayList<mVVResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<mVVResult> result) {
        this.result = result;
    }
}
