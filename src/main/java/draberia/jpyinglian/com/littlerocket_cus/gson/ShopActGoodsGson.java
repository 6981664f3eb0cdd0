/*
 * Holds the shop goods reply: a string return code, a message and a ShopActGoodsInfo result, each
 * kept in a private field behind a getter and setter that store and return it unchanged, null
 * included.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 店铺商品的返回实体类
 */
public class ShopActGoodsGson {
    /*返回码*/
    private String code;
    /*返回信息*/
    private String msg;
    /*返回结果*/
    private ShopActGoodsInfo result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ShopActGoodsInfo getResult() {
        return result;
    }

    public void setResult(ShopActGoodsInfo result) {
        this.result = result;
    }
}
