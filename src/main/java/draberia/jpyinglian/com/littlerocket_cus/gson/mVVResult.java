/*
 * Carries one voucher of the user as six text values: store name, title, face value, start and end
 * time and state text, each stored or returned unchanged.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 一张优惠券
 */
public class mVVResult {
    /*店铺名称*/
    private String store_name;
    /*优惠券名称*/
    private String voucher_title;
    /*优惠券面额*/
    private String voucher_price;
    /*开始时间（秒）*/
    private String voucher_start_date;
    /*结束时间（秒）*/
    private String voucher_end_date;
    /*优惠券状态文字*/
    private String voucher_state_text;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getVoucher_title() {
        return voucher_title;
    }

    public void setVoucher_title(String voucher_title) {
        this.voucher_title = voucher_title;
    }

    public String getVoucher_price() {
        return voucher_price;
    }

    public void setVoucher_price(String voucher_price) {
        this.voucher_price = voucher_price;
    }

    /**
     * The start time is seconds as text; a millisecond date API needs it parsed and multiplied by
     * 1000, e.g. "1500000000" becomes 1500000000000.
     */
    public String getVoucher_start_date() {
        return voucher_start_date;
    }

    public void setVoucher_start_date(String voucher_start_date) {
        this.voucher_start_date = voucher_start_date;
    }

    /**
     * The end time uses the same seconds text, so compare it with the start only after parsing
     * both, not as strings that may differ in length.
     */
    public String getVoucher_end_date() {
        return voucher_end_date;
    }

    public void setVoucher_end_date(String voucher_end_date) {
        this.voucher_end_date = voucher_end_date;
    }

    public String getVoucher_state_text() {
        return voucher_state_text;
    }

    public void setVoucher_state_text(String voucher_state_text) {
        this.voucher_state_text = voucher_state_text;
    }
}
