/*
 * Wraps a response whose result object holds the goods list of an order, reached as
 * getResult().getOrder_goods().
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 评价页面订单商品的返回实体类
 */
public class EvaluateActGoodListGson {
    /*返回结果*/
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * 订单信息，只取其中的商品
     */
    public static class Result {
        /*订单商品*/
        private ArrayList<EvaluateActGoodListGoodsInfo> order_goods;

        /**
         * This is null until set, so check it, and check getResult(), before iterating.
         */
        public ArrayList<EvaluateActGoodListGoodsInfo> getOrder_goods() {
            return order_goods;
        }

        public void setOrder_goods(ArrayList<EvaluateActGoodListGoodsInfo> order_goods) {
            this.order_goods = order_goods;
        }
    }
}
