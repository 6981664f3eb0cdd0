/*
 * Wraps the favourite-goods response; result stays null until set, so check it before use.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 收藏商品列表的返回实体类
 */
public class FavGoodGson {
    /*返回结果*/
    private FavGoodResult result;

    public FavGoodResult getResult() {
        return result;
    }

    public void setResult(FavGoodResult result) {
        this.result = result;
    }
}
