/*
 * Wraps the shop list reply in a single ShopPageShopListResult, stored and returned through one
 * getter and setter.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 店铺列表的返回实体类
 */
public class ShopPageShopListGson {
    /*返回结果*/
    private ShopPageShopListResult result;

    public ShopPageShopListResult getResult() {
        return result;
    }

    public void setResult(ShopPageShopListResult result) {
        this.result = result;
    }
}
