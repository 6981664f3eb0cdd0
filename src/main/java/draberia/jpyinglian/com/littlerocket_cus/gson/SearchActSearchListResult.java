/*
 * Holds one page of search results, pairing page_data for paging with items for the entries found.
 * Neither field is filled by default, so callers should expect null before the setters run.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class SearchActSearchListResult {

    private SearchActSearchListPageInfo page_data;

    private ArrayList<SearchActSearchListItemsInfo> items;

    public SearchActSearchListPageInfo getPage_data() {
        return page_data;
    }

    public void setPage_data(SearchActSearchListPageInfo page_data) {
        this.page_data = page_data;
    }

    public ArrayList<SearchActSearchListItemsInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<SearchActSearchListItemsInfo> items) {
        this.items = items;
    }

}
