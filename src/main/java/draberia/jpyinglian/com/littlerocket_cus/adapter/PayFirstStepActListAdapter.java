/*
 * Shows the goods of an order being paid, one row per item with name, quantity, unit price and
 * line total. Each value is shown as the item object returns it, with "x" before the count and "￥"
 * before the amounts. The list is held by reference and only read.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActPayFirstStepGoodInfo;

public class PayFirstStepActListAdapter extends BaseAdapter{

    Context context;
    ArrayList<ShopActPayFirstStepGoodInfo> goods_list;
    public PayFirstStepActListAdapter(Context context,
                   ArrayList<ShopActPayFirstStepGoodInfo> goods_list) {
        this.context = context;
        this.goods_list = goods_list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (goods_list !=null && goods_list.size()!=0) ? goods_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the goods item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout and looks up its children; a recycled row takes its
        // ViewHolder from the tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.payfirststeplist_adpter_layout, null);
            holder = new ViewHolder();
            holder.GoodName = (TextView)convertView.findViewById(R.id.PayFirstStepList_Adapter_GoodName);
            holder.GoodCount = (TextView)convertView.findViewById(R.id.PayFirstStepList_Adapter_GoodCount);
            holder.GoodPrice = (TextView)convertView.findViewById(R.id.PayFirstStepList_Adapter_GoodPrice);
            holder.GoodTotalPrice = (TextView)convertView.findViewById(R.id.PayFirstStepList_Adapter_GoodTotalPrice);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.GoodName.setText(goods_list.get(position).getGoods_name());
        holder.GoodCount.setText("x"+goods_list.get(position).getGoods_num());
        holder.GoodPrice.setText("￥"+goods_list.get(position).getGoods_price());
        // The line total comes from the data and is not computed from price times count here.
        holder.GoodTotalPrice.setText("￥"+goods_list.get(position).getGoods_total());
        return convertView;
    }
    /**
     * Child views of one goods row, kept in the row's tag.
     */
    public final class ViewHolder{
        private TextView GoodName;
        private TextView GoodCount;
        private TextView GoodPrice;
        private TextView GoodTotalPrice;
    }
}
