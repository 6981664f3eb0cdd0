/*
 * Runs the Alipay checkout screen: it shows the amount due, gets a payment serial number (pay_sn)
 * and then the signed payment string from the backend, and hands that string to the Alipay SDK.
 * The Alipay button starts one of two request chains, chosen in onCreate by the "from" extra. For
 * "order" the pay_sn comes from the intent and goes straight to mPaySnHttpRequest. For any other
 * value, mPayStep2HttpRequest first submits the order to obtain a pay_sn and then calls
 * mPaySnHttpRequest. Pay runs the SDK on a worker thread and posts the outcome back to mHandler,
 * which shows the result and moves on to OrderActivity.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.zhy.android.percent.support.PercentRelativeLayout;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.PayResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OnlinePayActivity extends AppCompatActivity {

    @ViewInject(R.id.OnlinePayAct_NeedPay)
    private TextView OnlinePayAct_NeedPay;
    @ViewInject(R.id.OnlinePayAct_payIcon_aliBtn)
    private PercentRelativeLayout OnlinePayAct_payIcon_aliBtn;
    @ViewInject(R.id.OnlinePayAct_Actionbar_backIcon)
    private ImageView OnlinePayAct_Actionbar_backIcon;

    /**
     * These defaults last only until onCreate, which overwrites every field with its intent extra.
     * getStringExtra returns null for an absent key, so a missing extra leaves null here, not "".
     */
    private String token = "";
    private String cart_ids = "";
    private String address_id = "";
    private String vat_hash = "";
    private String voucher = "";
    private String pay_name = "";
    private String order_message = "";
    private String ifcart = "0";
    private String needPay = "";


    //支付宝支付回调
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds it. Field initializers
     * run while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and can show dialogs and toasts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // SDK_PAY_FLAG tags the message posted by Pay's worker thread; messages with any other
            // what value are ignored.
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // The status string picks one of three outcomes. "9000" shows a success dialog,
                // "8000" shows only a toast and keeps the user on this page, and any other value
                // shows a failure dialog.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (resultStatus.equals("9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(OnlinePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    AlertDialog.Builder builder=new AlertDialog.Builder(OnlinePayActivity.this);
                    builder.setMessage("支付成功！");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();


                            // IntentFlag carries the same text as the dialog to OrderActivity.
                            // finish() removes this screen so that Back from the order list does
                            // not return to a finished payment.
                            Intent intent=new Intent(OnlinePayActivity.this, OrderActivity.class);
                            intent.putExtra("IntentFlag","支付成功");
                            startActivity(intent);
                            finish();

                        }
                    });
                    builder.create().show();

                } else if (resultStatus.equals("8000")) {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(OnlinePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 该笔订单支付失败
                    AlertDialog.Builder builder=new AlertDialog.Builder(OnlinePayActivity.this);
                    builder.setMessage("支付失败！");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent=new Intent(OnlinePayActivity.this, OrderActivity.class);
                            intent.putExtra("IntentFlag","支付失败");
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.create().show();

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay);

        // This must come after setContentView. The @ViewInject fields are looked up in the
        // inflated layout, and they stay null if injection runs before it.
        x.view().inject(OnlinePayActivity.this);
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        cart_ids = intent.getStringExtra("cart_ids");
        address_id = intent.getStringExtra("address_id");
        vat_hash = intent.getStringExtra("vat_hash");
        voucher = intent.getStringExtra("voucher");
        pay_name = intent.getStringExtra("pay_name");
        order_message = intent.getStringExtra("order_message");
        ifcart = intent.getStringExtra("ifcart");
        needPay = intent.getStringExtra("needPay");

        // "from" decides how the pay_sn is obtained. It is read here and not kept in a field,
        // because only the click listeners set up below depend on it.
        String from = intent.getStringExtra("from");

        OnlinePayAct_NeedPay.setText(needPay);

        if (from.equals("order")) {
//进入付款页面时已知道paySn
            final String paySn = intent.getStringExtra("paySn");
            // paySn is final so the listener can capture it. Each tap sends a fresh nowOrderPay
            // request with the same serial.
            OnlinePayAct_payIcon_aliBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPaySnHttpRequest(paySn);

                }
            });


        } else {
//进入付款页面时未知道paySn，需调用购买第二步接口获取paySn
            OnlinePayAct_payIcon_aliBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayStep2HttpRequest();
                }
            });

        }

        OnlinePayAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //标准版下单第二步：提交订单，成功后用返回的pay_sn请求支付信息
    private void mPayStep2HttpRequest() {
        // Every backend call posts to the same BaseUrl, and the "method" body parameter selects
        // the operation. This one sends all checkout fields taken from the intent in onCreate.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("cart_ids", cart_ids);
        requestParams.addBodyParameter("method", "mk.orders.buyStep2.post");
        requestParams.addBodyParameter("address_id", address_id);
        requestParams.addBodyParameter("vat_hash", vat_hash);
        requestParams.addBodyParameter("voucher", voucher);
        requestParams.addBodyParameter("pay_name", pay_name);
        requestParams.addBodyParameter("order_message", order_message);
        requestParams.addBodyParameter("ifcart", ifcart);
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mJob = new JSONObject("" + result);
                    // A code of 1 means the order was created. The new pay_sn sits under "result"
                    // and is passed straight on, so one tap chains both requests.
                    if (mJob.getInt("code") == 1) {
                        String sn = mJob.getJSONObject("result").getString("pay_sn");

                        mPaySnHttpRequest(sn);

                    } else {
                        // For any other code the server's "msg" text is shown, and no payment is
                        // started.
                        Toast.makeText(OnlinePayActivity.this, mJob.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OnlinePayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });

    }
    /**
     * Pay is the only place the SDK is started; both request chains reach it through
     * mPaySnHttpRequest.
     */
    private void Pay(final String payInfo) {
        // A null or empty payment string from the server stops the flow with a toast before any
        // thread is created.
        if (payInfo == null || payInfo.length() == 0) {
            Toast.makeText(OnlinePayActivity.this, "服务器获取支付信息异常", Toast.LENGTH_LONG).show();
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the user finishes or leaves the Alipay flow, which is
                // why it runs on the thread started below and not on the UI thread. The true
                // argument asks the SDK to show its loading indicator.
                PayTask alipay = new PayTask(OnlinePayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw result string is handed back through mHandler, so all UI work happens on
                // the main thread.
                mHandler.sendMessage(msg);
            }
        };
// 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The server turns a pay_sn into the signed order string the Alipay SDK needs; it uses the
     * same token as the order-submit request.
     */
    private void mPaySnHttpRequest(String sn){
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("pay_sn", sn);
        requestParams.addBodyParameter("method", "mk.orders.nowOrderPay.post");

        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mobj = new JSONObject("" + result);
                    if (mobj.getInt("code") == 1) {
                        // "result" is read as a plain string, not an object. It is passed to the
                        // SDK unchanged.
                        String payInfo = mobj.getString("result");
                        Pay(payInfo);
                    } else {
                        Toast.makeText(OnlinePayActivity.this, mobj.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OnlinePayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush onResume and onPause are called as a pair so that the push SDK can track when this
        // page is in the foreground.
        JPushInterface.onResume(this);
        // The broadcast receiver is registered on every resume and unregistered in onStop, so it
        // is active only while the page is visible.
        BoardCastUtils.registerMessageReceiver(this);
    }

    @Override
    protected void onPause() {
        // JPush is told about the pause before super.onPause, which mirrors the order used in
        // onResume.
        JPushInterface.onPause(this);
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
