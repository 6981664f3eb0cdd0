/*
 * Shows a list of goods as rows with image, name and price, and marks each good that lies outside
 * its store's delivery range. getView inflates a row once and keeps its views in a ViewHolder tag.
 * On every bind it reloads the image, sets both texts and picks one of two styles from the
 * distance check. Both styles set the icon visibility and both text colours, so recycled rows
 * always show the current item's state.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.FavGoodItemsInfo;

public class FavGoodListAdapter extends BaseAdapter {
    Context context;
    ArrayList<FavGoodItemsInfo> RGoodListItemInfo;

    public FavGoodListAdapter(Context context,ArrayList<FavGoodItemsInfo> RGoodListItemInfo){
        this.context=context;
        this.RGoodListItemInfo=RGoodListItemInfo;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return (RGoodListItemInfo != null && RGoodListItemInfo.size() != 0) ? RGoodListItemInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the goods record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; otherwise the cached holder
        // is taken from the tag.
        ViewHolder holder=null;
        if (convertView==null){
            convertView=View.inflate(context, R.layout.favgood_list_adapter,null);
             holder=new ViewHolder();
            holder.ImgIcon= (ImageView) convertView.findViewById(R.id.favgoodlist_adapter_goodImg);
            holder.goodName= (TextView) convertView.findViewById(R.id.favgoodlist_adapter_goodName);
            holder.Pirce= (TextView) convertView.findViewById(R.id.favgoodlist_adapter_goodPrice);
            holder.notSending= convertView.findViewById(R.id.favlistadapter_good_notsendIcon);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // fit() sizes the image to the view; the same drawable shows while loading and on failure.
        Picasso.with(context)
                .load(RGoodListItemInfo.get(position).getGoods_image_url())
                .fit()
                .error(R.drawable.formalerroricon)
                .placeholder(R.drawable.formalerroricon)
                .into(holder.ImgIcon);
        holder.goodName.setText(RGoodListItemInfo.get(position).getGoods_name());
        // The server's price string is shown unchanged after a ￥ prefix, so "12.50" becomes
        // "￥12.50".
        holder.Pirce.setText("￥"+RGoodListItemInfo.get(position).getGoods_price());
        // Distance and range both arrive as strings and must parse as floats. A difference of zero
        // or less means deliverable: "2.5" and "3" give -0.5, while "4" and "3" give 1 and mark
        // the row. A null or non-numeric value throws.
        if ((Float.parseFloat(RGoodListItemInfo.get(position).getDistance())-Float.parseFloat(RGoodListItemInfo.get(position).getDistribution_range()))<=0){
           //可以配送
            //不显示
            holder.notSending.setVisibility(View.GONE);
            //设置颜色为黑色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Context.getColor exists only from API 23 (M); older devices go through
                // Resources.getColor, which gives the same colour.
                holder. goodName.setTextColor(context.getColor(R.color.black));
                holder.Pirce.setTextColor(context.getColor(R.color.black));
            }else {
                holder. goodName.setTextColor(context.getResources().getColor(R.color.black));
                holder.Pirce.setTextColor(context.getResources().getColor(R.color.black));
            }
        }else {
            //不可以配送
            //显示
            holder.notSending.setVisibility(View.VISIBLE);
            //设置颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder. goodName.setTextColor(context.getColor(R.color.Default));
                holder.Pirce.setTextColor(context.getColor(R.color.Default));
            }else {
                holder. goodName.setTextColor(context.getResources().getColor(R.color.Default));
                holder.Pirce.setTextColor(context.getResources().getColor(R.color.Default));
            }

        }
        return convertView;
    }
    /**
     * Views found once per inflated row and reused through the row's tag.
     */
    public class ViewHolder{
        private ImageView ImgIcon;
        private TextView goodName,Pirce;
        private ImageView   notSending;
    }
}
