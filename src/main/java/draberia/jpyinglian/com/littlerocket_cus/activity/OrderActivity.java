/*
 * Shows the signed-in customer's orders in four status tabs, loaded page by page from the server
 * and shown in a pull-to-refresh list. onCreate reads the token from the "userInfo" preferences
 * and the IntentFlag extra, wires the clicks, then asks for the status codes. The four tab codes
 * are set only when that reply arrives, and the tab named by IntentFlag is loaded from there. Tab
 * clicks, results from the detail screen and pull gestures all go through mOrderListHttpRequest
 * and share AllitemsInfo, currPage, isPull and IntentStringCode. Each reset clears the list and
 * returns to page 1 before it requests the first page.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.OrderListAdpter;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListPageInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderStatuInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderStatusGson;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.PullToRefreshLayout;
import draberia.jpyinglian.com.littlerocket_cus.utils.pullableview.PullableListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.OrderAct_Actionbar_backIcon)
    private ImageView OrderAct_Actionbar_backIcon;

    //标签页
    @ViewInject(R.id.OrderAct_Tab1)
    private TextView OrderAct_Tab1;
    @ViewInject(R.id.OrderAct_Tab2)
    private TextView OrderAct_Tab2;
    @ViewInject(R.id.OrderAct_Tab3)
    private TextView OrderAct_Tab3;
    @ViewInject(R.id.OrderAct_Tab4)
    private TextView OrderAct_Tab4;

    //下标
    @ViewInject(R.id.OrderAct_Tab1_Flag)
    private RelativeLayout OrderAct_Tab1_Flag;
    @ViewInject(R.id.OrderAct_Tab2_Flag)
    private RelativeLayout OrderAct_Tab2_Flag;
    @ViewInject(R.id.OrderAct_Tab3_Flag)
    private RelativeLayout OrderAct_Tab3_Flag;
    @ViewInject(R.id.OrderAct_Tab4_Flag)
    private RelativeLayout OrderAct_Tab4_Flag;

    /**
     * Tab order_state codes, taken from entries 0 to 3 of the status reply for tabs 1 to 4; they
     * stay null until mOrderCodeHttpRequest succeeds.
     */
    private String waitPayCode;
    private String waitCode;
    private String sendingCode;
    private String completeCode;
    @ViewInject(R.id.OrderAct_List)
    private PullableListView OrderAct_List;
    /**
     * Extra from the caller that picks the first tab; mOrderCodeHttpRequest matches it against
     * fixed strings, and when none match no list is requested.
     */
    private String IntentFlag;
    /**
     * Code "01" to "04" of the selected tab; it equals "0" + (TypeFlag + 1) of that tab's
     * requests, which is how late replies are recognised, and it is passed to the detail screen as
     * "Statu".
     */
    private String IntentStringCode = "01";

    /**
     * Last page requested for the current tab, starting at 1; load-more adds one and a failed
     * request made while isPull is set takes one back.
     */
    private int currPage = 1;
    @ViewInject(R.id.mPull_Layout)
    private PullToRefreshLayout mPull_Layout;
    @ViewInject(R.id.loadstate_tv)
    private TextView loadstate_tv;
    @ViewInject(R.id.pullup_icon)
    private ImageView pullup_icon;

    /**
     * Set true by load-more and false only by a refresh or by the load-more path with no more
     * pages, so it can stay true across tab switches; while it is true, replies also close the
     * load-more footer and failures step currPage back.
     */
    private boolean isPull;
    private int totalPage;
    /**
     * hasMore comes from page_data of the last reply and chooses which refresh listener is
     * installed.
     */
    private boolean hasMore;
    private boolean isAll;
    /**
     * Items of every page loaded so far for the current tab; the adapter holds this same list, so
     * clearing it and notifying empties the view.
     */
    private ArrayList<OrderListItemInfo> AllitemsInfo = new ArrayList<>();
    SharedPreferences mSharedPreferences;
    private String Token;
    @ViewInject(R.id.orderAct_NoInfoTv)
    private TextView orderAct_NoInfoTv;
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        x.view().inject(this);
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The stored token, or "" if none is saved, is sent with every order list request.
        Token = mSharedPreferences.getString("Token", "");
        IntentFlag = getIntent().getStringExtra("IntentFlag");
        initEvent();
        // The list is not requested here; it is loaded only after the status codes arrive, because
        // each tab request needs its code.
        mOrderCodeHttpRequest();
    }

    private void initEvent() {
        OrderAct_Tab1.setOnClickListener(this);
        OrderAct_Tab2.setOnClickListener(this);
        OrderAct_Tab3.setOnClickListener(this);
        OrderAct_Tab4.setOnClickListener(this);
        OrderAct_Actionbar_backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab case clears the list, goes back to page 1, shows only its own underline flag
        // and sets IntentStringCode before requesting page 1, so the reply's tab check at the top
        // of onSuccess accepts it.
        switch (v.getId()) {
            case R.id.OrderAct_Actionbar_backIcon:
                finish();
                break;
            case R.id.OrderAct_Tab1:
                AllitemsInfo.clear();
                currPage = 1;
                OrderAct_Tab1_Flag.setVisibility(View.VISIBLE);
                OrderAct_Tab2_Flag.setVisibility(View.GONE);
                OrderAct_Tab3_Flag.setVisibility(View.GONE);
                OrderAct_Tab4_Flag.setVisibility(View.GONE);
                IntentStringCode = "01";
                // TypeFlag 0 to 3 stands for tabs 1 to 4; it reaches the adapter and fixes the tab
                // code the reply must match.
                mOrderListHttpRequest(waitPayCode, "1", 0);
                break;
            case R.id.OrderAct_Tab2:
                AllitemsInfo.clear();
                currPage = 1;
                OrderAct_Tab1_Flag.setVisibility(View.GONE);
                OrderAct_Tab2_Flag.setVisibility(View.VISIBLE);
                OrderAct_Tab3_Flag.setVisibility(View.GONE);
                OrderAct_Tab4_Flag.setVisibility(View.GONE);
                IntentStringCode = "02";
                mOrderListHttpRequest(waitCode, "1", 1);
                break;
            case R.id.OrderAct_Tab3:
                AllitemsInfo.clear();
                currPage = 1;
                OrderAct_Tab1_Flag.setVisibility(View.GONE);
                OrderAct_Tab2_Flag.setVisibility(View.GONE);
                OrderAct_Tab3_Flag.setVisibility(View.VISIBLE);
                OrderAct_Tab4_Flag.setVisibility(View.GONE);
                IntentStringCode = "03";
                mOrderListHttpRequest(sendingCode, "1", 2);
                break;
            case R.id.OrderAct_Tab4:
                AllitemsInfo.clear();
                currPage = 1;
                OrderAct_Tab1_Flag.setVisibility(View.GONE);
                OrderAct_Tab2_Flag.setVisibility(View.GONE);
                OrderAct_Tab3_Flag.setVisibility(View.GONE);
                OrderAct_Tab4_Flag.setVisibility(View.VISIBLE);
                IntentStringCode = "04";
                mOrderListHttpRequest(completeCode, "1", 3);
                break;
        }
    }

    /*
    *获取订单列表
    */
    private void mOrderListHttpRequest(final String StatusCode, String curpage, final int TypeFlag) {
        // Posts method, token, order_state, a page size of 10 and the page number to
        // BaseRequest.BaseUrl, and reports back through the callback below.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.orders.memberOrderList.get");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("order_state", StatusCode);
        requestParams.addBodyParameter("pagesize", "10");
        requestParams.addBodyParameter("curpage", curpage);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                // 已切换到别的标签页：旧标签页迟到的回复不加入列表，只收起下拉或上拉
                if (!IntentStringCode.equals("0" + (TypeFlag + 1))) {
                    // For example, a request with TypeFlag 2 expects "03"; if tab 4 ("04") was
                    // tapped meanwhile, this reply leaves AllitemsInfo and the listeners untouched
                    // and only closes any open gesture.
                    mPull_Layout.refreshFinish(0);
                    mPull_Layout.loadmoreFinish(0, true);
                    return;
                }
                try {
                    JSONObject mjsonr = new JSONObject(result + "");
                    // Code "100" means the user is not signed in: the dialog offers the login
                    // screen and nothing is added, though the refresh header is still closed
                    // further down.
                    if (mjsonr.getString("code").equals("100")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                        builder.setMessage("帐号未登录，请登录！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(OrderActivity.this, LoginActivity.class));
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        Gson gson = new Gson();
                        // The same text is parsed again with Gson, and page_data supplies the page
                        // total and the hasmore flag.
                        OrderListGson mGsonInfo = gson.fromJson(result + "", OrderListGson.class);
                        OrderListPageInfo mPageInfo = mGsonInfo.getResult().getPage_data();

                        totalPage = mPageInfo.getPage_total();
                        hasMore = mPageInfo.isHasmore();
                        ArrayList<OrderListItemInfo> itemsInfo = mGsonInfo.getResult().getItems();
                        // Items are appended, so pages gathered by load-more stay in request
                        // order.
                        for (int i = 0; i < itemsInfo.size(); i++) {
                            AllitemsInfo.add(itemsInfo.get(i));
                        }
                        // With nothing gathered, the list and the pull layout are hidden and the
                        // empty-state text is shown instead.
                        if (AllitemsInfo.size() == 0) {
                            OrderAct_List.setVisibility(View.GONE);
                            orderAct_NoInfoTv.setVisibility(View.VISIBLE);
                            mPull_Layout.setVisibility(View.GONE);
                            OrderAct_List.canPullDown();
                        } else {
                            OrderAct_List.setVisibility(View.VISIBLE);
                            orderAct_NoInfoTv.setVisibility(View.GONE);
                            mPull_Layout.setVisibility(View.VISIBLE);
                            // A new adapter is built over the shared list on every non-empty
                            // reply; TypeFlag tells it which tab it is showing.
                            OrderListAdpter molAdapter = new OrderListAdpter(OrderActivity.this, AllitemsInfo, TypeFlag);
                            OrderAct_List.setAdapter(molAdapter);
                            OrderAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The tapped item and the current tab code go to the detail
                                    // screen with request code 500; onActivityResult acts on the
                                    // detail screen's result code, not on this request code.
                                    Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                                    intent.putExtra("ItemsInfo", AllitemsInfo.get(position));
                                    intent.putExtra("Statu", IntentStringCode);
                                    OrderActivity.this.startActivityForResult(intent, 500);
                                }
                            });
                        }


                        /*
                        *上拉下来刷新
                        */
                        if (hasMore == true) {
                            // The listener is replaced on each accepted reply and keeps this
                            // request's StatusCode and TypeFlag, so gestures reload the tab that
                            // answered last.
                            mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                    currPage = 1;
                                    isPull = false;
                                    AllitemsInfo.clear();
                                    ((OrderListAdpter) OrderAct_List.getAdapter()).notifyDataSetChanged();

                                    mOrderListHttpRequest(StatusCode, "1", TypeFlag);
                                }

                                @Override
                                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                                    // For example, after pages 1 and 2 currPage is 2, so this asks
                                    // for "3"; if that request fails, onFaild sets currPage back
                                    // to 2.
                                    currPage = currPage + 1;
                                    isPull = true;
                                    mOrderListHttpRequest(StatusCode, currPage + "", TypeFlag);
                                }
                            });
                        } else {
                            // When no pages are left, the footer says everything is loaded, and
                            // load-more only closes the footer and shows a toast without making a
                            // request.
                            loadstate_tv.setText("已经全部加载完毕");
                            pullup_icon.setVisibility(View.GONE);
                            mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                    currPage = 1;
                                    isPull = false;
                                    AllitemsInfo.clear();
                                    ((OrderListAdpter) OrderAct_List.getAdapter()).notifyDataSetChanged();

                                    mOrderListHttpRequest(StatusCode, "1", TypeFlag);
                                }

                                @Override
                                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                    isPull = false;
                                    pullToRefreshLayout.loadmoreFinish(0, false);
                                    Toast.makeText(OrderActivity.this, "已经全部加载完毕", Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }

                    // The load-more footer is closed only after a load-more gesture, while the
                    // refresh header is closed after every reply that got past the tab check.
                    if (isPull == true) {
                        mPull_Layout.loadmoreFinish(0, false);

                    }
                    mPull_Layout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable JSON is handled like a network failure, so the same toast and
                    // gesture cleanup apply.
                    onFaild(e);
                }
            }

            @Override
            public void onFaild(Object error) {
                // 请求失败：提示，收起下拉或上拉，上拉的页码退回
                Toast.makeText(OrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                // The refresh header is closed with state 1 here and with 0 on success.
                mPull_Layout.refreshFinish(1);
                if (isPull) {
                    currPage -= 1;
                    mPull_Layout.loadmoreFinish(1, true);
                }
            }

            @Override
            public void onProgress(long total, long progress) {

            }

        });
    }

    /*
    *获取所有订单状态
    */
    private void mOrderCodeHttpRequest() {
        // Asks for the order status list; no token is sent. The reply's code is read as an int
        // here, not as a string as in the list request.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.user.memberOrderStaus.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mjsob = new JSONObject(result+"");
                    if (mjsob.getInt("code") == 1) {
                        Gson gson = new Gson();
                        OrderStatusGson mGson = gson.fromJson(result + "", OrderStatusGson.class);
                        ArrayList<OrderStatuInfo> codeList = mGson.getResult();
                        // At least four entries are read by position, and their order decides
                        // which code belongs to which tab.
                        waitPayCode = codeList.get(0).getCode();
                        waitCode = codeList.get(1).getCode();
                        sendingCode = codeList.get(2).getCode();
                        completeCode = codeList.get(3).getCode();
                        // "支付失败" and "设置界面" open tab 1, "支付成功" and "货到付款" open tab 2, "已发货" opens
                        // tab 3 and "已拒绝" opens tab 4; each branch repeats the tab click steps.
                        if (IntentFlag.equals("支付失败")||IntentFlag.equals("设置界面")) {
                            AllitemsInfo.clear();
                            currPage = 1;
                            OrderAct_Tab1_Flag.setVisibility(View.VISIBLE);
                            OrderAct_Tab2_Flag.setVisibility(View.GONE);
                            OrderAct_Tab3_Flag.setVisibility(View.GONE);
                            OrderAct_Tab4_Flag.setVisibility(View.GONE);
                            mOrderListHttpRequest(waitPayCode, "1", 0);
                            IntentStringCode = "01";

                        } else if (IntentFlag.equals("支付成功")||IntentFlag.equals("货到付款")) {
                            AllitemsInfo.clear();
                            currPage = 1;
                            OrderAct_Tab1_Flag.setVisibility(View.GONE);
                            OrderAct_Tab2_Flag.setVisibility(View.VISIBLE);
                            OrderAct_Tab3_Flag.setVisibility(View.GONE);
                            OrderAct_Tab4_Flag.setVisibility(View.GONE);
                            IntentStringCode = "02";
                            mOrderListHttpRequest(waitCode, "1", 1);
                        } else if (IntentFlag.equals("已拒绝")) {
                            AllitemsInfo.clear();
                            currPage = 1;
                            OrderAct_Tab1_Flag.setVisibility(View.GONE);
                            OrderAct_Tab2_Flag.setVisibility(View.GONE);
                            OrderAct_Tab3_Flag.setVisibility(View.GONE);
                            OrderAct_Tab4_Flag.setVisibility(View.VISIBLE);
                            IntentStringCode = "04";
                            mOrderListHttpRequest(completeCode, "1", 3);
                        } else if (IntentFlag.equals("已发货")) {
                            AllitemsInfo.clear();
                            currPage = 1;
                            OrderAct_Tab1_Flag.setVisibility(View.GONE);
                            OrderAct_Tab2_Flag.setVisibility(View.GONE);
                            OrderAct_Tab3_Flag.setVisibility(View.VISIBLE);
                            OrderAct_Tab4_Flag.setVisibility(View.GONE);
                            IntentStringCode = "03";
                            mOrderListHttpRequest(sendingCode, "1", 2);
                        }
                    } else {
                        // Any code other than 1 shows the server's msg, and no list is loaded.
                        Toast.makeText(OrderActivity.this,mjsob.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, whatever the request: 500 reloads tab 1, 503 and 504
        // both reload tab 4, and any other result leaves the list as it is.
        if (resultCode == 500) {
            AllitemsInfo.clear();
            currPage = 1;
            OrderAct_Tab1_Flag.setVisibility(View.VISIBLE);
            OrderAct_Tab2_Flag.setVisibility(View.GONE);
            OrderAct_Tab3_Flag.setVisibility(View.GONE);
            OrderAct_Tab4_Flag.setVisibility(View.GONE);
            IntentStringCode = "01";
            mOrderListHttpRequest(waitPayCode, "1", 0);
        } else if (resultCode == 503) {
            AllitemsInfo.clear();
            currPage = 1;
            OrderAct_Tab1_Flag.setVisibility(View.GONE);
            OrderAct_Tab2_Flag.setVisibility(View.GONE);
            OrderAct_Tab3_Flag.setVisibility(View.GONE);
            OrderAct_Tab4_Flag.setVisibility(View.VISIBLE);
            IntentStringCode = "04";
            mOrderListHttpRequest(completeCode, "1", 3);
        } else if (resultCode == 504) {
            AllitemsInfo.clear();
            currPage = 1;
            OrderAct_Tab1_Flag.setVisibility(View.GONE);
            OrderAct_Tab2_Flag.setVisibility(View.GONE);
            OrderAct_Tab3_Flag.setVisibility(View.GONE);
            OrderAct_Tab4_Flag.setVisibility(View.VISIBLE);
            IntentStringCode = "04";
            mOrderListHttpRequest(completeCode, "1", 3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push tracking follows resume and pause; the message receiver is registered on every
        // resume and unregistered in onStop.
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
