/*
 * Wraps the response with the delivery addresses a user can choose from; result holds
 * PayFirstStepActAddrResult entries and is null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

/**
 * 下单可选收货地址的返回实体类
 */
public class PayFirstStepActAddrGson {
    /*返回结果*/
    private ArrayList<PayFirstStepActAddrResult> result;

    public ArrayList<PayFirstStepActAddrResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<PayFirstStepActAddrResult> result) {
        this.result = result;
    }
}
