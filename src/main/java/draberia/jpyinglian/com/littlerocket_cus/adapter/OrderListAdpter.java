/*
 * Fills each row of an order list shown by OrderActivity with the shop name, order time, amount
 * paid, up to four goods thumbnails and one action button chosen by TypeFlag. The button does one
 * of three things: it starts OnlinePayActivity with the pay serial and amount, it opens a dialog
 * that posts a state change for the order through BaseRequest, or it starts EvaluateActivity for a
 * result. The login token is read from the "userInfo" preferences once at construction and reused
 * for the pay intent, while the confirm request reads it again when it is sent. Evaluate screens
 * are started on the owning OrderActivity, so their results return to that activity.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.activity.EvaluateActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OnlinePayActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OrderActivity;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemOrderGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Rows use a ViewHolder kept in the view's tag, so a recycled row keeps its looked-up children but
 * also keeps the text, visibility and listener of the order it showed before; the branches below
 * overwrite those per row.
 */
public class OrderListAdpter extends BaseAdapter {

    /**
     * Typed as OrderActivity rather than Context because startActivityForResult is called on it,
     * so evaluate results land in that activity.
     */
    private OrderActivity context;
    /**
     * Held by reference, not copied; rows read it by position both when drawn and when clicked, so
     * changes made by the caller show only after notifyDataSetChanged.
     */
    private ArrayList<OrderListItemInfo> itemsInfo;
    SharedPreferences mSharedPreferences;
    /**
     * Empty string when nothing is stored under "Token"; it is not refreshed after construction.
     */
    private String token;
    /**
     * Picks the row's action button in getView: 0 pay now, 1 hidden, 2 confirm receipt, 3 a
     * rejected label or an evaluate button.
     */
    private int TypeFlag;
    /**
     * Leaves TypeFlag at its default 0, so every row gets the pay-now button.
     */
    public OrderListAdpter(OrderActivity context,
                           ArrayList<OrderListItemInfo> itemsInfo) {
        this.context = context;
        this.itemsInfo = itemsInfo;
        this.mSharedPreferences = this.context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = mSharedPreferences.getString("Token", "");
    }
    public OrderListAdpter(OrderActivity context,
                           ArrayList<OrderListItemInfo> itemsInfo, int TypeFlag) {
        this.context = context;
        this.itemsInfo = itemsInfo;
        this.TypeFlag = TypeFlag;
        this.mSharedPreferences = this.context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = mSharedPreferences.getString("Token", "");
    }
    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so getView is never asked for a row of a
        // null list.
        return (itemsInfo != null && itemsInfo.size() != 0) ? itemsInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order; callers needing the order must index
        // itemsInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates the layout and looks up its children; a recycled row gets them
        // back from the tag stored here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.orderlist_adapter_layout, null);
            holder = new ViewHolder();
            holder.ShopName = (TextView) convertView.findViewById(R.id.orderListAdapter_ShopName);
            holder.Time = (TextView) convertView.findViewById(R.id.orderListAdapter_Time);
            holder.Price = (TextView) convertView.findViewById(R.id.orderListAdapter_price);
            holder.payBtn = (TextView) convertView.findViewById(R.id.orderListAdapter_PayBtn);
            holder.Img1 = (ImageView) convertView.findViewById(R.id.orderListAdapter_GoodsImageImage);
            holder.Img2 = (ImageView) convertView.findViewById(R.id.orderListAdapter_GoodsImageImage2);
            holder.Img3 = (ImageView) convertView.findViewById(R.id.orderListAdapter_GoodsImageImage3);
            holder.Img4 = (ImageView) convertView.findViewById(R.id.orderListAdapter_GoodsImageImage4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ShopName.setText(itemsInfo.get(position).getStore_name());
        // add_time is a string of seconds; a null, empty or "null" value shows an empty time
        // instead of throwing.
        holder.Time.setText(timeStamp2Date(itemsInfo.get(position).getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
        holder.Price.setText("实付款：￥"+itemsInfo.get(position).getGoods_amount());
        // One to three goods show that many image views; more than three makes all four visible
        // and loads the first three goods into Img1 to Img3.
        if(itemsInfo.get(position).getOrder_goods().size() ==1){
            holder.Img1.setVisibility(View.VISIBLE);
            holder.Img2.setVisibility(View.GONE);
            holder.Img3.setVisibility(View.GONE);
            holder.Img4.setVisibility(View.GONE);
            // Picasso shows formalerroricon while loading and again if the load fails; fit() waits
            // until the view is measured and scales the image to it.
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(0).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img1);
        }else if(itemsInfo.get(position).getOrder_goods().size() == 2){
            holder.Img1.setVisibility(View.VISIBLE);
            holder.Img2.setVisibility(View.VISIBLE);
            holder.Img3.setVisibility(View.GONE);
            holder.Img4.setVisibility(View.GONE);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(0).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img1);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(1).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img2);
        }else if(itemsInfo.get(position).getOrder_goods().size() == 3){
            holder.Img1.setVisibility(View.VISIBLE);
            holder.Img2.setVisibility(View.VISIBLE);
            holder.Img3.setVisibility(View.VISIBLE);
            holder.Img4.setVisibility(View.GONE);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(0).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img1);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(1).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img2);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(2).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img3);
        }else if(itemsInfo.get(position).getOrder_goods().size() > 3){
            holder.Img4.setVisibility(View.VISIBLE);
            holder.Img3.setVisibility(View.VISIBLE);
            holder.Img1.setVisibility(View.VISIBLE);
            holder.Img2.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(0).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img1);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(1).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img2);
            Picasso.with(context)
                    .load(itemsInfo.get(position).getOrder_goods().get(2).getGoods_image_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(holder.Img3);
        }
        // TypeFlag is fixed for the whole adapter, so every row of one list gets the same kind of
        // button.
        if(TypeFlag == 0){
            holder.payBtn.setText("立即支付");
            holder.payBtn.setVisibility(View.VISIBLE);
            holder.payBtn.setBackgroundResource(R.drawable.bg_maincolorbtn);
            holder.payBtn.setTextColor(context.getResources().getColor(R.color.white));
            // position is captured as final, so the click reads whatever order sits at that index
            // at click time.
            holder.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OnlinePayActivity gets the cached token, "order" as the source, the pay
                    // serial and goods_amount as the amount to pay.
                    Intent intent = new Intent(context, OnlinePayActivity.class);
                    intent.putExtra("token",token);
                    intent.putExtra("from","order");
                    intent.putExtra("paySn",itemsInfo.get(position).getPay_sn());
                    intent.putExtra("needPay",itemsInfo.get(position).getGoods_amount());
                    context.startActivity(intent);
                }
            });
        }else if(TypeFlag == 1){
            holder.payBtn.setVisibility(View.GONE);
        }else if(TypeFlag == 2){
            holder.payBtn.setText("确认收货");
            holder.payBtn.setVisibility(View.VISIBLE);
            holder.payBtn.setBackgroundResource(R.drawable.bg_maincolorbtn);
            holder.payBtn.setTextColor(context.getResources().getColor(R.color.white));
            holder.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks first; only the positive button sends the confirm request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否立即确认收货");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The outcome is reported by mconfirmOrderHttpRequest in its own
                            // dialog or toast; the row is not changed here.
                            mconfirmOrderHttpRequest(itemsInfo.get(position).getOrder_id());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Redraws all rows before closing the dialog.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }else if(TypeFlag == 3){
            // With TypeFlag 3 the state text decides the button: "已拒绝" shows a grey label with no
            // action, "交易完成" shows evaluate only while evaluation_state is "0", and any other
            // state shows evaluate.
            if(itemsInfo.get(position).getState_desc().equals("已拒绝")){
                holder.payBtn.setVisibility(View.VISIBLE);
                holder.payBtn.setText("已拒绝");
                holder.payBtn.setTextColor(context.getResources().getColor(R.color.black));
                holder.payBtn.setBackgroundResource(R.drawable.bg_defaultbtn);
                // A reused row must not keep the listener of the order it showed before.
                holder.payBtn.setOnClickListener(null);
            }else if(itemsInfo.get(position).getState_desc().equals("交易完成")){
                // Any evaluation_state other than "0" hides the button.
                if(itemsInfo.get(position).getEvaluation_state().equals("0")){
                    holder.payBtn.setVisibility(View.VISIBLE);
                    holder.payBtn.setText("评价订单");
                    holder.payBtn.setBackgroundResource(R.drawable.bg_maincolorbtn);
                    holder.payBtn.setTextColor(context.getResources().getColor(R.color.white));
                    holder.payBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, EvaluateActivity.class);
                            intent.putExtra("order_id",itemsInfo.get(position).getOrder_id());
                            // The result comes back to OrderActivity's onActivityResult with
                            // request code 1050; the confirm flow below uses 503.
                            context.startActivityForResult(intent,1050);
                        }
                    });
                }else{
                    holder.payBtn.setVisibility(View.GONE);
                }
            }else{
                // Same evaluate action as for a completed order that is not yet evaluated.
                holder.payBtn.setVisibility(View.VISIBLE);
                holder.payBtn.setText("评价订单");
                holder.payBtn.setBackgroundResource(R.drawable.bg_maincolorbtn);
                holder.payBtn.setTextColor(context.getResources().getColor(R.color.white));
                holder.payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EvaluateActivity.class);
                        intent.putExtra("order_id",itemsInfo.get(position).getOrder_id());
                        context.startActivityForResult(intent,1050);
                    }
                });
            }
        }

        return convertView;
    }
    /**
     * Child views of one row, stored as the row's tag. The fields are private but the adapter can
     * reach them because this is an inner class.
     */
    public final class ViewHolder {
        private TextView ShopName;
        private TextView Time;
        private TextView Price;
        private TextView payBtn;
        private ImageView Img1;
        private ImageView Img2;
        private ImageView Img3;
        private ImageView Img4;
    }
    /**
     * Turns a Unix time in whole seconds, given as text, into a date string in the device's
     * default time zone and locale. It returns "" when no time is given and uses yyyy-MM-dd
     * HH:mm:ss when no pattern is given.
     */
    public static String timeStamp2Date(String seconds,String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // An invalid pattern throws IllegalArgumentException here. Appending "000" multiplies by
        // 1000 as text, so "1700000000" becomes 1700000000000 ms; a non-numeric or fractional
        // input such as "17.5" makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // seconds to milliseconds
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }
    /**
     * Posts order_status "40" for orderid to BaseRequest.BaseUrl under the method
     * mk.orders.memberChangeOrderState.post. The token is read fresh from preferences, not from
     * the cached field. Neither itemsInfo nor TypeFlag is changed here.
     */
    private void mconfirmOrderHttpRequest(final String orderid){
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token",mSharedPreferences.getString("Token",""));
        requestParams.addBodyParameter("order_status","40");
        requestParams.addBodyParameter("method","mk.orders.memberChangeOrderState.post");
        requestParams.addBodyParameter("order_id",orderid);
        // onSuccess gets the raw response, which is turned into text by concatenation before it is
        // parsed as JSON.
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    final JSONObject mj = new JSONObject(result + "");
                    // Only code 1 counts as success; any other code shows the server's msg, a
                    // network failure or unparsable JSON shows "请求失败".
                    if(mj.getInt("code") == 1){
                        // On success the user is offered to evaluate now; request code 503 tells
                        // this return apart from the 1050 used by the row buttons.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确认收货成功！是否立即前往评价。");
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, EvaluateActivity.class);
                                intent.putExtra("order_id",orderid);
                                context.startActivityForResult(intent,503);
                            }});
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only redraws and closes; the rows stay as they were
                                // unless the caller has changed itemsInfo.
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }else{
                        // A response without a "msg" key throws JSONException and ends in the
                        // generic failure toast below.
                        Toast.makeText(context, mj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaild(Object error) {
                // 请求失败：提示
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }

            // Upload and download progress is ignored.
            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }
}
