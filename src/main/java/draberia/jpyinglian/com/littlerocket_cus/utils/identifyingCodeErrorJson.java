/*
 * Holds the code service's error reply as an int status and a text detail; a new object reads
 * status 0 and detail null until set.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

/**
 * The SMS code service's error message, e.g. {"status":468,"detail":"验证码错误"}.
 */
public class identifyingCodeErrorJson {
    private int status;
    private String detail;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
