/*
 * Wraps the order detail response: an int code plus one OrderListItemInfo. Check the code before
 * reading result, which can be null.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 订单详情的返回实体类，code为数字（108为订单不存在）
 */
public class MessageActOrderGson {
    /*返回码*/
    private int code;
    /*返回结果*/
    private OrderListItemInfo result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OrderListItemInfo getResult() {
        return result;
    }

    public void setResult(OrderListItemInfo result) {
        this.result = result;
    }
}
