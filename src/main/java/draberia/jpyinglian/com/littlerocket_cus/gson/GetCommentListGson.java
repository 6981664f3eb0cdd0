/*
 * Wraps the goods comment list response; its result holds a GetCommentListResult and stays null
 * until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 商品评价列表的返回实体类
 */
public class GetCommentListGson {
    /*返回结果*/
    private GetCommentListResult result;

    public GetCommentListResult getResult() {
        return result;
    }

    public void setResult(GetCommentListResult result) {
        this.result = result;
    }
}
