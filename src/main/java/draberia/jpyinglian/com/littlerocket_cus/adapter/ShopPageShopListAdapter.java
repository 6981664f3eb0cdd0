/*
 * Binds a list of shops to rows showing the banner, name, sales count with "单", distance with
 * "km", free-delivery price, two payment badges and an open or closed status. Each text value is
 * passed through MsgParseUtils.ascii2native before display. A business_state of "1" styles the row
 * as open, with the status in the main app colour and the text black. Any other value styles it as
 * closed, with "已打烊" and everything in the default colour. Rows are recycled through a tag-held
 * ViewHolder, so every bind resets all visibilities and colours.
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
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopPageShopListItems;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;

public class ShopPageShopListAdapter extends BaseAdapter {

    //数据源
    private ArrayList<ShopPageShopListItems> mListInfo;
    //界面
    private Context context;

    /**
     * The list is kept by reference. The caller changes that same list and then calls
     * notifyDataSetChanged to refresh the rows.
     */
    public ShopPageShopListAdapter(Context context,ArrayList<ShopPageShopListItems> mListInfo){
        this.context = context;
        this.mListInfo = mListInfo;
    }


    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so getView is never asked for a row in either case.
        return mListInfo!=null && mListInfo.size()!=0 ? mListInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the shop, so callers must index their own copy
        // of the list to get the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated and its views found only on first use; recycled rows reuse the
        // holder stored in the tag.
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = View.inflate(context,R.layout.shoppage_shoplist_adpter_layout,null);
            viewHolder = new ViewHolder ();
            viewHolder.ImgIcon = (ImageView)convertView.findViewById(R.id.shoppage_shoplist_adapter_ImgIcon);
            viewHolder.payIcon = (TextView) convertView.findViewById(R.id.shoppage_shoplist_adapter_payIcon);
            viewHolder.sendPayIcon = (TextView)convertView.findViewById(R.id.shoppage_shoplist_adapter_sendPayIcon);
            viewHolder.shopName = (TextView)convertView.findViewById(R.id.shoppage_shoplist_adapter_shopName);
            viewHolder.hasSaledCount = (TextView)convertView.findViewById(R.id.shoppage_shoplist_adapter_hasSaledCount);
            viewHolder.shopDistence = (TextView)convertView.findViewById(R.id.shoppage_shoplist_adapter_shopDistence);
            viewHolder.Price = (TextView)convertView.findViewById(R.id.shoppage_shoplist_adapter_Price);
            viewHolder.Statu = (TextView) convertView.findViewById(R.id.favlistadapter_store_status);
            viewHolder.hasSaledTv = (TextView)convertView.findViewById(R.id.shoppage_shoplist_adapter_hasSaledtv);
            viewHolder.okPriceTv = (TextView)convertView.findViewById(R.id.shoppage_shoplist_adapter_okPricetv);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Suffixes are appended after the conversion. For plain values, store_sales "120" shows as
        // "120单" and distance "1.5" as "1.5km".
        viewHolder.shopName.setText(MsgParseUtils.ascii2native(mListInfo.get(position).getStore_name()));
        viewHolder.hasSaledCount.setText(MsgParseUtils.ascii2native(mListInfo.get(position).getStore_sales())+"单");
        viewHolder.shopDistence.setText(MsgParseUtils.ascii2native(mListInfo.get(position).getDistance())+"km");
        viewHolder.Price.setText(MsgParseUtils.ascii2native(mListInfo.get(position).getStore_free_price()));

        // The banner is scaled to fit the ImageView, and the same drawable is shown while loading
        // and when loading fails.
        Picasso.with(context).load(mListInfo.get(position).getStore_banner()).fit().error(R.drawable.formalerroricon).placeholder(R.drawable.formalerroricon).into(viewHolder.ImgIcon);

        // The two payment badges show on an exact "1" and hide otherwise, as rows are recycled;
        // equals throws if either flag is null.
        if(mListInfo.get(position).getStore_huodaofk().equals("1")){
            viewHolder.sendPayIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendPayIcon.setVisibility(View.GONE);
        }

        if(mListInfo.get(position).getStore_zaixianfk().equals("1")){
            viewHolder.payIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.payIcon.setVisibility(View.GONE);
        }


        // Only the exact string "1" counts as open; "0", an empty string or anything else shows
        // closed. A null state throws here.
        if(mListInfo.get(position).getBusiness_state().equals("1")){
            viewHolder.Statu.setText("营业中");
            // Context.getColor(int) exists only from API 23 (M), so older devices read the colour
            // through Resources.getColor(int). Both paths resolve the same colour resource.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                viewHolder.Statu.setTextColor(context.getColor(R.color.AppMainColor));
                viewHolder.shopName.setTextColor(context.getColor(R.color.Black));
                viewHolder.hasSaledCount.setTextColor(context.getColor(R.color.Black));
                viewHolder.shopName.setTextColor(context.getColor(R.color.Black));
                viewHolder.shopDistence.setTextColor(context.getColor(R.color.Black));
                viewHolder.Price.setTextColor(context.getColor(R.color.Black));
                viewHolder.hasSaledTv.setTextColor(context.getColor(R.color.Black));
                viewHolder.okPriceTv.setTextColor(context.getColor(R.color.Black));
            }else{
                viewHolder.Statu.setTextColor(context.getResources().getColor(R.color.AppMainColor));
                viewHolder.shopName.setTextColor(context.getResources().getColor(R.color.Black));
                viewHolder.hasSaledCount.setTextColor(context.getResources().getColor(R.color.Black));
                viewHolder.shopName.setTextColor(context.getResources().getColor(R.color.Black));
                viewHolder.shopDistence.setTextColor(context.getResources().getColor(R.color.Black));
                viewHolder.Price.setTextColor(context.getResources().getColor(R.color.Black));
                viewHolder.hasSaledTv.setTextColor(context.getResources().getColor(R.color.Black));
                viewHolder.okPriceTv.setTextColor(context.getResources().getColor(R.color.Black));
            }

        }
        else{
            // Closed shops grey out every text view, the status included. The full reset of
            // colours also undoes the open styling left on a recycled row.
            viewHolder.Statu.setText("已打烊");
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                viewHolder.Statu.setTextColor(context.getColor(R.color.Default));
                viewHolder.shopName.setTextColor(context.getColor(R.color.Default));
                viewHolder.hasSaledCount.setTextColor(context.getColor(R.color.Default));
                viewHolder.shopName.setTextColor(context.getColor(R.color.Default));
                viewHolder.shopDistence.setTextColor(context.getColor(R.color.Default));
                viewHolder.Price.setTextColor(context.getColor(R.color.Default));
                viewHolder.hasSaledTv.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.okPriceTv.setTextColor(context.getResources().getColor(R.color.Default));
            }else{
                viewHolder.Statu.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.shopName.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.hasSaledCount.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.shopName.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.shopDistence.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.Price.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.hasSaledTv.setTextColor(context.getResources().getColor(R.color.Default));
                viewHolder.okPriceTv.setTextColor(context.getResources().getColor(R.color.Default));
            }
        }
        // The same view is returned whether it was newly inflated or recycled, now fully rebound
        // for this position.
        return convertView;
    }

    /**
     * Holds the views looked up once at inflation so that getView can rebind a recycled row
     * without calling findViewById again.
     */
    public final class ViewHolder{
        private ImageView ImgIcon;
        private TextView payIcon;
        private TextView sendPayIcon;
        private TextView shopName;
        private TextView hasSaledCount;
        private TextView shopDistence;
        private TextView Price;
        private TextView Statu;
        private TextView hasSaledTv;
        private TextView okPriceTv;
    }
}
