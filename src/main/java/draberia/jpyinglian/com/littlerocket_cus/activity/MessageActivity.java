/*
 * Lists the signed-in user's system messages and lets the user delete one by swiping or clear them
 * all. It also opens the order detail screen for order-type messages. The Token read from the
 * "userInfo" preferences goes with each of the three backend calls. mMessageHttpRequest fills
 * MessageresultInfo and creates madapter. The delete paths and the item click later index into or
 * change that same list and notify madapter, so they depend on the first load having completed.
 * Local deletions happen only after the server answers with code 1.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.MessageListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.MessageActOrderGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.MessageGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.MessageResult;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageActivity extends AppCompatActivity {

    SharedPreferences mSharedPreferences;
    /**
     * Starts as an empty list but is replaced by the parsed result on every load. The adapter, the
     * click handler and both delete paths all work on whichever list this field currently holds.
     */
    ArrayList<MessageResult> MessageresultInfo = new ArrayList<MessageResult>();
    @ViewInject(R.id.MessageAct_Actionbar_backIcon)
    private ImageView MessageAct_Actionbar_backIcon;
    @ViewInject(R.id.MessageAct_List)
    private SlideAndDragListView MessageAct_List;
    @ViewInject(R.id.MessageAct_deletBtn)
    private TextView MessageAct_deletBtn;

    String Token;
    MessageListAdapter madapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        x.view().inject(this);

        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Falls back to "" when no login has been stored, and that empty token is sent as is.
        Token = mSharedPreferences.getString("Token", "");

        MessageAct_deletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
                builder.setMessage("确认立即清空所有消息信息？");
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Builds a comma-separated id list, then drops the trailing comma. For
                        // example, ids "5" and "9" give "5,9," and then "5,9". A single id "7"
                        // gives "7,", which is longer than 1, and becomes "7".
                        String idString = "";

                        // The toast shows only when the field is null. An empty list builds "", so
                        // the request is skipped and nothing is shown.
                        if (MessageresultInfo != null) {
                            for (int i = 0; i < MessageresultInfo.size(); i++) {
                                idString += MessageresultInfo.get(i).getMessage_id() + ",";
                            }

                            if (idString.length() > 1) {
                                idString = idString.substring(0, idString.length() - 1);
                                // Position -1 is passed because the all-messages path never looks
                                // up a single item.
                                mReMessageHttpRequest(idString, -1, true);
                            }
                        } else {
                            Toast.makeText(MessageActivity.this, "你还没有收到任何消息", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        // The swipe menu is attached before the data loads, so it is ready once the adapter is
        // set.
        sildeDelet();
        mMessageHttpRequest();

        MessageAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    private void mMessageHttpRequest() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("terminal", "user");
        requestParams.addBodyParameter("method", "mk.message.sysMessageList.get");

        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // Concatenating with "" turns the callback's Object into the String that Gson
                // parses.
                MessageGson mGson = gson.fromJson("" + result, MessageGson.class);
                MessageresultInfo = mGson.getResult();
                madapter = new MessageListAdapter(MessageActivity.this, MessageresultInfo);
                MessageAct_List.setAdapter(madapter);
                // The listener is re-registered on each load and reads the current list. Only
                // messages whose sys_type is "1" react, and their action_url is sent as the order
                // id.
                MessageAct_List.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
                    @Override
                    public void onListItemClick(View v, int position) {
                        if (MessageresultInfo.get(position).getSys_type().equals("1")) {
                            mOderInfoHttpRequest(MessageresultInfo.get(position).getAction_url());
                        }
                    }
                });
            }

            @Override
            public void onFaild(Object error) {

            }
        });
    }

    private void sildeDelet() {
        Menu menu = new Menu(true, false, 1);
        // The single menu item is 150 wide, with white "删除" ("delete") text on red. Its direction
        // -1 is the value onMenuItemClick matches below.
        menu.addItem(new MenuItem.Builder().setWidth(150)
                .setBackground(new ColorDrawable(Color.RED))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setTextSize(20)
                .setDirection(-1)
                .build());

        MessageAct_List.setMenu(menu);
        MessageAct_List.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {
            @Override
            public void onSlideOpen(View view, View parentView, int position, int direction) {

            }

            @Override
            public void onSlideClose(View view, View parentView, int position, int direction) {

            }
        });

        MessageAct_List.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // Only button 0 in direction -1 is handled. It starts a delete for that row and
                // returns 2 to the list library. Every other combination returns 0.
                switch (direction) {
                    case -1:
                        switch (buttonPosition) {
                            case 0:
                                mReMessageHttpRequest(MessageresultInfo.get(itemPosition).getMessage_id(), itemPosition, false);
                                return 2;
                        }
                }

                return 0;
            }
        });
    }

    /**
     * messageId is either one id or the comma-joined list from the clear-all dialog. itemPosition
     * must be a valid index when isAll is false, and is ignored when it is true.
     */
    private void mReMessageHttpRequest(String messageId, final int itemPosition, final boolean isAll) {
        // 记下要删的消息本身：回复到达前列表可能已变，位置不再可靠
        final MessageResult item = isAll ? null : MessageresultInfo.get(itemPosition);
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("message_id", messageId);
        requestParams.addBodyParameter("method", "mk.message.delMessage.post");
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject("" + result);
                    // Codes other than 1 are ignored with no feedback. A malformed body only
                    // prints a stack trace.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
                        builder.setMessage("删除成功");
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                        // remove(Object) drops the first element equal to the remembered item. If
                        // a reload has already replaced the list and the item is not found, the
                        // list is left unchanged.
                        if (isAll) {
                            MessageresultInfo.clear();
                            madapter.notifyDataSetChanged();
                        } else {
                            MessageresultInfo.remove(item);
                            madapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Object error) {

            }
        });
    }

    /**
     * The order id comes from a message's action_url. Unlike the other two calls in this class,
     * this one goes through mGetRequest.
     */
    private void mOderInfoHttpRequest(String orderId) {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.orders.memberGetOrderInfo.get");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("order_id", orderId);

        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                MessageActOrderGson mGson = gson.fromJson("" + result, MessageActOrderGson.class);
                if (mGson.getCode() == 1) {
                    OrderListItemInfo mOrderInfo = mGson.getResult();

                    Intent intent = new Intent(MessageActivity.this, OrderDetailActivity.class);
                    intent.putExtra("ItemsInfo", mOrderInfo);
                    // Three state descriptions, "rejected", "trade completed" and "cancelled", map
                    // to status "04", and every other state maps to "03". For example, "交易完成"
                    // sends "04".
                    if (mOrderInfo.getState_desc().equals("已拒绝")
                            || mOrderInfo.getState_desc().equals("交易完成")
                            || mOrderInfo.getState_desc().equals("已取消")) {
                        intent.putExtra("Statu", "04");
                    } else {
                        intent.putExtra("Statu", "03");
                    }

                    startActivity(intent);
                } else if (mGson.getCode() == 108) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
                    builder.setMessage("没有找到该订单，订单可能已被删除");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }

            @Override
            public void onFaild(Object error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // The receiver is registered on each resume and removed only in onStop, mirroring the
        // login screen.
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
