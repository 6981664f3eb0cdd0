/*
 * Describes one group of a shop's goods: a count, an id string and a name for the group, and the
 * list of goods inside it.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class ShopActGoods_AllGoodsListInfo {

    /*商品分类数量*/
    private int goods_Count = 0;

    /**
     * goods_stcids and goods_stcids_name are separate strings, and nothing keeps them in step with
     * each other.
     */
    private String goods_stcids;
    private String goods_stcids_name;
    private ArrayList<ShopActGoods_GoodsListInfo> goods_list;

    /**
     * goods_Count is set on its own and is not derived from goods_list, so it can differ from
     * goods_list.size(); it starts at 0.
     */
    public int getGoods_Count() {
        return goods_Count;
    }

    public void setGoods_Count(int goods_Count) {
        this.goods_Count = goods_Count;
    }

    public String getGoods_stcids() {
        return goods_stcids;
    }

    public void setGoods_stcids(String goods_stcids) {
        this.goods_stcids = goods_stcids;
    }

    public String getGoods_stcids_name() {
        return goods_stcids_name;
    }

    public void setGoods_stcids_name(String goods_stcids_name) {
        this.goods_stcids_name = goods_stcids_name;
    }

    public ArrayList<ShopActGoods_GoodsListInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<ShopActGoods_GoodsListInfo> goods_list) {
        this.goods_list = goods_list;
    }

}
