/*
 * Holds one page of comments: page_data carries the paging details and items the comment entries.
 * Both start null, and getItems hands back the stored list, not a copy.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class GetCommentListResult {
    private GetCommentListPageInfo page_data;

    private ArrayList<GetCommentListItemInfo> items;

    public GetCommentListPageInfo getPage_data() {
        return page_data;
    }

    public void setPage_data(GetCommentListPageInfo page_data) {
        this.page_data = page_data;
    }

    public ArrayList<GetCommentListItemInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<GetCommentListItemInfo> items) {
        this.items = items;
    }
}
