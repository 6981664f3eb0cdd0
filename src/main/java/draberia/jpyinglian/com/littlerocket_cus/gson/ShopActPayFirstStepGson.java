/*
 * Wraps the first order step reply in a string return code and a ShopActPayFirstStepInfo result;
 * unlike the shop goods reply it keeps no message.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 下单第一步的返回实体类
 */
public class ShopActPayFirstStepGson {
    /*返回码*/
    private String code;
    /*返回结果*/
    private ShopActPayFirstStepInfo result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ShopActPayFirstStepInfo getResult() {
        return result;
    }

    public void setResult(ShopActPayFirstStepInfo result) {
        this.result = result;
    }
}
