/*
 * Lists store vouchers. Each row shows the store name, title and price, a fixed event-type label,
 * and a validity range built from the start and end timestamps. A voucher whose state text is 未使用
 * gets black price text and the vvColor band. Any other state shows that state text in an overlay
 * view and colors the price and band with Default. timeStamp2Date turns the timestamp strings,
 * given in seconds, into formatted dates and returns an empty string for missing values.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.os.Build;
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
import draberia.jpyinglian.com.littlerocket_cus.gson.mVVResult;

public class mVVActListAdapter extends BaseAdapter {

    Context context;
    ArrayList<mVVResult> infoList;

    public mVVActListAdapter(Context context, ArrayList<mVVResult> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    /**
     * The row count equals the voucher count, and a null or empty list gives 0.
     */
    @Override
    public int getCount() {
        if (infoList != null && infoList.size() !=0){
            return infoList.size();
        }else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are reused through the ViewHolder in the tag. Every field that differs between
     * vouchers is therefore set on each call, including both states of the overlay and the colors.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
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
            holder.EventPage_List_NotSending = (ImageView)convertView.findViewById(R.id.EventPage_List_NotSending);
            holder.vv_view = (TextView)convertView.findViewById(R.id.EventPage_List_VVgoneview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The confirm button is hidden on every row, new or reused.
        holder.confirmbtn.setVisibility(View.GONE);

        holder.ShopName.setText(infoList.get(position).getStore_name());
        holder.EventType.setText("满就减");
        holder.EventDetail.setText(infoList.get(position).getVoucher_title());
        holder.Price.setText(infoList.get(position).getVoucher_price());
        // Both ends are formatted as year-month-day and joined with a dash. A missing timestamp
        // leaves its side of the range blank.
        String time = timeStamp2Date(infoList.get(position).getVoucher_start_date(),"yyyy-MM-dd") + " — " + timeStamp2Date(infoList.get(position).getVoucher_end_date(),"yyyy-MM-dd");
        holder.EventTime.setText(time);
        // Comparing the state text decides between the normal look and the greyed look with the
        // overlay label.
        if (infoList.get(position).getVoucher_state_text().equals("未使用")){
            holder.vv_view.setVisibility(View.GONE);
            // Context.getColor exists from API 23 (M). Older versions read the same color resource
            // through Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.Price.setTextColor(context.getColor(R.color.black));
                holder.EventPage_colorlayout.setBackgroundColor(context.getResources().getColor(R.color.vvColor));
            } else {
                holder.Price.setTextColor(context.getResources().getColor(R.color.black));
                holder.EventPage_colorlayout.setBackgroundColor(context.getResources().getColor(R.color.vvColor));
            }
        }else {
            // The overlay shows the voucher's own state text, and the Default color is applied to
            // both the price text and the band.
            holder.vv_view.setVisibility(View.VISIBLE);
            holder.vv_view.setText(infoList.get(position).getVoucher_state_text());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.Price.setTextColor(context.getColor(R.color.Default));
                holder.EventPage_colorlayout.setBackgroundColor(context.getResources().getColor(R.color.Default));
            } else {
                holder.Price.setTextColor(context.getResources().getColor(R.color.Default));
                holder.EventPage_colorlayout.setBackgroundColor(context.getResources().getColor(R.color.Default));
            }
        }

        return convertView;
    }

    /*
    * 将时间戳转换为时间
    */
    public static String timeStamp2Date(String seconds, String format) {
        // Stays empty when seconds is null, empty or the literal text null.
        String s = "";
        if (seconds != null && !seconds.isEmpty() && !seconds.equals("null")){
            // A null or empty format falls back to the date plus 24-hour time with seconds.
            if (format == null || format.isEmpty()){
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Appending three zeros turns seconds into the milliseconds Date expects, so the
            // string 1500000000 becomes 1500000000000. A non-numeric string makes Long.valueOf
            // throw NumberFormatException. This SimpleDateFormat constructor uses the default
            // locale and time zone.
            s = sdf.format(new Date(Long.valueOf(seconds+"000")));
        }

        return s;
    }

    /**
     * Caches the row's child views, which are looked up once when the layout is inflated and then
     * read from the tag on reuse.
     */
    public final class ViewHolder {
        private TextView ShopName;
        private TextView EventType;
        private TextView EventDetail;
        private TextView EventTime;
        private TextView Price;
        private TextView confirmbtn;
        private PercentLinearLayout EventPage_colorlayout;
        private ImageView EventPage_List_NotSending;
        private TextView vv_view;

    }
}
