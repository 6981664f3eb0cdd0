/*
 * Pairs paging data with the list of favourite goods for one page; getItems returns the stored
 * list itself, so changes to that list change this object.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class FavGoodResult {
    private FavGoodPageInfo page_data;

    private ArrayList<FavGoodItemsInfo> items;

    public FavGoodPageInfo getPage_data() {
        return page_data;
    }

    public void setPage_data(FavGoodPageInfo page_data) {
        this.page_data = page_data;
    }

    public ArrayList<FavGoodItemsInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<FavGoodItemsInfo> items) {
        this.items = items;
    }
}
