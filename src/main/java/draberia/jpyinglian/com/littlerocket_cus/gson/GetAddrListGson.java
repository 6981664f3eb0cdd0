/*
 * Wraps an address list in a single result field; the list is null until setResult is called.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class GetAddrListGson {
    private ArrayList<GetAddrListInfo> result;

    public ArrayList<GetAddrListInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<GetAddrListInfo> result) {
        this.result = result;
    }
}
