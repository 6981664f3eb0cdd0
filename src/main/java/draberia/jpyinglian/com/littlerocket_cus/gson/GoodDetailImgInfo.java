/*
 * Holds one image URL string for the goods detail screen, with a getter and a setter.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

public class GoodDetailImgInfo {
    /*商品详情界面展示的商品图片 URL*/
    private String goods_url;

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }
}
