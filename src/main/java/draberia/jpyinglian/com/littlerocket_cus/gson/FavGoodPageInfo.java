/*
 * Paging flag for the favourites list; an unset hasmore stays false, which reads as the last page.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 收藏商品列表的分页信息
 */
public class FavGoodPageInfo {
    /*是否还有下一页*/
    private boolean hasmore;

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
}
