/*
 * Paging data for the order list: the total page count and a flag for more pages. When unset they
 * read as 0 and false, meaning no pages and no more to load.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 订单列表的分页信息
 */
public class OrderListPageInfo {
    /*总页数*/
    private int page_total;
    /*是否还有下一页*/
    private boolean hasmore;

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
}
