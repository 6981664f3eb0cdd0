/*
 * Carries one goods item the shop recommends, with the same text values as a favorited item,
 * category ids included, and its own int count that the local cart sets for the recommended list.
 * Each member stores or returns its value with no checks, so null and out-of-range values pass
 * through.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 店铺推荐的一个商品，recGood_Count由本地购物车使用
 */
public class ShopActGoods_RecommendingGoodsInfo {
    /*商品id*/
    private String goods_id;
    /*商品名称*/
    private String goods_name;
    /*商品图片*/
    private String goods_image_url;
    /*商品价格*/
    private String goods_price;
    /*销量*/
    private String goods_salenum;
    /*商品精简标签*/
    private String goods_jingle;
    /*商品单位*/
    private String goods_unit;
    /*收藏状态，0为未收藏*/
    private String is_favorites;
    /*商品分类id*/
    private String goods_stcids;
    /*推荐列表中要购买的数量*/
    private int recGood_Count;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    /**
     * Price is text; any sum over the recommended list needs the caller to parse it.
     */
    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public void setGoods_jingle(String goods_jingle) {
        this.goods_jingle = goods_jingle;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public String getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(String is_favorites) {
        this.is_favorites = is_favorites;
    }

    /**
     * The category id text is returned exactly as stored; nothing here splits or checks it.
     */
    public String getGoods_stcids() {
        return goods_stcids;
    }

    public void setGoods_stcids(String goods_stcids) {
        this.goods_stcids = goods_stcids;
    }

    /**
     * Being an int field, the count is 0 on a new object until setRecGood_Count runs, and no bound
     * is enforced on it.
     */
    public int getRecGood_Count() {
        return recGood_Count;
    }

    public void setRecGood_Count(int recGood_Count) {
        this.recGood_Count = recGood_Count;
    }
}
