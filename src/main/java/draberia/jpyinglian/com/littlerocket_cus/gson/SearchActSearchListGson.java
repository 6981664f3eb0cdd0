/*
 * Wraps the goods search response; result holds a SearchActSearchListResult and stays null until
 * set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 商品搜索的返回实体类
 */
public class SearchActSearchListGson {
    /*返回结果*/
    private SearchActSearchListResult result;

    public SearchActSearchListResult getResult() {
        return result;
    }

    public void setResult(SearchActSearchListResult result) {
        this.result = result;
    }
}
