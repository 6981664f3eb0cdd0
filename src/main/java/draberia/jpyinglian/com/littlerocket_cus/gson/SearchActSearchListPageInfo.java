package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 商品搜索的分页信息
 */
public class SearchActSearchListPageInfo {
    /*是否还有下一页*/
    private boolean hasmore;

    /**
     * A missing key reads as false, the same as the last page.
     */
    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
}
