/*
 * Wraps the order list response; result holds an OrderListInfo and stays null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 订单列表的返回实体类
 */
public class OrderListGson {
    /*返回结果*/
    private OrderListInfo result;

    public OrderListInfo getResult() {
        return result;
    }

    public void setResult(OrderListInfo result) {
        this.result = result;
    }
}
