/*
 * One home banner entry pairing a store id with the slide image for that store, both strings that
 * stay null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 首页广告的一条，点击进入对应店铺
 */
public class HomePageBannerResultInfo {
    /*店铺id*/
    private String store_id;
    /*广告图片*/
    private String store_slide;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_slide() {
        return store_slide;
    }

    public void setStore_slide(String store_slide) {
        this.store_slide = store_slide;
    }
}
