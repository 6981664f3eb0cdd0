/*
 * Wraps a list of OrderStatuInfo codes; the list is null until set, and reading a state by index
 * needs that many entries present.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 订单状态码列表的返回实体类，依次为待付款、待接单、配送中、已完成
 */
public class OrderStatusGson {
    /*返回结果*/
    private ArrayList<OrderStatuInfo> result;

    public ArrayList<OrderStatuInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<OrderStatuInfo> result) {
        this.result = result;
    }
}
