/*
 * Holds one place suggestion: a name and an optional nested latitude and longitude pair. The name
 * fills the suggestion rows, while the coordinates sit in Location.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 地点搜索提示的一条，location可能为空
 */
public class MapActTvLocationInfo {
    /*地点名称*/
    private String name;
    /*经纬度*/
    private Location location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Check the result for null before calling getLat or getLng on it.
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * 地点的经纬度
     */
    public static class Location {
        /*纬度*/
        private double lat;
        /*经度*/
        private double lng;

        /**
         * Inside Location the values are primitive doubles, so a missing value reads as 0.0.
         */
        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
