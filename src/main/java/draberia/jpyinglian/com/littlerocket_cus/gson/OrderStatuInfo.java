/*
 * Carries a single string status code that stays null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 一个订单状态码
 */
public class OrderStatuInfo {
    /*返回码*/
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
