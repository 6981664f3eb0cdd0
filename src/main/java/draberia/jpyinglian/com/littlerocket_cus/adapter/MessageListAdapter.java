/*
 * Binds a list of messages to ListView rows, recycling row views through a ViewHolder kept in each
 * view's tag. Each row shows an icon chosen by the message's system type, its title, its body and
 * its send time. timeStamp2Date turns the time from a string of seconds into formatted text.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.MessageResult;

public class MessageListAdapter extends BaseAdapter {
    Context context;
    ArrayList<MessageResult> MessageresultInfo;


    public MessageListAdapter(Context context, ArrayList<MessageResult> MessageresultInfo) {
        this.context = context;
        this.MessageresultInfo = MessageresultInfo;
    }


    @Override
    public int getItemViewType(int position) {
        // All rows report type 1 of the two declared, so they share one pool of recycled views.
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public final class ViewHolder {
        private ImageView TypeIcon;
        private TextView MessageTitle;
        private TextView Time;
        private TextView MessageContent;
    }

    @Override
    public int getCount() {
        if (MessageresultInfo == null || MessageresultInfo.size() == 0) {
            return 0;
        }
        return MessageresultInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.messagelist_adapter_layout, null);
            holder = new ViewHolder();
            holder.TypeIcon = (ImageView) convertView.findViewById(R.id.messageListAdapter_typeIcon);
            holder.MessageTitle = (TextView) convertView.findViewById(R.id.messageListAdapter_titleName);
            holder.Time= (TextView) convertView.findViewById(R.id.messageListAdapter_Time);
            holder.MessageContent = (TextView) convertView.findViewById(R.id.messageListAdapter_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // sys_type "1" selects the order-message icon, and every other value gets the normal icon.
        // Both branches set an image, so a recycled row never keeps the old icon.
        if(MessageresultInfo.get(position).getSys_type().equals("1")){
            holder.TypeIcon.setImageResource(R.drawable.ordermessage_icon);
        } else {
            holder.TypeIcon.setImageResource(R.drawable.normalmessage_icon);
        }
        holder.MessageTitle.setText(MessageresultInfo.get(position).getMessage_title());
        // The message time is read as epoch seconds and shown to the second.
        holder.Time.setText(timeStamp2Date(MessageresultInfo.get(position).getMessage_time(),"yyyy-MM-dd HH:mm:ss"));
        holder.MessageContent.setText(MessageresultInfo.get(position).getMessage_body());
        return convertView;
    }


    //秒转换为时间
    public static String timeStamp2Date(String seconds, String format) {
        // A null value, an empty string or the literal text "null" all give an empty label instead
        // of a parse failure.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // SimpleDateFormat formats in the device's default time zone and locale, so the same
        // timestamp can read differently on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" multiplies the seconds by 1000 to get the milliseconds that Date
        // expects, so "5" becomes 5000 ms. Text that is not a whole number makes Long.valueOf
        // throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }
}
