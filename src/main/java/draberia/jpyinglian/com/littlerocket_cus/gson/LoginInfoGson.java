/*
 * Wraps the login result object in one field, which stays null until it is set.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

public class LoginInfoGson {
    private LoginResultInfo result;

    public LoginResultInfo getResult() {
        return result;
    }

    public void setResult(LoginResultInfo result) {
        this.result = result;
    }
}
