/*
 * Shows search results as rows that reuse the shop goods-list child layout, with image, name,
 * price and sales count. Data comes only from the list given to the constructor. The layout's add
 * and reduce icons are hidden, so these rows cannot change counts. Each row compares the goods'
 * distance with its delivery range to pick text colours and to show or hide the not-deliverable
 * marker.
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
import draberia.jpyinglian.com.littlerocket_cus.gson.SearchActSearchListItemsInfo;

/**
 * @describe:SearchAct搜索列表的Adapter
 */
public class SearchActListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Search results. A null or empty list gives zero rows.
     */
    ArrayList<SearchActSearchListItemsInfo> mListInfo;

    public SearchActListAdapter(Context context, ArrayList<SearchActSearchListItemsInfo> mListInfo) {
        this.context = context;
        this.mListInfo = mListInfo;
    }

    @Override
    public int getCount(){
        return (mListInfo != null && mListInfo.size() != 0) ? mListInfo.size():0;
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
        ViewHolder holder=null;
        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder
        // stored in the tag.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.shopact_goodlist_child_layout,null);
            holder=new ViewHolder();
            holder.GoodName=(TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodName);
            holder.GoodHasCount=(TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodHasCount);
            holder.GoodPrice=(TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodPrice);
            holder.img_icon=(ImageView)convertView.findViewById(R.id.ShopAct_GoodList_Child_ImgIcon);
            holder.add_icon=(ImageView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodAdd);
            holder.reduce_icon=(ImageView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodReduce);
            holder.GoodBuyCount=(TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodBuyCount);
            holder.notsend=(ImageView)convertView.findViewById(R.id.searchActList_Adapter_notSend);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Picasso scales the image to fit the view and shows the same fallback icon while loading
        // and on failure.
        Picasso.with(context).load(mListInfo.get(position).getGoods_image_url()).fit()
                .error(R.drawable.formalerroricon)
                .placeholder(R.drawable.formalerroricon)
                .into(holder.img_icon);
        holder.GoodName.setText(mListInfo.get(position).getGoods_name());
        holder.GoodPrice.setText(mListInfo.get(position).getGoods_price());
        holder.GoodHasCount.setText("销量:"+mListInfo.get(position).getGoods_salenum());
        // The shared layout has quantity controls. They are hidden on every bind because search
        // rows do not change counts.
        holder.add_icon.setVisibility(View.GONE);
        holder.reduce_icon.setVisibility(View.GONE);
        // Goods outside the delivery range are greyed out and marked as not deliverable
        if(Float.parseFloat(mListInfo.get(position).getDistance())-Float.parseFloat(mListInfo.get(position).getDistribution_range())<=0){
            // Context.getColor exists only from API 23 (M). Older versions go through the
            // Resources method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                holder.GoodName.setTextColor(context.getColor(R.color.black));
                holder.GoodPrice.setTextColor(context.getColor(R.color.AppMainColor));
                holder.GoodHasCount.setTextColor(context.getColor(R.color.black));
            } else {
                holder.GoodName.setTextColor(context.getResources().getColor(R.color.black));
                holder.GoodPrice.setTextColor(context.getResources().getColor(R.color.AppMainColor));
                holder.GoodHasCount.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.notsend.setVisibility(View.GONE);
        }else{
            // Both branches set all three colours and the marker's visibility, so a recycled row
            // never keeps the look of its previous item.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                holder.GoodName.setTextColor(context.getColor(R.color.Default));
                holder.GoodPrice.setTextColor(context.getColor(R.color.Default));
                holder.GoodHasCount.setTextColor(context.getColor(R.color.Default));
            } else {
                holder.GoodName.setTextColor(context.getResources().getColor(R.color.Default));
                holder.GoodPrice.setTextColor(context.getResources().getColor(R.color.Default));
                holder.GoodHasCount.setTextColor(context.getResources().getColor(R.color.Default));
            }
            holder.notsend.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views found at inflation. The buy-count view is looked up but not written in
     * getView.
     */
    public final class ViewHolder{
        private TextView GoodName,GoodHasCount,GoodPrice,GoodBuyCount;
        private ImageView img_icon,add_icon,reduce_icon,notsend;
    }


}
