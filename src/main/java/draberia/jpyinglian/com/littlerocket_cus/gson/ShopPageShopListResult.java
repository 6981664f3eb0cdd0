/*
 * Holds one page of the shop list: page_data carries the paging details and items the
 * ShopPageShopListItems entries. getItems returns the stored list itself, and both fields are null
 * until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class ShopPageShopListResult {

    private ShopPageShopListPageDate page_data;

    private ArrayList<ShopPageShopListItems> items;

    public ShopPageShopListPageDate getPage_data() {
        return page_data;
    }

    public void setPage_data(ShopPageShopListPageDate page_data) {
        this.page_data = page_data;
    }

    public ArrayList<ShopPageShopListItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShopPageShopListItems> items) {
        this.items = items;
    }
}
