/*
 * Wraps the message list response; result holds the MessageResult entries and is null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 消息列表的返回实体类
 */
public class MessageGson {
    /*返回结果*/
    private ArrayList<MessageResult> result;

    public ArrayList<MessageResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<MessageResult> result) {
        this.result = result;
    }
}
