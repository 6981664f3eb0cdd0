/*
 * Lets a view report whether it can currently be pulled down or up.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils.pullableview;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
