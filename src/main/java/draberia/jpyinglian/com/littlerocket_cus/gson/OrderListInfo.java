/*
 * Holds one page of the order list: page_data with the paging details and items with the orders.
 * Both are null until set, and getItems returns the stored list, not a copy.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class OrderListInfo {
    private OrderListPageInfo page_data;

    private ArrayList<OrderListItemInfo> items;

    public OrderListPageInfo getPage_data() {
        return page_data;
    }

    public void setPage_data(OrderListPageInfo page_data) {
        this.page_data = page_data;
    }

    public ArrayList<OrderListItemInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderListItemInfo> items) {
        this.items = items;
    }
}
