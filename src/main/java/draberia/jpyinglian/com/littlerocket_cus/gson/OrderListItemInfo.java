/*
 * Holds one order: its ids and serial numbers, store name, time, amount, state text, evaluation
 * flag, address and goods list. It implements Serializable, so the whole order can travel through
 * Java serialization, and that works only because ArrayList and OrderListItemOrderGoodsInfo are
 * Serializable as well. No serialVersionUID is declared, so the runtime derives one from the class
 * shape, and adding or removing a field changes it.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个订单，可放入Intent传给订单详情
 */
public class OrderListItemInfo implements Serializable {
    /*订单id*/
    private String order_id;
    /*订单编号*/
    private String order_sn;
    /*支付单号*/
    private String pay_sn;
    /*店铺名称*/
    private String store_name;
    /*下单时间（秒）*/
    private String add_time;
    /*实付款*/
    private String goods_amount;
    /*订单状态文字*/
    private String state_desc;
    /*评价状态，0为未评价*/
    private String evaluation_state;
    /*地址*/
    private String address;
    /*订单商品*/
    private ArrayList<OrderListItemOrderGoodsInfo> order_goods;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * The order time is seconds as text; parse it and multiply by 1000 for millisecond date APIs.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getState_desc() {
        return state_desc;
    }

    public void setState_desc(String state_desc) {
        this.state_desc = state_desc;
    }

    /**
     * The evaluation state is a string; "0".equals(getEvaluation_state()) tests for not yet
     * evaluated and stays false when the state is null.
     */
    public String getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(String evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the field itself, so changes made through the returned list alter this order.
     */
    public ArrayList<OrderListItemOrderGoodsInfo> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(ArrayList<OrderListItemOrderGoodsInfo> order_goods) {
        this.order_goods = order_goods;
    }
}
