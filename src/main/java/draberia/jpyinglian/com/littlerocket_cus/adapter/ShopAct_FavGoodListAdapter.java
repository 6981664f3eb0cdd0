/*
 * Backs an expandable list that shows the favourite goods as a single "收藏" group, one child row
 * per item with name, sales, price, picture and plus/minus buttons. Each plus or minus press
 * changes the item's count, then applies the same change to every matching entry in the category
 * list and the recommending list. It refreshes this adapter and the three adapters it was given,
 * then sends message 273 to the handler. Tapping a row opens GoodsDetailActivity with the item's
 * fields as extras. The lists are held by reference, so the caller's objects are changed in place.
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

public class ShopAct_FavGoodListAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Drives the whole adapter: its size sets the child count, and each child view and click
     * handler indexes it by childPosition.
     */
    ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo;
    ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList;
    mTextListAdapter mleftlistAdpter;
    ShopAct_GoodListAdpter mGoodListadpter;
    /**
     * Category entries, each carrying a stcids key, a per-category count and its own goods list
     * with per-goods counts.
     */
    ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList;
    ShopAct_RecGoodListAdapter mRecAdapter;
    /**
     * Receives message 273 after every plus or minus press.
     */
    Handler handler;


    /**
     * Leaves every list and adapter unset, so getGroupCount returns 0 and no rows are drawn.
     */
    public ShopAct_FavGoodListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given lists and adapters as they are, without copying, so count changes made here
     * show up wherever the caller uses the same objects.
     */
    public ShopAct_FavGoodListAdapter(Context context, ArrayList<ShopActGoods_FavGoodsInfo> FavListInfo,
                                      ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList,ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList,
                                      mTextListAdapter leftlistAdpter,ShopAct_GoodListAdpter GoodListadpter,ShopAct_RecGoodListAdapter RecAdapter,Handler h) {
        super();
        this.context = context;
        this.mFavListInfo = FavListInfo;
        this.RecommendingGoodsList=RecommendingGoodsList;
        this.mleftlistAdpter=leftlistAdpter;
        this.mGoodListadpter=GoodListadpter;
        this.AllGoodList=AllGoodList;
        this.mRecAdapter=RecAdapter;
        this.handler=h;
    }

    @Override
    public int getGroupCount() {
        // Only one group exists, and only when there are favourites; a null or empty list hides
        // even the header.
        if (mFavListInfo != null && mFavListInfo.size() != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition is ignored because group 0 is the only group.
        if (mFavListInfo != null && mFavListInfo.size() != 0) {
            return mFavListInfo.size();
        } else {
            return 0;
        }
    }

    /**
     * Both getGroup and getChild return null; the views read mFavListInfo directly instead.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are just positions, so they change whenever the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        // Reuses the recycled row's holder so findViewById runs only when a row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shopact_goodlist_parent_layout, null);
            holder = new ParentViewHolder();
            holder.classifyName = (TextView) convertView.findViewById(R.id.ShopAct_GoodsList_GroupName);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // Title and colour are fixed because the single group always stands for the favourites.
        holder.classifyName.setText("收藏");
        convertView.setBackgroundColor(Color.parseColor("#D5DCE0"));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shopact_goodlist_child_layout, null);
            holder = new ChildViewHolder();
            holder.GoodName = (TextView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodName);
            holder.GoodHasCount = (TextView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodHasCount);
            holder.GoodPrice = (TextView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodPrice);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.ShopAct_GoodList_Child_ImgIcon);
            holder.add_icon = (ImageView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodAdd);
            holder.reduce_icon = (ImageView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodReduce);
            holder.GoodBuyCount = (TextView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodBuyCount);
            holder.ShopAct_GoodList_Child_layout=(PercentRelativeLayout)convertView.findViewById(R.id.ShopAct_GoodList_Child_layout);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call, since a recycled view still shows the previous
        // row's data.
        holder.GoodName.setText(mFavListInfo.get(childPosition).getGoods_name());
        holder.GoodHasCount.setText("销量" + mFavListInfo.get(childPosition).getGoods_salenum());
        holder.GoodPrice.setText(mFavListInfo.get(childPosition).getGoods_price());
        Picasso.with(context).load(mFavListInfo.get(childPosition).getGoods_image_url()).fit().error(R.drawable.formalerroricon)
                .placeholder(R.drawable.formalerroricon).into(holder.img_icon);

        // A new listener is set on each bind, so a recycled row's button acts on the childPosition
        // it is now showing.
        holder.add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏
                int thisCount=mFavListInfo.get(childPosition).getFavGood_Count();
                // Example: a favourite with count 2 becomes 3, and notifyDataSetChanged redraws
                // it, which also shows the minus button.
                thisCount=thisCount+1;
                mFavListInfo.get(childPosition).setFavGood_Count(thisCount);
                notifyDataSetChanged();

                //全部
                for (int i=0;i<AllGoodList.size();i++){
                    if (AllGoodList.get(i).getGoods_stcids().equals(mFavListInfo.get(childPosition).getGoods_stcids())){
                        //左侧列表
                        int thatCount=AllGoodList.get(i).getGoods_Count();
                        thatCount=thatCount+1;
                        AllGoodList.get(i).setGoods_Count(thatCount);
                        // The category counts feed the left list, so that adapter is refreshed as
                        // well as the main goods list adapter.
                        mleftlistAdpter.notifyDataSetChanged();

                        //主页面列表
                        for (int j=0;j<AllGoodList.get(i).getGoods_list().size();j++){
                            if (AllGoodList.get(i).getGoods_list().get(j).getGoods_id().equals(mFavListInfo.get(childPosition).getGoods_id())){
                                int mainCount=AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();
                                mainCount=mainCount+1;
                                AllGoodList.get(i).getGoods_list().get(j).setGoods_Count(mainCount);
                                mGoodListadpter.notifyDataSetChanged();
                            }
                        }
                    }
                }


                //推荐列表
                for (int w=0;w<RecommendingGoodsList.size();w++){
                    if (RecommendingGoodsList.get(w).getGoods_id().equals(mFavListInfo.get(childPosition).getGoods_id())){
                        int RecCount=RecommendingGoodsList.get(w).getRecGood_Count();
                        RecCount=RecCount+1;
                        RecommendingGoodsList.get(w).setRecGood_Count(RecCount);
                        mRecAdapter.notifyDataSetChanged();
                    }
                }

                // Sent only after all lists and adapters are updated, so the receiver sees the new
                // counts.
                handler.sendEmptyMessage(273);
            }
        });
        holder.reduce_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //收藏
                int thisCount=mFavListInfo.get(childPosition).getFavGood_Count();
                thisCount=thisCount-1;
                // A count never goes below zero: a favourite at 0 would become -1, and the check
                // turns it back to 0.
                if (thisCount<0){
                    thisCount=0;
                }
                mFavListInfo.get(childPosition).setFavGood_Count(thisCount);
                notifyDataSetChanged();

                //全部
                for (int i=0;i<AllGoodList.size();i++){
                    // Each list is decremented and clamped on its own, using the same matching
                    // rules as the plus button.
                    if (AllGoodList.get(i).getGoods_stcids().equals(mFavListInfo.get(childPosition).getGoods_stcids())){
                        //左侧列表
                        int thatCount=AllGoodList.get(i).getGoods_Count();
                        thatCount=thatCount-1;
                        if (thatCount<0){
                            thatCount=0;
                        }
                        AllGoodList.get(i).setGoods_Count(thatCount);
                        mleftlistAdpter.notifyDataSetChanged();

                        //主页面列表
                        for (int j=0;j<AllGoodList.get(i).getGoods_list().size();j++){
                            if (AllGoodList.get(i).getGoods_list().get(j).getGoods_id().equals(mFavListInfo.get(childPosition).getGoods_id())){
                                int mainCount=AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();
                                mainCount=mainCount-1;
                                if (mainCount<0){
                                    mainCount=0;
                                }
                                AllGoodList.get(i).getGoods_list().get(j).setGoods_Count(mainCount);
                                mGoodListadpter.notifyDataSetChanged();
                            }
                        }
                    }
                }


                //推荐列表
                for (int w=0;w<RecommendingGoodsList.size();w++){
                    if (RecommendingGoodsList.get(w).getGoods_id().equals(mFavListInfo.get(childPosition).getGoods_id())){
                        int RecCount=RecommendingGoodsList.get(w).getRecGood_Count();
                        RecCount=RecCount-1;
                        // Using <= 0 here gives the same result as < 0, because setting 0 to 0
                        // changes nothing.
                        if (RecCount<=0){
                            RecCount=0;
                        }
                        RecommendingGoodsList.get(w).setRecGood_Count(RecCount);
                        mRecAdapter.notifyDataSetChanged();
                    }
                }

                // Uses the same message code as the plus button, so the receiver handles adds and
                // removes the same way.
                handler.sendEmptyMessage(273);
            }
        });

        // The minus button and bought count appear only for a positive count. At 0 the next rebind
        // hides both, so only the plus button shows.
        if (mFavListInfo.get(childPosition).getFavGood_Count() > 0) {
            holder.reduce_icon.setVisibility(View.VISIBLE);
            holder.GoodBuyCount.setVisibility(View.VISIBLE);
            holder.GoodBuyCount.setText(mFavListInfo.get(childPosition).getFavGood_Count() + "");
        } else {
            holder.reduce_icon.setVisibility(View.GONE);
            holder.GoodBuyCount.setVisibility(View.GONE);
        }
        // Opens the detail screen with the item's data as extras. "searchAdd" is passed as the
        // string "false", not a boolean.
        holder.ShopAct_GoodList_Child_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goodName",mFavListInfo.get(childPosition).getGoods_name());
                intent.putExtra("goodId",mFavListInfo.get(childPosition).getGoods_id());
                intent.putExtra("goodImg",mFavListInfo.get(childPosition).getGoods_image_url());
                intent.putExtra("goodPrice",mFavListInfo.get(childPosition).getGoods_price());
                intent.putExtra("goodsaleNum",mFavListInfo.get(childPosition).getGoods_salenum());
                intent.putExtra("goodJS",mFavListInfo.get(childPosition).getGoods_jingle());
                intent.putExtra("goodUnit",mFavListInfo.get(childPosition).getGoods_unit());
                intent.putExtra("goodIsFav",mFavListInfo.get(childPosition).getIs_favorites());
                intent.putExtra("searchAdd","false");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Child rows are not selectable, so taps are handled only by the listener on the inner layout.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds the group title view so recycled group views skip findViewById.
     */
    public final class ParentViewHolder {
        private TextView classifyName;
    }

    /**
     * Caches a child row's views so recycled rows are rebound without looking them up again.
     */
    public final class ChildViewHolder {
        private TextView GoodName;
        private TextView GoodHasCount;
        private TextView GoodPrice;
        private ImageView img_icon;
        private ImageView add_icon;
        private ImageView reduce_icon;
        private TextView GoodBuyCount;
        private PercentRelativeLayout ShopAct_GoodList_Child_layout;
    }
}
