/*
 * Groups three goods lists for a shop page: booth_list, favorites_list and goods_list, each a
 * separate ArrayList of its own item type. The getters return the stored lists themselves, so a
 * caller that edits one of them changes this object.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class ShopActGoodsInfo {
    private ArrayList<ShopActGoods_RecommendingGoodsInfo> booth_list;
    private ArrayList<ShopActGoods_FavGoodsInfo> favorites_list;
    /**
     * Each entry of goods_list is itself a group holding its own goods_list, so the goods sit two
     * levels deep here.
     */
    private ArrayList<ShopActGoods_AllGoodsListInfo> goods_list;

    public ArrayList<ShopActGoods_RecommendingGoodsInfo> getBooth_list() {
        return booth_list;
    }

    public void setBooth_list(ArrayList<ShopActGoods_RecommendingGoodsInfo> booth_list) {
        this.booth_list = booth_list;
    }

    public ArrayList<ShopActGoods_FavGoodsInfo> getFavorites_list() {
        return favorites_list;
    }

    public void setFavorites_list(ArrayList<ShopActGoods_FavGoodsInfo> favorites_list) {
        this.favorites_list = favorites_list;
    }

    public ArrayList<ShopActGoods_AllGoodsListInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<ShopActGoods_AllGoodsListInfo> goods_list) {
        this.goods_list = goods_list;
    }
}
