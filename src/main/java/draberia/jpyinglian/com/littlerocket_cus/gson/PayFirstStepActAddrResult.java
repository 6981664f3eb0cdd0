/*
 * Holds one address offered at checkout: its id, recipient, landline and mobile numbers, area,
 * default flag and distance, all strings with getters and setters. Unlike GetAddrListInfo it has
 * no street field or coordinates, but it carries a distance.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 一个收货地址，distance为到店铺的距离
 */
public class PayFirstStepActAddrResult {
    /*地址id*/
    private String address_id;
    /*收货人*/
    private String true_name;
    /*电话*/
    private String tel_phone;
    /*手机号*/
    private String mob_phone;
    /*地址区域*/
    private String area_info;
    /*是否默认地址，1为默认*/
    private String is_default;
    /*距离*/
    private String distance;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getTel_phone() {
        return tel_phone;
    }

    public void setTel_phone(String tel_phone) {
        this.tel_phone = tel_phone;
    }

    public String getMob_phone() {
        return mob_phone;
    }

    public void setMob_phone(String mob_phone) {
        this.mob_phone = mob_phone;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    /**
     * Compare the default flag with equals, as in "1".equals(getIs_default()), which is false
     * rather than throwing on null.
     */
    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * The distance is text; parse it before comparing, and treat null as unknown.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
