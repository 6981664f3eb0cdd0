/*
 * Wraps the hot search category response; result holds SearchActHotSearchTypeResultInfo entries,
 * each carrying only a name, and is null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 热门搜索分类的返回实体类
 */
public class SearchActHotSearchTypeGson {
    /*返回结果*/
    private ArrayList<SearchActHotSearchTypeResultInfo> result;

    public ArrayList<SearchActHotSearchTypeResultInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<SearchActHotSearchTypeResultInfo> result) {
        this.result = result;
    }
}
