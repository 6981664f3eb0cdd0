/*
 * Holds one nearby place with its name, address and a nested Point giving its coordinates. Point
 * keeps x and y as doubles, so unset values read as 0.0.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 当前位置附近的一个地点
 */
public class MapLocationListPoisInfo {
    /*地点名称*/
    private String name;
    /*地址*/
    private String addr;
    /*坐标，x为经度，y为纬度*/
    private Point point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * 地点坐标
     */
    public static class Point {
        /*经度*/
        private double x;
        /*纬度*/
        private double y;

        /**
         * Pass x as longitude and y as latitude; reading x as latitude gives a wrong or invalid
         * point, for example x 116 would become latitude 116.
         */
        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }
    }
}
