/*
 * Carries one usable shop voucher as three text values: the template id, the title and the face
 * value, each stored or returned unchanged.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 店铺的一张可用优惠券（满减）
 */
public class ShopActPayFirstStepGoodManJianInfo {
    /*优惠券模板id*/
    private String voucher_t_id;
    /*优惠券名称*/
    private String voucher_title;
    /*优惠券面额*/
    private String voucher_price;

    public String getVoucher_t_id() {
        return voucher_t_id;
    }

    public void setVoucher_t_id(String voucher_t_id) {
        this.voucher_t_id = voucher_t_id;
    }

    public String getVoucher_title() {
        return voucher_title;
    }

    public void setVoucher_title(String voucher_title) {
        this.voucher_title = voucher_title;
    }

    /**
     * The face value is text, so using it in a sum needs parsing by the caller.
     */
    public String getVoucher_price() {
        return voucher_price;
    }

    public void setVoucher_price(String voucher_price) {
        this.voucher_price = voucher_price;
    }
}
