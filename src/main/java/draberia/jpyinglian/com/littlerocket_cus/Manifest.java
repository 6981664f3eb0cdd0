/*
 * Declares one permission name string, nested inside a permission holder class.
 */
package draberia.jpyinglian.com.littlerocket_cus;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "draberia.jpyinglian.com.littlerocket_cus.permission.JPUSH_MESSAGE";
    }
}
