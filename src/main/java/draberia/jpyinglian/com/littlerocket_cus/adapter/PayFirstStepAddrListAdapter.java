/*
 * Lists delivery addresses with name, area and phone, marks the default address, and greys out and
 * flags any address farther away than the delivery range. sendDist and each address's distance are
 * parsed as floats for every row and subtracted, so both must be numeric text in the same unit.
 * Rows are recycled, so every colour and visibility set here is set in both branches.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.PayFirstStepActAddrResult;

public class PayFirstStepAddrListAdapter extends BaseAdapter{

    Context context;
    /**
     * Maximum delivery distance as text. It is parsed in every getView call, so null throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    private String sendDist;
    ArrayList<PayFirstStepActAddrResult> resultListInfo;
    public PayFirstStepAddrListAdapter(Context context,
                                       ArrayList<PayFirstStepActAddrResult> resultListInfo , String sendDist) {
        this.context = context;
        this.resultListInfo = resultListInfo;
        this.sendDist = sendDist;
    }

    @Override
    public int getCount() {
        // Only null needs the check; an empty list already reports size 0.
        return (resultListInfo !=null ) ? resultListInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the address.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates and looks up its children; a recycled row takes them from the
        // tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.addrlist_adpter_layout, null);
            holder = new ViewHolder();
            holder.UserName = (TextView)convertView.findViewById(R.id.Addlist_Adapter_Name);
            holder.Addr = (TextView)convertView.findViewById(R.id.Addlist_Adapter_Addr);
            holder.phoneNum = (TextView)convertView.findViewById(R.id.Addlist_Adapter_PhoneNum);
            holder.isDefaut = (TextView)convertView.findViewById(R.id.Addlist_Adapter_isDefautIcon);
            holder.notSend_Icon = (ImageView)convertView.findViewById(R.id.notSend_Icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.UserName.setText(resultListInfo.get(position).getTrue_name());
        holder.Addr.setText(resultListInfo.get(position).getArea_info());
        holder.phoneNum.setText(resultListInfo.get(position).getTel_phone());
        // Only the exact string "1" marks the default. Visibility is set both ways so a recycled
        // row does not keep the mark of another address.
        if(resultListInfo.get(position).getIs_default().equals("1")){
            holder.isDefaut.setVisibility(View.VISIBLE);
        }else {
            holder.isDefaut.setVisibility(View.GONE);
        }
        // negative when the address is beyond the delivery distance
        float distMargin = Float.parseFloat(sendDist) - Float.parseFloat(resultListInfo.get(position).getDistance());
        // Example: sendDist "3" and distance "4.5" give -1.5, so the row is greyed and the
        // not-deliverable icon shown. A distance equal to sendDist gives 0 and the row stays
        // black.
        if(distMargin < 0){
            holder.notSend_Icon.setVisibility(View.VISIBLE);
            holder.UserName.setTextColor(context.getResources().getColor(R.color.Default));
            holder.Addr.setTextColor(context.getResources().getColor(R.color.Default));
            holder.phoneNum.setTextColor(context.getResources().getColor(R.color.Default));
        }else{
            // Icon and colours are reset here too, since a recycled row may have been greyed for a
            // farther address.
            holder.notSend_Icon.setVisibility(View.GONE);
            holder.UserName.setTextColor(context.getResources().getColor(R.color.Black));
            holder.Addr.setTextColor(context.getResources().getColor(R.color.Black));
            holder.phoneNum.setTextColor(context.getResources().getColor(R.color.Black));
        }
        return convertView;
    }
    /**
     * Child views of one address row, kept in the row's tag.
     */
    public final class ViewHolder{
        private TextView UserName;
        private TextView Addr;
        private TextView phoneNum;
        private TextView isDefaut;
        private ImageView notSend_Icon;
    }
}
