/*
 * Splits the payment client's answer into status, result and memo. The split happens only at a
 * semicolon followed by one of the three keys and "={", so semicolons and braces inside a value
 * stay in it; a part with any other key sets nothing.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

/**
 * The payment client's answer: "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // 按 ";resultStatus={" 等分段，值里可以含有 ; 和 {}
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int start = part.indexOf("={");
            int end = part.lastIndexOf('}');
            // A part with no "={", or no "}" after it, is skipped and its field stays null;
            // "memo={}" passes with start 4 and end 6 and gives an empty memo.
            if (start < 0 || end < start + 2) {
                continue;
            }
            String key = part.substring(0, start).trim();
            String value = part.substring(start + 2, end);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
