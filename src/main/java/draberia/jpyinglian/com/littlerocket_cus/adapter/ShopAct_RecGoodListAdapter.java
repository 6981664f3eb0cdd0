/*
 * Backs an expandable list with a single header group whose children are the recommended goods,
 * each row showing name, sales, price, image and a plus/minus buy counter. A plus or minus tap
 * changes the good's own count. It then walks AllGoodList to find categories whose goods_stcids
 * match and changes their count, plus the count of the same goods_id inside them, and then changes
 * the matching favourite by goods_id. It notifies this adapter, mleftlistAdpter, mGoodListadpter
 * and FavAdpter as it goes, and finally sends message 273 through the shared handler. The lists
 * are stored as passed, not copied, so these changes land in the caller's own objects. Tapping a
 * row opens GoodsDetailActivity with the good's fields as extras.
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

public class ShopAct_RecGoodListAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList;
    ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList;
    ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo;
    ArrayList<ShopActGoods_AllGoodsListInfo> BuyCarListInfo;
    mTextListAdapter mleftlistAdpter;
    ShopAct_GoodListAdpter mGoodListadpter;
    ShopAct_FavGoodListAdapter FavAdpter;

    Handler handler;

    /**
     * Only the context is set and every list stays null, so getGroupCount and getChildrenCount
     * both return 0 and nothing is drawn.
     */
    public ShopAct_RecGoodListAdapter(Context context) { this.context=context; }

    /**
     * Sets everything except the favourite list, its adapter and the cart list.
     */
    public ShopAct_RecGoodListAdapter(Context context, ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList , ArrayList<ShopActGoods_AllGoodsListInfo> mAllGoodList,
                                      mTextListAdapter mleftlistAdpter , ShopAct_GoodListAdpter mGoodListadpter,Handler handler){
        this.context = context;
        this.RecommendingGoodsList = RecommendingGoodsList;
        this.mleftlistAdpter = mleftlistAdpter;
        this.mGoodListadpter = mGoodListadpter;
        this.AllGoodList = mAllGoodList;
        this.handler = handler;
    }

    public ShopAct_RecGoodListAdapter(Context context, ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList , ArrayList<ShopActGoods_AllGoodsListInfo> mAllGoodList,
                                      mTextListAdapter mleftlistAdpter , ShopAct_GoodListAdpter mGoodListadpter, ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo,
                                      ShopAct_FavGoodListAdapter FavAdpter,Handler handler)
    {
        this.context = context;
        this.RecommendingGoodsList = RecommendingGoodsList;
        this.mleftlistAdpter = mleftlistAdpter;
        this.mGoodListadpter = mGoodListadpter;
        this.AllGoodList = mAllGoodList;
        this.handler = handler;
        this.mFavListInfo = mFavListInfo;
        this.FavAdpter = FavAdpter;
    }

    /**
     * Same as the favourite-aware constructor, and also stores BuyCarListInfo.
     */
    public ShopAct_RecGoodListAdapter(Context context, ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList , ArrayList<ShopActGoods_AllGoodsListInfo> mAllGoodList,
                                      mTextListAdapter mleftlistAdpter , ShopAct_GoodListAdpter mGoodListadpter, ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo,
                                      ShopAct_FavGoodListAdapter FavAdpter,Handler handler,ArrayList<ShopActGoods_AllGoodsListInfo> BuyCarListInfo)
    {
        this.context = context;
        this.RecommendingGoodsList = RecommendingGoodsList;
        this.mleftlistAdpter = mleftlistAdpter;
        this.mGoodListadpter = mGoodListadpter;
        this.AllGoodList = mAllGoodList;
        this.handler = handler;
        this.mFavListInfo = mFavListInfo;
        this.FavAdpter = FavAdpter;
        this.BuyCarListInfo = BuyCarListInfo;
    }

    @Override
    public int getGroupCount() {
        // There is one group whenever at least one recommendation exists. For example, 5
        // recommendations give 1 group, and a null or empty list gives 0.
        return RecommendingGoodsList !=null && RecommendingGoodsList.size()!=0 ? 1 : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // groupPosition is ignored because only one group can exist; the child count is simply the
        // number of recommendations.
        return RecommendingGoodsList !=null && RecommendingGoodsList.size()!=0 ? RecommendingGoodsList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rows never go through getGroup or getChild; they index RecommendingGoodsList directly by
        // childPosition.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not treat an
        // id as naming the same item across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // View-holder pattern: the layout is inflated and its views looked up only once, then
        // cached in the tag for recycled views.
        ParentViewHolder holder = null;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.shopact_goodlist_parent_layout,null);
            holder = new ParentViewHolder();
            holder.classifyName = (TextView)convertView.findViewById(R.id.ShopAct_GoodsList_GroupName);
            convertView.setTag(holder);
        }
        else{
            holder= (ParentViewHolder)convertView.getTag();
        }
        // The header text and background are fixed for the one group, whatever groupPosition is.
        holder.classifyName.setText("推荐");
        convertView.setBackgroundColor(Color.parseColor("#D5DCE0"));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder  = null;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.shopact_goodlist_child_layout,null);
            holder =new ChildViewHolder();
            holder.GoodName = (TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodName);
            holder.GoodHasCount = (TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodHasCount);
            holder.GoodPrice = (TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodPrice);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.ShopAct_GoodList_Child_ImgIcon);
            holder.add_icon = (ImageView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodAdd);
            holder.reduce_icon = (ImageView) convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodReduce);
            holder.GoodBuyCount = (TextView)convertView.findViewById(R.id.ShopAct_GoodList_Child_GoodBuyCount);
            holder. ShopAct_GoodList_Child_layout = (PercentRelativeLayout)convertView.findViewById(R.id.ShopAct_GoodList_Child_layout);
            convertView.setTag(holder);
        }
        else{
                holder = (ChildViewHolder)convertView.getTag();
        }
        // Every field is rebound on each call because convertView may be a recycled row that
        // showed another good.
        holder.GoodName.setText(RecommendingGoodsList.get(childPosition).getGoods_name());
        holder.GoodHasCount.setText("销量"+RecommendingGoodsList.get(childPosition).getGoods_salenum());
        holder.GoodPrice.setText(RecommendingGoodsList.get(childPosition).getGoods_price());
        // fit() scales the image to the ImageView's size, and the same drawable serves as
        // placeholder while loading and as fallback on failure.
        Picasso.with(context).load(RecommendingGoodsList.get(childPosition).getGoods_image_url()).fit().error(R.drawable.formalerroricon).placeholder(R.drawable.formalerroricon).into(holder.img_icon);
        // New listeners are attached on every bind. They capture childPosition, so a click acts on
        // whichever good this row was last bound to.
        holder.add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count has no upper limit. notifyDataSetChanged redraws this list so the
                // reduce icon and badge appear once the count passes 0.
                int thisCount =  RecommendingGoodsList.get(childPosition).getRecGood_Count();
                thisCount++;
                RecommendingGoodsList.get(childPosition).setRecGood_Count(thisCount);
                notifyDataSetChanged();
                // Every category with equal goods_stcids is updated, not just the first. Example:
                // a recommended good with stcids S and id 7, and one category S with count 2
                // holding id 7 at count 0, ends with the category at 3 and id 7 at 1.
                for (int i=0;i<AllGoodList.size();i++){
                    if(AllGoodList.get(i).getGoods_stcids().equals(RecommendingGoodsList.get(childPosition).getGoods_stcids())){
                            int thatCount = AllGoodList.get(i).getGoods_Count();
                            thatCount++;
                            AllGoodList.get(i).setGoods_Count(thatCount);
                            mleftlistAdpter.notifyDataSetChanged();

                        // Only goods inside the matched category are searched, and they are
                        // matched by goods_id.
                        for (int j=0;j<AllGoodList.get(i).getGoods_list().size();j++){
                            if(AllGoodList.get(i).getGoods_list().get(j).getGoods_id().equals(RecommendingGoodsList.get(childPosition).getGoods_id())){
                                int mainCount =AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();
                                mainCount++;
                                AllGoodList.get(i).getGoods_list().get(j).setGoods_Count(mainCount);
                                mGoodListadpter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                // Favourites are matched by goods_id alone, without regard to category.
                for(int w=0;w<mFavListInfo.size();w++){
                    if(mFavListInfo.get(w).getGoods_id().equals(RecommendingGoodsList.get(childPosition).getGoods_id())){
                        int favCount = mFavListInfo.get(w).getFavGood_Count();
                        favCount++;
                        mFavListInfo.get(w).setFavGood_Count(favCount);
                        FavAdpter.notifyDataSetChanged();
                    }
                }
                // Sent only after every list has been updated, so whatever handles the message
                // sees all counts already changed.
                handler.sendEmptyMessage(273);

            }
        });

        holder.reduce_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the add handler, but each count is clamped so it never drops below 0.
                // Example: a count of 0 becomes -1 and is reset to 0.
                int thisCount =  RecommendingGoodsList.get(childPosition).getRecGood_Count();
                thisCount--;
                if(thisCount<0){
                    thisCount=0;
                }
                RecommendingGoodsList.get(childPosition).setRecGood_Count(thisCount);
                notifyDataSetChanged();
                for (int i=0;i<AllGoodList.size();i++){
                    if(AllGoodList.get(i).getGoods_stcids().equals(RecommendingGoodsList.get(childPosition).getGoods_stcids())){
                        int thatCount = AllGoodList.get(i).getGoods_Count();
                        thatCount--;
                        if(thatCount<0){
                            thatCount=0;
                        }
                        AllGoodList.get(i).setGoods_Count(thatCount);
                        mleftlistAdpter.notifyDataSetChanged();
                        for (int j=0;j<AllGoodList.get(i).getGoods_list().size();j++){
                            if(AllGoodList.get(i).getGoods_list().get(j).getGoods_id().equals(RecommendingGoodsList.get(childPosition).getGoods_id())){
                                int mainCount =AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();
                                mainCount--;
                                if(mainCount<0){
                                    mainCount=0;
                                }
                                AllGoodList.get(i).getGoods_list().get(j).setGoods_Count(mainCount);
                                mGoodListadpter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                for(int w=0;w<mFavListInfo.size();w++){
                    if(mFavListInfo.get(w).getGoods_id().equals(RecommendingGoodsList.get(childPosition).getGoods_id())){
                        int favCount = mFavListInfo.get(w).getFavGood_Count();
                        favCount--;
                        // Any result of 0 or less is stored as 0.
                        if(favCount<=0){
                            favCount=0;
                        }
                        mFavListInfo.get(w).setFavGood_Count(favCount);
                        FavAdpter.notifyDataSetChanged();
                    }
                }
                handler.sendEmptyMessage(273);
            }
        });

        // The reduce icon and count badge show only for a positive count. The else branch must
        // hide them, because a recycled row may still have them visible from another good.
        if( RecommendingGoodsList.get(childPosition).getRecGood_Count()>0){
            holder.reduce_icon.setVisibility(View.VISIBLE);
            holder.GoodBuyCount.setVisibility(View.VISIBLE);
            holder.GoodBuyCount.setText(RecommendingGoodsList.get(childPosition).getRecGood_Count()+"");
        }else{
            holder.reduce_icon.setVisibility(View.GONE);
            holder.GoodBuyCount.setVisibility(View.GONE);
        }


        // The detail screen receives the good's fields as extras. searchAdd is passed as the
        // string "false", not as a boolean.
        holder. ShopAct_GoodList_Child_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goodName", RecommendingGoodsList.get(childPosition).getGoods_name());
                intent.putExtra("goodId", RecommendingGoodsList.get(childPosition).getGoods_id());
                intent.putExtra("goodImg", RecommendingGoodsList.get(childPosition).getGoods_image_url());
                intent.putExtra("goodPrice", RecommendingGoodsList.get(childPosition).getGoods_price());
                intent.putExtra("goodsaleNum", RecommendingGoodsList.get(childPosition).getGoods_salenum());
                intent.putExtra("goodJS", RecommendingGoodsList.get(childPosition).getGoods_jingle());
                intent.putExtra("goodUnit",  RecommendingGoodsList.get(childPosition).getGoods_unit());
                intent.putExtra("goodIsFav",  RecommendingGoodsList.get(childPosition).getIs_favorites());
                intent.putExtra("searchAdd","false");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable through the list itself; taps are handled by the listeners set
        // on the row layout and the icons.
        return false;
    }

    /**
     * Caches the header's text view so recycled header views skip findViewById.
     */
    public final class ParentViewHolder{
        private TextView classifyName;
    }

    /**
     * Caches every view of a child row so rebinding a recycled row needs no lookups.
     */
    public final class ChildViewHolder{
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
