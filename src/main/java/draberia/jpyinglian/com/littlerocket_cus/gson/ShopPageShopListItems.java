/*
 * Holds one store entry in a shop list: its id, names, banner, hours, prices, address, status
 * flags, counts and distance. All twenty fields are Strings with plain getters and setters and no
 * checks. Numbers, flags and times therefore stay as text until a caller parses them, and any
 * field that was not set is null.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

public class ShopPageShopListItems {

    private String distribution_range;
    private String store_id;
    private String seller_name;
    private String store_name;
    private String store_banner;
    /**
     * store_huodaofk and store_zaixianfk are separate strings, and this class does not fix their
     * allowed values.
     */
    private String store_huodaofk;
    private String store_zaixianfk;
    /**
     * Opening and closing hours are two independent strings; nothing checks their format or that
     * one comes before the other.
     */
    private String start_shop_hours;
    private String end_shop_hours;
    private String store_collect;
    private String store_free_price;
    private String store_description;
    private String live_store_address;
    private String business_state;
    private String store_sales;
    private String store_recommend;
    /**
     * distance is a String here, while EventPageListResult keeps distance as a float, so code that
     * moves values between the two must convert them.
     */
    private String distance;
    private String store_status;
    /**
     * is_favorites is text rather than a boolean, so a caller must compare it with whatever value
     * marks a favourite; an unset field is null, not false.
     */
    private String is_favorites;
    /**
     * order_count, store_sales and store_collect are kept as strings, so sorting them as text puts
     * "10" before "9", an order that differs from sorting by number.
     */
    private String order_count;

    /**
     * distribution_range is set separately from distance, and nothing here compares the two.
     */
    public String getDistribution_range() {
        return distribution_range;
    }

    public void setDistribution_range(String distribution_range) {
        this.distribution_range = distribution_range;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_banner() {
        return store_banner;
    }

    public void setStore_banner(String store_banner) {
        this.store_banner = store_banner;
    }

    public String getStore_huodaofk() {
        return store_huodaofk;
    }

    public void setStore_huodaofk(String store_huodaofk) {
        this.store_huodaofk = store_huodaofk;
    }

    public String getStore_zaixianfk() {
        return store_zaixianfk;
    }

    public void setStore_zaixianfk(String store_zaixianfk) {
        this.store_zaixianfk = store_zaixianfk;
    }

    public String getStore_collect() {
        return store_collect;
    }

    public void setStore_collect(String store_collect) {
        this.store_collect = store_collect;
    }

    public String getStart_shop_hours() {
        return start_shop_hours;
    }

    public void setStart_shop_hours(String start_shop_hours) {
        this.start_shop_hours = start_shop_hours;
    }

    public String getEnd_shop_hours() {
        return end_shop_hours;
    }

    public void setEnd_shop_hours(String end_shop_hours) {
        this.end_shop_hours = end_shop_hours;
    }

    /**
     * Returns the free-price value as set, for example "20", with no parsing; comparing it with
     * another amount needs a numeric conversion first.
     */
    public String getStore_free_price() {
        return store_free_price;
    }

    public void setStore_free_price(String store_free_price) {
        this.store_free_price = store_free_price;
    }

    public String getStore_description() {
        return store_description;
    }

    public void setStore_description(String store_description) {
        this.store_description = store_description;
    }

    public String getLive_store_address() {
        return live_store_address;
    }

    public void setLive_store_address(String live_store_address) {
        this.live_store_address = live_store_address;
    }

    public String getBusiness_state() {
        return business_state;
    }

    public void setBusiness_state(String business_state) {
        this.business_state = business_state;
    }

    public String getStore_sales() {
        return store_sales;
    }

    public void setStore_sales(String store_sales) {
        this.store_sales = store_sales;
    }

    public String getStore_recommend() {
        return store_recommend;
    }

    public void setStore_recommend(String store_recommend) {
        this.store_recommend = store_recommend;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStore_status() {
        return store_status;
    }

    public void setStore_status(String store_status) {
        this.store_status = store_status;
    }

    public String getIs_favorites() {
        return is_favorites;
    }

    public void setIs_favorites(String is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }
}
