/*
 * Shows one order, passed in as the serializable "ItemsInfo" extra: its number, state, store and
 * time, one row per goods item, the amount and the address. If the order came from tab "01", the
 * screen also offers a cancel button. After a confirm dialog, that button posts a state change to
 * the server. Every way out of the screen goes through onBackPressed: the back icon, the back key
 * and a successful cancel. onBackPressed sets the result code the order list reloads by.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.OrderListAdpter;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemOrderGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情：展示订单列表或消息传来的订单
 */
public class OrderDetailActivity extends AppCompatActivity {
    @ViewInject(R.id.OrderDetailAct_Actionbar_backIcon)
    private ImageView OrderDetailAct_Actionbar_backIcon;
    @ViewInject(R.id.OrderDetailAct_OrderSn)
    private TextView OrderDetailAct_OrderSn;
    @ViewInject(R.id.OrderDetailAct_State)
    private TextView OrderDetailAct_State;
    @ViewInject(R.id.OrderDetailAct_ShopName)
    private TextView OrderDetailAct_ShopName;
    @ViewInject(R.id.OrderDetailAct_GoodsLayout)
    private LinearLayout OrderDetailAct_GoodsLayout;
    @ViewInject(R.id.OrderDetailAct_Amount)
    private TextView OrderDetailAct_Amount;
    @ViewInject(R.id.OrderDetailAct_Addr)
    private TextView OrderDetailAct_Addr;
    @ViewInject(R.id.OrderDetailAct_CancelBtn)
    private TextView OrderDetailAct_CancelBtn;

    /**
     * "Statu" is the order tab ("01"-"04") the order came from.
     */
    private String Statu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        x.view().inject(this);
        // Read before any view is filled, because it decides whether the cancel button shows here
        // and which result code onBackPressed sets.
        Statu = getIntent().getStringExtra("Statu");
        OrderDetailAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra is required because it is dereferenced right away. mInfo is final so the
        // cancel dialog can reach its order id.
        final OrderListItemInfo mInfo = (OrderListItemInfo) getIntent().getSerializableExtra("ItemsInfo");
        OrderDetailAct_OrderSn.setText("订单编号：" + mInfo.getOrder_sn());
        OrderDetailAct_State.setText("订单状态：" + mInfo.getState_desc());
        // The store name and the order time share one line, two spaces apart.
        OrderDetailAct_ShopName.setText(mInfo.getStore_name() + "  " + OrderListAdpter.timeStamp2Date(mInfo.getAdd_time(), null));
        // Rows are added after whatever the layout already holds. An item named Tea, with count 2
        // and price 5.00, reads "Tea  x2  ￥5.00".
        for (OrderListItemOrderGoodsInfo goods : mInfo.getOrder_goods()) {
            TextView row = new TextView(this);
            // Padding is in pixels: 8 above and 8 below each row.
            row.setPadding(0, 8, 0, 8);
            row.setText(goods.getGoods_name() + "  x" + goods.getGoods_num() + "  ￥" + goods.getGoods_price());
            OrderDetailAct_GoodsLayout.addView(row);
        }
        OrderDetailAct_Amount.setText("实付款：￥" + mInfo.getGoods_amount());
        OrderDetailAct_Addr.setText("收货地址：" + mInfo.getAddress());
        //待付款的订单可以取消
        if ("01".equals(Statu)) {
            // For other tabs the button keeps whatever visibility the layout gives it.
            OrderDetailAct_CancelBtn.setVisibility(View.VISIBLE);
            OrderDetailAct_CancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    builder.setMessage("是否取消该订单");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCancelOrderHttpRequest(mInfo.getOrder_id());
                        }
                    });
                    // The null listener makes "取消" just close the dialog, so the order stays
                    // unchanged.
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
            });
        }
    }

    /**
     * 取消订单（状态改为0），成功后返回列表，列表重新加载待付款
     */
    private void mCancelOrderHttpRequest(String orderId) {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        // The token comes from the login preferences; if none is saved, an empty string is sent.
        requestParams.addBodyParameter("token", getSharedPreferences("userInfo", MODE_PRIVATE).getString("Token", ""));
        requestParams.addBodyParameter("order_status", "0");
        requestParams.addBodyParameter("method", "mk.orders.memberChangeOrderState.post");
        requestParams.addBodyParameter("order_id", orderId);
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The reply arrives as an Object and is turned into text before parsing.
                    JSONObject mj = new JSONObject(result + "");
                    // The server's msg is shown whether or not the cancel worked.
                    Toast.makeText(OrderDetailActivity.this, mj.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Code 1 means success; any other code leaves the user on this screen.
                    if (mj.getInt("code") == 1) {
                        // Cancel is only offered for tab "01", so this back press returns 500 and
                        // the list reloads its unpaid orders.
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure shows no message, and the screen stays as it was.
            @Override
            public void onFaild(Object error) {
            }

            @Override
            public void onProgress(long total, long progress) {
            }
        });
    }

    /**
     * Returns the result OrderActivity reloads by: 500 for tab 1, 504 for tab 4; other tabs are left as they are.
     */
    @Override
    public void onBackPressed() {
        if ("01".equals(Statu)) {
            setResult(500);
        } else if ("04".equals(Statu)) {
            setResult(504);
        }
        // setResult has to come before super, because super finishes the activity and delivers the
        // code.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        BoardCastUtils.registerMessageReceiver(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
