/*
 * Top level of the first payment step: a vat_hash string plus a list of per-store carts, each a
 * ShopActPayFirstStepGoodAllInfo with its own goods and total. Both fields are null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class ShopActPayFirstStepInfo {
    private String vat_hash;

    private ArrayList<ShopActPayFirstStepGoodAllInfo> store_cart_list;


    public ArrayList<ShopActPayFirstStepGoodAllInfo> getStore_cart_list() {
        return store_cart_list;
    }

    public void setStore_cart_list(ArrayList<ShopActPayFirstStepGoodAllInfo> store_cart_list) {
        this.store_cart_list = store_cart_list;
    }

    public String getVat_hash() {
        return vat_hash;
    }

    public void setVat_hash(String vat_hash) {
        this.vat_hash = vat_hash;
    }
}
