// Stand-in for the Alipay payment client: a billing stand-in that answers "cancelled" (6001);
// only a test's own setPaidForTest(true) makes it answer paid (9000), after telling the shop's
// server at the order text's notify_url, as the payment service does, that out_trade_no is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /**
     * Returns at once and shows nothing, unlike Alipay, whose pay blocks while its payment screen
     * is up.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            notifyPaid(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    // the order text is key="value" pairs joined by &
    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : null;
    }

    private static void notifyPaid(String orderInfo) {
        String url = field(orderInfo, "notify_url"), sn = field(orderInfo, "out_trade_no");
        if (url == null || sn == null) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(("out_trade_no=" + URLEncoder.encode(sn, "UTF-8") + "&trade_status=TRADE_SUCCESS")
                    .getBytes(StandardCharsets.UTF_8));
            out.close();
            c.getInputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
