/*
 * Lists store promotions, each either a voucher to claim or a spend-threshold gift, and lets the
 * user act on them. getView fills each row from an EventPageListResult. When the store is farther
 * away than its delivery range, the row is greyed and its action button hidden; otherwise the
 * button opens a confirmation dialog. Confirming a voucher calls mHttpRequest, which posts the
 * claim with the token read in the constructor. On a reply of code 1 or 110, it offers to open
 * ShopActivity for that store; confirming a gift event opens ShopActivity directly.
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

import com.zhy.android.percent.support.PercentLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopActivity;
import draberia.jpyinglian.com.littlerocket_cus.gson.EventPageListResult;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class EventPageListAdapter extends BaseAdapter {

    /**
     * Views of one row, looked up once at inflation and kept in the row's tag.
     */
    public final class ViewHolder {
        private TextView ShopName;
        private TextView Price;
        private TextView EventType;
        private TextView EventDetail;
        private TextView EventTime;
        private TextView confirmbtn;
        private PercentLinearLayout EventPage_colorlayout;
        private ImageView EventPage_List_NotSending;
        private TextView tvIcon;
    }

    private Context context;
    /**
     * Backing data for the rows; click and network callbacks look items up again by the position
     * captured at bind time.
     */
    private ArrayList<EventPageListResult> listInfo;
    SharedPreferences mSharedPreferences;
    private String Token;

    public EventPageListAdapter(Context context, ArrayList<EventPageListResult> listInfo) {
        this.context = context;
        this.listInfo = listInfo;
        // The token is read once from the "userInfo" preferences; a token saved after construction
        // is not picked up, and an empty string is sent if none was stored.
        mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Token = mSharedPreferences.getString("Token", "");
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return listInfo != null && listInfo.size() != 0 ? listInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the promotion.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookup happen only for a fresh row; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.eventpage_listadpter_layout, null);
            holder = new ViewHolder();
            holder.ShopName = (TextView) convertView.findViewById(R.id.EventPage_List_ShopName);
            holder.Price = (TextView) convertView.findViewById(R.id.EventPage_List_Price);
            holder.EventType = (TextView) convertView.findViewById(R.id.EventPage_List_EventType);
            holder.EventDetail = (TextView) convertView.findViewById(R.id.EventPage_List_EventDetail);
            holder.EventTime = (TextView) convertView.findViewById(R.id.EventPage_List_EventTime);
            holder.confirmbtn = (TextView) convertView.findViewById(R.id.EventPage_List_confirmBtn);
            holder.EventPage_colorlayout = (PercentLinearLayout) convertView.findViewById(R.id.EventPage_colorlayout);
            holder.EventPage_List_NotSending = (ImageView) convertView.findViewById(R.id.EventPage_List_NotSending);
            holder.tvIcon = convertView.findViewById(R.id.EventPage_List_PriceTv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The store name passes through MsgParseUtils.ascii2native before display, as do the
        // active type and voucher price below.
        holder.ShopName.setText(MsgParseUtils.ascii2native(listInfo.get(position).getStore_name()));
        // Each branch sets its own icon visibility, labels and detail text because rows are
        // recycled; the fallback branch clears them.
        if (MsgParseUtils.ascii2native(listInfo.get(position).getActive_type()).equals("voucher")) {
            // Voucher rows show the voucher price with tvIcon visible and use the server's title
            // as the detail line.
            holder.EventType.setText("满就减");
            holder.confirmbtn.setText("立即领取");
            holder.Price.setText(MsgParseUtils.ascii2native(listInfo.get(position).getActive_price()));
            holder.tvIcon.setVisibility(View.VISIBLE);
            holder.EventDetail.setText(listInfo.get(position).getActive_title());
        } else if (MsgParseUtils.ascii2native(listInfo.get(position).getActive_type()).equals("mansong")) {
            // Gift rows hide tvIcon and build the detail from the threshold and the gift name: a
            // limit of 100 with gift name G gives "满100送G".
            holder.tvIcon.setVisibility(View.INVISIBLE);
            holder.EventType.setText("满就送");
            holder.confirmbtn.setText("立即参与");
            holder.Price.setText("赠");
            holder.EventDetail.setText("满" + listInfo.get(position).getActive_limit() + "送" + listInfo.get(position).getMansong_goods_name());
        } else {
            // Types other than voucher and mansong get blank labels; if the store is in range the
            // button stays visible, but its click matches neither type and does nothing.
            holder.EventType.setText("");
            holder.confirmbtn.setText("");
            holder.Price.setText("");
            holder.EventDetail.setText("");
            holder.tvIcon.setVisibility(View.INVISIBLE);
        }
        // Both ends use a date-only pattern, giving "yyyy-MM-dd — yyyy-MM-dd"; a missing timestamp
        // leaves its side of the dash empty.
        String time = timeStamp2Date(listInfo.get(position).getActive_start_date(), "yyyy-MM-dd") + " — " + timeStamp2Date(listInfo.get(position).getActive_end_date(), "yyyy-MM-dd");
        holder.EventTime.setText(time);
        // A positive difference means the store is beyond its delivery range. Distance 6 with
        // range "5" gives 1, so the row is greyed; distance 3.2 gives -1.8, so it stays active. An
        // exact match counts as in range, and a non-numeric range makes parseFloat throw.
        if ((listInfo.get(position).getDistance() - Float.parseFloat(listInfo.get(position).getDistribution_range())) > 0) {
            // Both branches set the same colours and visibilities, so a recycled row does not
            // carry over the other state.
            holder.EventPage_colorlayout.setBackgroundColor(context.getResources().getColor(R.color.Default));
            holder.ShopName.setTextColor(context.getResources().getColor(R.color.Default));
            holder.Price.setTextColor(context.getResources().getColor(R.color.Default));
            holder.EventType.setTextColor(context.getResources().getColor(R.color.Default));
            holder.EventDetail.setTextColor(context.getResources().getColor(R.color.Default));
            holder.EventTime.setTextColor(context.getResources().getColor(R.color.Default));
            // Hiding the button is what blocks actions here; a listener left from an earlier
            // in-range bind cannot be tapped while the button is gone.
            holder.confirmbtn.setVisibility(View.GONE);
            holder.EventPage_List_NotSending.setVisibility(View.VISIBLE);

        } else {
            holder.EventPage_colorlayout.setBackgroundColor(context.getResources().getColor(R.color.greenDeep));
            holder.ShopName.setTextColor(context.getResources().getColor(R.color.Black));
            holder.Price.setTextColor(context.getResources().getColor(R.color.greenDeep));
            holder.EventType.setTextColor(context.getResources().getColor(R.color.Black));
            holder.EventDetail.setTextColor(context.getResources().getColor(R.color.Black));
            holder.EventTime.setTextColor(context.getResources().getColor(R.color.Black));
            holder.confirmbtn.setVisibility(View.VISIBLE);
            holder.EventPage_List_NotSending.setVisibility(View.GONE);
            //领取优惠券 或者参加活动
            holder.confirmbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter of this bind, so the dialogs act on the item
                    // shown when the listener was attached.
                    if (listInfo.get(position).getActive_type().equals("voucher")){
                        // A voucher claim needs confirmation first; only the positive button
                        // starts the request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("是否确定立即领取优惠券");
                        builder.setTitle("温馨提示");
                        //添加AlertDialog.Builder对象的setPositiveButton()方法
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog closes before the request; mHttpRequest reads the
                                // voucher id and store id from listInfo by this position.
                                mHttpRequest(position);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }else if (listInfo.get(position).getActive_type().equals("mansong")){
                        //满送
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Gift events need no request; confirming only opens the store.
                        builder.setMessage("是否确定立即进入店铺参加活动");
                        builder.setTitle("温馨提示");
                        //添加AlertDialog.Builder对象的setPositiveButton()方法
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, ShopActivity.class);
                                // ShopActivity receives the store through the "store_id" extra;
                                // the same key is used after a voucher claim.
                                intent.putExtra("store_id", listInfo.get(position).getStore_id());
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }
            });
        }

        return convertView;
    }


    /**
     * Sends a voucher claim as form body fields to BaseRequest.BaseUrl: the method name, the token
     * from the constructor, and the item's active id as vid. The position is kept so the reply
     * handlers can open the same item's store.
     */
    private void mHttpRequest(final int position) {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.user_center.voucherexchange.post");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("vid", listInfo.get(position).getActive_id());
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Concatenating with "" turns the result into its string form; a reply that is
                    // not a JSON object throws JSONException, which is caught below.
                    JSONObject mjsonob = new JSONObject("" + result);
                    // Code 1 means success: the server's msg is shown together with an offer to go
                    // to the store.
                    if (mjsonob.getInt("code") == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(mjsonob.getString("msg") + ",是否立即进入店铺");
                        builder.setTitle("温馨提示");
                        //添加AlertDialog.Builder对象的setPositiveButton()方法
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("store_id", listInfo.get(position).getStore_id());
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if (mjsonob.getString("code").equals("110")) {
                        //代金券以达最大领取数
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Code 110 is matched as text, which works because getString converts a
                        // numeric value. It gets a fixed message and the same store offer; any
                        // other code shows nothing.
                        builder.setMessage("您的代金券已达最大领取数，不能再领取了,是否立即进入店铺?");
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, ShopActivity.class);
                                intent.putExtra("store_id", listInfo.get(position).getStore_id());
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } catch (JSONException e) {
                    // Parse failures, including a missing code or msg key, are only printed, and
                    // no dialog appears.
                    e.printStackTrace();
                }

            }

            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onFaild(Object error) {

            }
        });
    }

    /**
     * Same conversion as in CommentListAdapter: a seconds string becomes text in the pattern using
     * the default time zone, and null, empty or "null" gives an empty string.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Three appended zeros turn seconds into milliseconds, so "1500000000" becomes
        // 1500000000000; a non-numeric string throws NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }
}
