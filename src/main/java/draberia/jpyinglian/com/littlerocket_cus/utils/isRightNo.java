/*
 * Accepts a number of ten or more characters unless it equals the ten-ones string.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

public class isRightNo {
    public static boolean isPhoneNo(String No) {
        if (No.length() >= 10 && !No.equals("1111111111")) {
            return true;
        }
        return false;

    }
}
