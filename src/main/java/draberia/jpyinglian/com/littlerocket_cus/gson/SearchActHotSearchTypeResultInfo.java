/*
 * Holds a single hot search category name, null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 一个热门搜索分类
 */
public class SearchActHotSearchTypeResultInfo {
    /*分类名称*/
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
