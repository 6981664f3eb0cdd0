/*
 * Builds the rows of a goods evaluation form: each row shows one good's name, price and image, and
 * lets the user type a comment and set a star rating. The two lists run in parallel by index.
 * mGoodsInfolist supplies what is shown and mRequestInfoList holds the user's answers, so the
 * second must have at least as many entries as the first. Edits in a row are written straight back
 * into mRequestInfoList at the row's current position, which keeps answers through scrolling and
 * row reuse.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.EvaluateActGoodListGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.EvaluateGoodsLIstOb;

public class EvaluateActGoodsListAdapter extends BaseAdapter {

    /**
     * Caches the five views found when a row is inflated; stored as the row's tag.
     */
    public final class ViewHolder {
        private TextView GoodsName;
        private TextView GoodsPrice;
        private EditText GoodsEvaText;
        private ImageView GoodsName_Img;
        private RatingBar GoodRatingBar;
    }


    Context context;
    private int StringposionSize;
    ArrayList<EvaluateActGoodListGoodsInfo> mGoodsInfolist;
    ArrayList<EvaluateGoodsLIstOb> mRequestInfoList;

    public EvaluateActGoodsListAdapter(Context context, ArrayList<EvaluateActGoodListGoodsInfo> mGoodsInfolist, ArrayList<EvaluateGoodsLIstOb> mRequestInfoList) {
        this.context = context;
        this.mGoodsInfolist = mGoodsInfolist;
        this.mRequestInfoList = mRequestInfoList;

    }


    @Override
    public int getCount() {
        // A null goods list counts as empty; the row count follows this list, not the answer list.
        return mGoodsInfolist != null && mGoodsInfolist.size() != 0 ? mGoodsInfolist.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Setup runs only for a fresh row, so each EditText gets exactly one watcher however often
        // the row is rebound.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.evaluategoodslist_adapter_layout, null);
            holder = new ViewHolder();
            holder.GoodsName = (TextView) convertView.findViewById(R.id.evaluateAdapter_goodName);
            holder.GoodsPrice = (TextView) convertView.findViewById(R.id.evaluateAdapter_goodPrice);
            holder.GoodsEvaText = (EditText) convertView.findViewById(R.id.evaluateAdapter_evaText);

            holder.GoodsName_Img = (ImageView) convertView.findViewById(R.id.evaluateAdapter_img);
            holder.GoodRatingBar = (RatingBar) convertView.findViewById(R.id.evaluateAdapter_ratingBar);
            // The watcher is added only when the row is first inflated; it writes to the position
            // the row is bound to now, which each bind keeps in the text field's tag.
            holder.GoodsEvaText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Both branches write to the index of the bound position.
                    int bound = (Integer) holder.GoodsEvaText.getTag();
                    // The tag is set in getView before any setText, so it holds an Integer by the
                    // time this runs.
                    if (bound==0){
                        mRequestInfoList.get(0).setComment(editable.toString());
                    }else {
                        mRequestInfoList.get(bound).setComment(editable.toString());
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A reused row shows this item's own comment and rating, not those of the item it held.
        holder.GoodsEvaText.setTag(position);
        // The tag must be updated first: setText fires the watcher, which would otherwise copy
        // this item's comment into the row's previous position.
        holder.GoodsEvaText.setText(mRequestInfoList.get(position).getComment());
        holder.GoodsName.setText(mGoodsInfolist.get(position).getGoods_name());
        holder.GoodsPrice.setText(mGoodsInfolist.get(position).getGoods_price());
        Picasso.with(context)
                .load(mGoodsInfolist.get(position).getGoods_image_url())
                .fit()
                .error(R.drawable.formalerroricon)
                .placeholder(R.drawable.formalerroricon)
                .into(holder.GoodsName_Img);
        // Each bind replaces the listener with one that captures this bind's position, so rating
        // changes go to the item now shown.
        holder.GoodRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated to an int, so 3.5 stars is stored as 3.
                mRequestInfoList.get(position).setGoodRating((int) rating);
            }
        });
        // This call comes after the listener swap because setRating notifies the listener;
        // earlier, it would write this item's rating into the row's former position.
        holder.GoodRatingBar.setRating(mRequestInfoList.get(position).getGoodRating());
        return convertView;
    }


}
