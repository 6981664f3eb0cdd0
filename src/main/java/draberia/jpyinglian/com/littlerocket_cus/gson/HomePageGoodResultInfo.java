/*
 * Holds one recommended goods entry: store id and name, goods name, short tag, price, sales count,
 * image and favourite flag. Every field is a string with a getter and setter, so numeric values
 * need parsing before use.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 首页推荐商品的一条
 */
public class HomePageGoodResultInfo {
    /*店铺id*/
    private String store_id;
    /*店铺名称*/
    private String store_name;
    /*商品名称*/
    private String goods_name;
    /*商品精简标签*/
    private String goods_jingle;
    /*商品价格*/
    private String goods_price;
    /*销量*/
    private String goods_salenum;
    /*商品图片*/
    private String goods_image;
    /*收藏状态，0为未收藏*/
    private String is_favorites;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public void setGoods_jingle(String goods_jingle) {
        this.goods_jingle = goods_jingle;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    /**
     * The sales count is text; parse it before comparing or summing, and treat null as not set.
     */
    public String getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    /**
     * The favourite flag is a string too; compare it with equals, as in
     * "0".equals(getIs_favorites()), which gives false rather than throwing when the flag is null.
     */
    public String getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(String is_favorites) {
        this.is_favorites = is_favorites;
    }
}
