package draberia.jpyinglian.com.littlerocket_cus.bean;

/**
 * APP的全局变量
 */

public class MyAppApiConfig {
    //支付第一个页面返回的结果值
    public static final int PAY_FIRST_ACT_LIST_RESULT = 5;

}
