/*
 * Holds one message with its id, title, body, time, type and an action field, all strings with
 * getters and setters.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

/**
 * 一条消息
 */
public class MessageResult {
    /*消息id*/
    private String message_id;
    /*消息标题*/
    private String message_title;
    /*消息内容*/
    private String message_body;
    /*消息时间（秒）*/
    private String message_time;
    /*消息类型，1为订单消息*/
    private String sys_type;
    /*订单消息对应的订单id*/
    private String action_url;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_body() {
        return message_body;
    }

    public void setMessage_body(String message_body) {
        this.message_body = message_body;
    }

    /**
     * The time is seconds stored as text; after parsing, multiply by 1000 for millisecond APIs, so
     * 1600000000 becomes 1600000000000.
     */
    public String getMessage_time() {
        return message_time;
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    /**
     * Compare the type with equals, as in "1".equals(getSys_type()), which is false rather than
     * throwing when the type is null.
     */
    public String getSys_type() {
        return sys_type;
    }

    public void setSys_type(String sys_type) {
        this.sys_type = sys_type;
    }

    /**
     * Despite its name this field carries an order id for order messages, so read it as an id, not
     * as an address.
     */
    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }
}
