/*
 * Binds a list of goods to ListView rows, recycling row views through a ViewHolder kept in each
 * view's tag. Each row shows the store name, goods name, description, price and sales count, each
 * passed through MsgParseUtils.ascii2native. It also loads the goods image and shows one of two
 * favourite icons. The two-argument constructor supplies the list. The one-argument constructor
 * leaves it null, which makes the adapter report no rows.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.HomePageGoodResultInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;

public class HomePageGoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomePageGoodResultInfo> GoodInfoList;

    /**
     * Leaves GoodInfoList null, so getCount returns 0 and getView is never asked for a row.
     */
    public HomePageGoodsAdapter(Context context) {
        this.context = context;
    }

    public HomePageGoodsAdapter(Context context, ArrayList<HomePageGoodResultInfo> GoodInfoList) {
        this.context = context;
        this.GoodInfoList = GoodInfoList;
    }

    @Override
    public int getCount() {
        // Treats a null list and an empty list the same, so the count is never taken from a null
        // reference.
        if (GoodInfoList == null || GoodInfoList.size() == 0) return 0;
        return GoodInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the goods entry, so getItem gives no access to
        // the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Only caches views, so recycled rows skip findViewById. confirmbtn is looked up but never
     * given a value in getView.
     */
    public final class ViewHolder {
        private TextView ShopName;
        private TextView GoodName;
        private TextView GoodDesc;
        private TextView GoodPrice;
        private TextView Count;
        private TextView confirmbtn;
        private ImageView HomepageGoodAdapter_Img;
        private ImageView HomepageGoodAdapter_GoodFavImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomePageGoodsAdapter.ViewHolder holder = null;
        // Inflation and view lookup happen only for a new row. A recycled row gets its holder back
        // from the tag and only has its contents rebound below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.homepagegoods_adpter_layout, null);
            holder = new HomePageGoodsAdapter.ViewHolder();
            holder.ShopName = (TextView) convertView.findViewById(R.id.HomepageGoodAdapter_ShopName);
            holder.GoodName = (TextView) convertView.findViewById(R.id.HomepageGoodAdapter_GoodName);
            holder.GoodDesc = (TextView) convertView.findViewById(R.id.HomepageGoodAdapter_GoodDesc);
            holder.GoodPrice = (TextView) convertView.findViewById(R.id.HomepageGoodAdapter_GoodPrice);
            holder.Count = (TextView) convertView.findViewById(R.id.HomepageGoodAdapter_Count);
            holder.confirmbtn = (TextView) convertView.findViewById(R.id.HomepageGoodAdapter_confirm);
            holder.HomepageGoodAdapter_Img = (ImageView) convertView.findViewById(R.id.HomepageGoodAdapter_Img);
            holder.HomepageGoodAdapter_GoodFavImg = (ImageView) convertView.findViewById(R.id.HomepageGoodAdapter_GoodFavImg);
            convertView.setTag(holder);
        } else {
            holder = (HomePageGoodsAdapter.ViewHolder) convertView.getTag();
        }

        // Every text field is set on every call, so a recycled row never shows a stale value from
        // the goods it showed before.
        holder.ShopName.setText(MsgParseUtils.ascii2native(GoodInfoList.get(position).getStore_name()));
        holder.GoodName.setText(MsgParseUtils.ascii2native(GoodInfoList.get(position).getGoods_name()));
        holder.GoodDesc.setText(MsgParseUtils.ascii2native(GoodInfoList.get(position).getGoods_jingle()));
        holder.GoodPrice.setText(MsgParseUtils.ascii2native(GoodInfoList.get(position).getGoods_price()));
        holder.Count.setText(MsgParseUtils.ascii2native(GoodInfoList.get(position).getGoods_salenum()));

        // The error and placeholder images are the same drawable, so a missing image and a loading
        // image look alike.
        Picasso.with(context).load(GoodInfoList.get(position).getGoods_image()).fit().error(R.drawable.formalerroricon).placeholder(R.drawable.formalerroricon).into(holder.HomepageGoodAdapter_Img);

        // Only the exact string "0" shows the unselected icon. Any other value, "1" for example,
        // shows the selected one. A null is_favorites makes equals throw.
        if (GoodInfoList.get(position).getIs_favorites().equals("0")) {
            holder.HomepageGoodAdapter_GoodFavImg.setImageResource(R.drawable.fav_unselected);
        } else {
            holder.HomepageGoodAdapter_GoodFavImg.setImageResource(R.drawable.fav_selected);
        }
        return convertView;
    }

}
