/*
 * Carries the shop's gift-on-purchase offer as a single text value, the gift's name, stored and
 * returned unchanged.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 店铺的满送信息
 */
public class ShopActPayFirstStepGoodManSongInfo {
    /*满送赠品名称*/
    private String mansong_goods_name;

    public String getMansong_goods_name() {
        return mansong_goods_name;
    }

    public void setMansong_goods_name(String mansong_goods_name) {
        this.mansong_goods_name = mansong_goods_name;
    }
}
