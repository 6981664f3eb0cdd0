/*
 * Binds the user's saved addresses to list rows, caching a ViewHolder in each row's tag. getView
 * inflates a row only when none is offered for reuse. It then fills the name, area and phone, and
 * shows the default mark for the flagged entry.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetAddrListInfo;

/**
 * The user's saved addresses: name, phone, address and a mark on the default one.
 */
public class AddrListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GetAddrListInfo> infoList;

    public AddrListAdapter(Context context, ArrayList<GetAddrListInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    // 没有地址时列表为空
    @Override
    public int getCount() {
        return (infoList != null) ? infoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since there is no stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The holder stores the four views so reused rows skip
            // findViewById.
            convertView = View.inflate(context, R.layout.addrlist_adpter_layout, null);
            holder = new ViewHolder();
            holder.UserName = (TextView) convertView.findViewById(R.id.Addlist_Adapter_Name);
            holder.Addr = (TextView) convertView.findViewById(R.id.Addlist_Adapter_Addr);
            holder.phoneNum = (TextView) convertView.findViewById(R.id.Addlist_Adapter_PhoneNum);
            holder.isDefaut = (TextView) convertView.findViewById(R.id.Addlist_Adapter_isDefautIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetAddrListInfo info = infoList.get(position);
        // Every field, the default mark included, is set on each bind because a recycled row still
        // holds the previous address. The mark is hidden with GONE for entries that are not the
        // default.
        holder.UserName.setText(info.getTrue_name());
        holder.Addr.setText(info.getArea_info());
        holder.phoneNum.setText(info.getMob_phone());
        // "1" 为默认地址
        holder.isDefaut.setVisibility("1".equals(info.getIs_default()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static final class ViewHolder {
        private TextView UserName;
        private TextView Addr;
        private TextView phoneNum;
        private TextView isDefaut;
    }
}
