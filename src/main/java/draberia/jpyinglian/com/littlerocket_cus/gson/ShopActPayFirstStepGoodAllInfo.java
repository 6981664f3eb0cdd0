/*
 * Holds one store's part of the first payment step: its goods list, the store total as text, one
 * mansong rule object and a list of voucher entries. The total is a String set directly and is not
 * computed from goods_list, so the two can disagree.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 商品加店铺信息实体类
 */
public class ShopActPayFirstStepGoodAllInfo {


    /*商品列表的集合*/
    private ArrayList<ShopActPayFirstStepGoodInfo> goods_list;
    /*返回的店铺总价*/
    private String store_goods_total;
    /*店铺的满送信息*/
    private ShopActPayFirstStepGoodManSongInfo store_mansong_rule_list;

    /**
     * store_mansong_rule_list holds one object, while this field holds a list of
     * ShopActPayFirstStepGoodManJianInfo entries; either may be null until set.
     */
    private ArrayList<ShopActPayFirstStepGoodManJianInfo> store_voucher_list;

    public ArrayList<ShopActPayFirstStepGoodInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<ShopActPayFirstStepGoodInfo> goods_list) {
        this.goods_list = goods_list;
    }

    public String getStore_goods_total() {
        return store_goods_total;
    }

    public void setStore_goods_total(String store_goods_total) {
        this.store_goods_total = store_goods_total;
    }

    public ShopActPayFirstStepGoodManSongInfo getStore_mansong_rule_list() {
        return store_mansong_rule_list;
    }

    public void setStore_mansong_rule_list(ShopActPayFirstStepGoodManSongInfo store_mansong_rule_list) {
        this.store_mansong_rule_list = store_mansong_rule_list;
    }

    public ArrayList<ShopActPayFirstStepGoodManJianInfo> getStore_voucher_list() {
        return store_voucher_list;
    }

    public void setStore_voucher_list(ArrayList<ShopActPayFirstStepGoodManJianInfo> store_voucher_list) {
        this.store_voucher_list = store_voucher_list;
    }
}
