/*
 * Binds a two-level list of goods: each group is one category from AllGoodList whose header shows
 * the category name, and each child row shows one good's name, sales count, price, image and the
 * quantity chosen so far. Tapping add or reduce on a row changes that good's count and its
 * category's total in place, then finds the same goods id in the recommended and favourite lists
 * and changes their counts too, so the shared lists stay in step. After each change it refreshes
 * this adapter, the adapter passed in as mTextListAdapter and any of the other two adapters whose
 * list matched, then posts message 0x111 to the handler. Tapping the body of a row opens
 * GoodsDetailActivity with that good's fields.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.activity.GoodsDetailActivity;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_AllGoodsListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_FavGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_RecommendingGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;

public class ShopAct_GoodListAdpter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Backs the groups and children; the click handlers write counts straight into these objects,
     * so the caller holding the same list sees every change.
     */
    ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList;
    /**
     * Refreshed after every add or reduce, so whatever it draws from the category counts is
     * redrawn.
     */
    mTextListAdapter mleftlistAdpter;
    ShopAct_RecGoodListAdapter mRecAdapter;
    /**
     * Searched by goods id on each add or reduce; it may be null, in which case that search is
     * skipped.
     */
    ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList;
    /**
     * Receives message 0x111 once per add or reduce click, after all lists have been updated.
     */
    Handler handler;
    ShopAct_FavGoodListAdapter FavAdpter;
    ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo;
    /**
     * Set only by the nine-argument constructor; the eight-argument one leaves it null.
     */
    ArrayList<ShopActGoods_AllGoodsListInfo> BuyCarListInfo;

    public ShopAct_GoodListAdpter(Context context, ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList,
                                  ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList, mTextListAdapter mTextListAdapter,
                                  ShopAct_RecGoodListAdapter mRecAdapter,ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo,
                                  ShopAct_FavGoodListAdapter FavAdpter,Handler handler) {
        this.context = context;
        this.AllGoodList = AllGoodList;
        this.mleftlistAdpter = mTextListAdapter;
        this.mRecAdapter = mRecAdapter;
        this.RecommendingGoodsList = RecommendingGoodsList;
        this.handler = handler;
        this.FavAdpter = FavAdpter;
        this.mFavListInfo = mFavListInfo;
    }

    public ShopAct_GoodListAdpter(Context context, ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList,
                                  ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList, mTextListAdapter mTextListAdapter,
                                  ShopAct_RecGoodListAdapter mRecAdapter,ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo,
                                  ShopAct_FavGoodListAdapter FavAdpter,Handler handler,ArrayList<ShopActGoods_AllGoodsListInfo> BuyCarListInfo) {
        this.context = context;
        this.AllGoodList = AllGoodList;
        this.mleftlistAdpter = mTextListAdapter;
        this.mRecAdapter = mRecAdapter;
        this.RecommendingGoodsList = RecommendingGoodsList;
        this.handler = handler;
        this.FavAdpter = FavAdpter;
        this.mFavListInfo = mFavListInfo;
        this.BuyCarListInfo = BuyCarListInfo;
    }

    @Override
    public int getGroupCount() {
        // A null or empty list yields zero groups, so the view shows nothing instead of throwing.
        if (AllGoodList != null && AllGoodList.size() != 0) {
            return AllGoodList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (AllGoodList != null && AllGoodList.size() != 0) {
            // A category whose goods_list is null or empty reports no children, though its header
            // is still drawn.
            if (AllGoodList.get(groupPosition).getGoods_list() != null && AllGoodList.get(groupPosition).getGoods_list().size() != 0) {
                return AllGoodList.get(groupPosition).getGoods_list().size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every position; the view methods read AllGoodList directly, so nothing
        // in this adapter relies on getGroup or getChild.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; with hasStableIds returning false the list does not expect them
        // to survive data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        // Rows are recycled: a fresh view is inflated once and its text view cached in a holder on
        // the tag, and a reused view fetches that holder back instead of searching again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shopact_goodlist_parent_layout, null);
            holder = new ParentViewHolder();
            holder.classifyName = convertView.findViewById(R.id.ShopAct_GoodsList_GroupName);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // The stored category name goes through MsgParseUtils.ascii2native before display.
        holder.classifyName.setText(MsgParseUtils.ascii2native(AllGoodList.get(groupPosition).getGoods_stcids_name()));
        // The same fixed background colour is set on every bind, so recycled headers look alike.
        convertView.setBackgroundColor(Color.parseColor("#D5DCE0"));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shopact_goodlist_child_layout, null);
            holder = new ChildViewHolder();
            holder.GoodName = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodName);
            holder.GoodHasCount = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodHasCount);
            holder.GoodPrice = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodPrice);
            holder.img_icon = convertView.findViewById(R.id.ShopAct_GoodList_Child_ImgIcon);
            holder.add_icon = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodAdd);
            holder.reduce_icon = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodReduce);
            holder.GoodBuyCount = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodBuyCount);
            // These two lines repeat the add and reduce lookups above, so the holder ends up with
            // the same references.
            holder.add_icon = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodAdd);
            holder.reduce_icon = convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodReduce);
            holder.ShopAct_GoodList_Child_layout = convertView.findViewById(R.id.ShopAct_GoodList_Child_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row may still show a different
        // good.
        holder.GoodName.setText(AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_name());
        holder.GoodHasCount.setText("销量:" + AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_salenum());
        holder.GoodPrice.setText(AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_price());
        // fit scales the image to the ImageView's size; the same drawable fills it while loading
        // and if loading fails.
        Picasso.with(context).load(AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_image_url())
                .fit()
                .error(R.drawable.formalerroricon)
                .placeholder(R.drawable.formalerroricon)
                .into(holder.img_icon);
        // Listeners are set again on every bind so a recycled row's buttons act on the good it now
        // shows; each new listener replaces the one that captured the old positions.
        holder.add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a good at count 2 becomes 3 and its category total goes from 5 to 6.
                int mCount = AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_Count();
                mCount = mCount + 1;
                AllGoodList.get(groupPosition).getGoods_list().get(childPosition).setGoods_Count(mCount);
                int ParentCount = AllGoodList.get(groupPosition).getGoods_Count();
                ParentCount = ParentCount + 1;
                AllGoodList.get(groupPosition).setGoods_Count(ParentCount);
                // Refreshing here redraws the row so its quantity badge and reduce button appear
                // once the count passes zero.
                ShopAct_GoodListAdpter.this.notifyDataSetChanged();
                mleftlistAdpter.notifyDataSetChanged();
                //购物车增加方法
                if (RecommendingGoodsList != null) {
                    // The loop does not stop at the first match, so every recommended entry with
                    // this goods id is incremented, with a refresh for each one.
                    for (int i = 0; i < RecommendingGoodsList.size(); i++) {
                        if (AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_id()
                                .equals(RecommendingGoodsList.get(i).getGoods_id())) {
                            int RecCount = RecommendingGoodsList.get(i).getRecGood_Count();
                            RecCount = RecCount + 1;
                            RecommendingGoodsList.get(i).setRecGood_Count(RecCount);
                            mRecAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Favourites get the same id match and increment, again touching every matching
                // entry.
                if (mFavListInfo != null){
                    for (int i = 0 ; i < mFavListInfo.size();i++){
                        if (AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_id()
                                .equals(mFavListInfo.get(i).getGoods_id())){
                            int FavCount = mFavListInfo.get(i).getFavGood_Count();
                            FavCount = FavCount + 1; mFavListInfo.get(i).setFavGood_Count(FavCount);
                            FavAdpter.notifyDataSetChanged();
                        }
                    }
                }
                // Sent last, so whatever the handler does sees the counts already updated in all
                // lists.
                handler.sendEmptyMessage(0x111);
            }
        });
        holder.reduce_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mCount = AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_Count();
                mCount = mCount - 1;
                // Clamped so the count never goes below zero: 0 minus 1 gives -1, which is reset
                // to 0.
                if (mCount < 0) {
                    mCount = 0;
                }
                AllGoodList.get(groupPosition).getGoods_list().get(childPosition).setGoods_Count(mCount);
                int ParentCount = AllGoodList.get(groupPosition).getGoods_Count();
                ParentCount = ParentCount - 1;
                // The category total is clamped on its own, independent of the child count.
                if (ParentCount < 0) {
                    ParentCount = 0;
                }
                AllGoodList.get(groupPosition).setGoods_Count(ParentCount);
                ShopAct_GoodListAdpter.this.notifyDataSetChanged();
                mleftlistAdpter.notifyDataSetChanged();
                // Mirrors the add path: every recommended entry sharing this goods id loses one,
                // floored at zero.
                if (RecommendingGoodsList != null) {
                    for (int i = 0; i < RecommendingGoodsList.size(); i++) {
                        if (AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_id()
                                .equals(RecommendingGoodsList.get(i).getGoods_id())) {
                            int RecCount = RecommendingGoodsList.get(i).getRecGood_Count();
                            RecCount = RecCount - 1;
                            if (RecCount < 0) {
                                RecCount = 0;
                            }
                            RecommendingGoodsList.get(i).setRecGood_Count(RecCount);
                            mRecAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Same decrement and zero floor for every matching favourite entry.
                if (mFavListInfo != null){
                    for (int i = 0;i < mFavListInfo.size();i++){
                        if (AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_id()
                                .equals(mFavListInfo.get(i).getGoods_id())){
                            int FavCount = mFavListInfo.get(i).getFavGood_Count();
                            FavCount = FavCount - 1;
                            if (FavCount < 0){ FavCount = 0;}
                            mFavListInfo.get(i).setFavGood_Count(FavCount);
                            FavAdpter.notifyDataSetChanged();
                        }
                    }
                }
                // Posted after the decrements, matching the add path's ordering.
                handler.sendEmptyMessage(0x111);
            }
        });
        // The badge and reduce button show only when the count is above zero; both branches set
        // visibility explicitly because a recycled row may carry the opposite state.
        if (AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_Count() > 0) {
            holder.GoodBuyCount.setVisibility(View.VISIBLE);
            holder.reduce_icon.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int count into text for setText.
            holder.GoodBuyCount.setText("" + AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_Count());
        } else {
            holder.GoodBuyCount.setVisibility(View.GONE);
            holder.reduce_icon.setVisibility(View.GONE);
        }
        holder.ShopAct_GoodList_Child_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read when the row is tapped, so they reflect the good at these
                // positions at that moment.
                Intent intent = new Intent(context,GoodsDetailActivity.class);
                intent.putExtra("goodName",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_name());
                intent.putExtra("goodId",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_id());
                intent.putExtra("goodImg",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_image_url());
                intent.putExtra("goodPrice",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_price());
                intent.putExtra("goodsaleNum",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_salenum());
                intent.putExtra("goodJS",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_jingle());
                intent.putExtra("goodUnit",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getGoods_unit());
                intent.putExtra("goodIsFav",AllGoodList.get(groupPosition).getGoods_list().get(childPosition).getIs_favorites());
                // searchAdd is passed as the string "false", not as a boolean.
                intent.putExtra("searchAdd","false");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat child rows as selectable and clickable.
        return true;
    }

    /**
     * Caches the header's text view so findViewById runs only when a header is first inflated.
     */
    public final class ParentViewHolder {
        private TextView classifyName;
    }

    /**
     * Caches every view a child row binds, filled once at inflation and reused through the view's
     * tag.
     */
    public final class ChildViewHolder {
        private PercentRelativeLayout ShopAct_GoodList_Child_layout;
        private TextView GoodName;
        private TextView GoodHasCount;
        private TextView GoodPrice;
        private ImageView img_icon;
        private ImageView add_icon;
        private ImageView reduce_icon;
        private TextView GoodBuyCount;
    }
}
