/*
 * Carries one activity entry for an event list page: a distance, a delivery-range text, and
 * activity, store and promotion fields, each kept as a private value behind a public getter and
 * setter. Nothing checks or converts the values, so dates, price and limit stay as the text they
 * were set with. Unset strings stay null, while distance stays 0.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * Only distance is numeric; every other field is a String, so callers that compare prices or dates
 * must parse them first.
 */
public class EventPageListResult {

    /*距离*/
    private float distance;
    /*配送范围*/
    private String distribution_range;

    /*活动id*/
    private String active_id;
    /*活动类型*/
    private String active_type;
    /*活动标题*/
    private String active_title;
    /*活动描述*/
    private String active_desc;
    /*活动开始时间*/
    private String active_start_date;
    /*活动结束时间*/
    private String active_end_date;
    /*活动价格*/
    private String active_price;
    /*店铺id*/
    private String store_id;
    /*店铺名称*/
    private String store_name;
    /*活动限制*/
    private String active_limit;
    /*促销ID*/
    private String mansong_goods;
    /*促销名称*/
    private String mansong_goods_name;
    /*活动添加时间*/
    private String active_addtime;

    /**
     * The promotion name and mansong_goods are set separately, so one can be null while the other
     * is filled.
     */
    public String getMansong_goods_name() {
        return mansong_goods_name;
    }

    public void setMansong_goods_name(String mansong_goods_name) {
        this.mansong_goods_name = mansong_goods_name;
    }

    /**
     * Distance is a primitive float, so a value that was never set reads as 0.0 rather than null,
     * and a store at zero distance looks the same as a missing value.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * The range comes back as text, while distance is a float; comparing the two means parsing
     * this string first.
     */
    public String getDistribution_range() {
        return distribution_range;
    }

    public void setDistribution_range(String distribution_range) {
        this.distribution_range = distribution_range;
    }

    public String getActive_id() {
        return active_id;
    }

    public void setActive_id(String active_id) {
        this.active_id = active_id;
    }

    public String getActive_type() {
        return active_type;
    }

    public void setActive_type(String active_type) {
        this.active_type = active_type;
    }

    public String getActive_title() {
        return active_title;
    }

    public void setActive_title(String active_title) {
        this.active_title = active_title;
    }

    public String getActive_desc() {
        return active_desc;
    }

    public void setActive_desc(String active_desc) {
        this.active_desc = active_desc;
    }

    /**
     * Start and end dates are independent strings; nothing here checks that the end comes after
     * the start.
     */
    public String getActive_start_date() {
        return active_start_date;
    }

    public void setActive_start_date(String active_start_date) {
        this.active_start_date = active_start_date;
    }

    public String getActive_end_date() {
        return active_end_date;
    }

    public void setActive_end_date(String active_end_date) {
        this.active_end_date = active_end_date;
    }

    /**
     * Returns the price exactly as set, for example "12.50", with no rounding or currency applied.
     */
    public String getActive_price() {
        return active_price;
    }

    public void setActive_price(String active_price) {
        this.active_price = active_price;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getActive_limit() {
        return active_limit;
    }

    public void setActive_limit(String active_limit) {
        this.active_limit = active_limit;
    }

    public String getMansong_goods() {
        return mansong_goods;
    }

    public void setMansong_goods(String mansong_goods) {
        this.mansong_goods = mansong_goods;
    }

    public String getActive_addtime() {
        return active_addtime;
    }

    public void setActive_addtime(String active_addtime) {
        this.active_addtime = active_addtime;
    }
}
