/*
 * Describes one delivery address: its id, recipient, mobile number, area, street address, default
 * flag and coordinates. All fields are strings with matching getters and setters, so even the
 * coordinates need parsing before they can be used on a map.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 一个收货地址
 */
public class GetAddrListInfo {
    /*地址id*/
    private String address_id;
    /*收货人*/
    private String true_name;
    /*手机号*/
    private String mob_phone;
    /*地址区域*/
    private String area_info;
    /*地址*/
    private String address;
    /*是否默认地址，1为默认*/
    private String is_default;
    /*纬度*/
    private String latitude;
    /*经度*/
    private String longitude;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Compare this flag with equals rather than ==, because two equal strings need not be the same
     * object.
     */
    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * Latitude and longitude are separate strings; Double.parseDouble throws on null or
     * non-numeric text, so guard both before building a point.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
