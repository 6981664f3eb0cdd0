/*
 * Binds a list of shops to ListView rows. getCount sizes the list from the ShopListItemInfo list
 * passed to the constructor, which is held by reference rather than copied. getView inflates a row
 * or reuses a recycled one, caching its child views in a ViewHolder kept as the view's tag. Each
 * row shows the shop banner, name, minimum-price line and business status, hides the sales, price
 * and distance fields, and shows an extra icon when the shop's distance is beyond its distribution
 * range.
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

public class FavShopListAdapter extends BaseAdapter {
    Context context;
    ArrayList<ShopPageShopListItems> ShopListItemInfo;

    public FavShopListAdapter(Context context, ArrayList<ShopPageShopListItems> ShopListItemInfo) {
        this.context = context;
        this.ShopListItemInfo = ShopListItemInfo;
    }


    /**
     * Every row reports type 1 of the two types declared by getViewTypeCount, so all rows share
     * one pool of recycled views. A type value must stay below that count.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Holds a row's child views so that findViewById runs only when a row is first inflated, not
     * on every rebind.
     */
    public final class ViewHolder {
        private ImageView ImgIcon;
        private TextView shopName;
        private TextView shopDistence;
        private TextView Price;
        private TextView okTv;
        private TextView oktv2;
        private TextView Statu;
        private TextView hasSaledCount;
        private ImageView notsendIcon;
        private TextView payIcon;
        private TextView sendPayIcon;

    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the adapter can be built before any data
        // arrives.
        if (ShopListItemInfo == null || ShopListItemInfo.size() == 0) {
            return 0;
        }
        return ShopListItemInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the shop entry. Callers who need the data must index
        // ShopListItemInfo themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // When convertView is null there is no recycled row, so a new one is inflated and its
        // views are looked up once. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shoppage_shoplist_adpter_layout, null);
            holder = new ViewHolder();
            holder.ImgIcon = (ImageView) convertView.findViewById(R.id.shoppage_shoplist_adapter_ImgIcon);
            holder.shopName = (TextView) convertView.findViewById(R.id.shoppage_shoplist_adapter_shopName);
            holder.hasSaledCount = (TextView) convertView.findViewById(R.id.shoppage_shoplist_adapter_hasSaledCount);
            holder.shopDistence = (TextView) convertView.findViewById(R.id.shoppage_shoplist_adapter_shopDistence);
            holder.Price = (TextView) convertView.findViewById(R.id.shoppage_shoplist_adapter_Price);
            holder.okTv = (TextView) convertView.findViewById(R.id.shoppage_shoplist_adapter_okPricetv);
            holder.oktv2 = (TextView) convertView.findViewById(R.id.shoppage_shoplist_adapter_hasSaledtv);
            holder.notsendIcon = (ImageView) convertView.findViewById(R.id.favlistadapter_store_notsendIcon);
            holder.Statu = (TextView) convertView.findViewById(R.id.favlistadapter_store_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置隐藏
        holder.hasSaledCount.setVisibility(View.INVISIBLE);
        holder.Price.setVisibility(View.INVISIBLE);
        holder.okTv.setVisibility(View.INVISIBLE);
        // oktv2 is reused for the free-delivery price followed by a fixed suffix, so a price of
        // "20" is shown as "20元起送".
        holder.oktv2.setText(ShopListItemInfo.get(position).getStore_free_price() + "元起送");
        holder.shopDistence.setVisibility(View.INVISIBLE);

        // fit() scales the banner to the ImageView's bounds. The same icon is shown while the
        // image loads and if loading fails.
        Picasso.with(context).load(ShopListItemInfo.get(position).getStore_banner()).fit().error(R.drawable.formalerroricon).placeholder(R.drawable.formalerroricon).into(holder.ImgIcon);
        holder.shopName.setText(ShopListItemInfo.get(position).getStore_name());

        // Only business_state "1" takes the first status branch. Any other value, "0" for example,
        // takes the second. The value must not be null, because equals is called on it.
        if (ShopListItemInfo.get(position).getBusiness_state().equals("1")) {
            holder.Statu.setText("营业中");
            // Context.getColor exists only from API 23 (M). Older devices read the colour through
            // Resources instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.Statu.setTextColor(context.getColor(R.color.AppMainColor));
                holder.shopName.setTextColor(context.getColor(R.color.black));
                holder.oktv2.setTextColor(context.getColor(R.color.black));
            } else {
                holder.Statu.setTextColor(context.getResources().getColor(R.color.AppMainColor));
                holder.shopName.setTextColor(context.getResources().getColor(R.color.black));
                holder.oktv2.setTextColor(context.getResources().getColor(R.color.black));
            }
        } else {
            holder.Statu.setText("已打样");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.Statu.setTextColor(context.getColor(R.color.Default));
                holder.shopName.setTextColor(context.getColor(R.color.Default));
                holder.oktv2.setTextColor(context.getColor(R.color.Default));
            } else {
                holder.Statu.setTextColor(context.getResources().getColor(R.color.Default));
                holder.shopName.setTextColor(context.getResources().getColor(R.color.Default));
                holder.oktv2.setTextColor(context.getResources().getColor(R.color.Default));
            }
        }

        // The icon is hidden when distance minus distribution_range is zero or less. For example,
        // "2.5" against "3" gives -0.5, so the icon is hidden. A null or non-numeric string makes
        // parseFloat throw.
        if (Float.parseFloat(ShopListItemInfo.get(position).getDistance())-Float.parseFloat(ShopListItemInfo.get(position).getDistribution_range()) <=0) {
            // Both branches set the visibility, so a recycled row never keeps the icon state from
            // its previous shop.
            holder.notsendIcon.setVisibility(View.GONE);
        } else {
            holder.notsendIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
