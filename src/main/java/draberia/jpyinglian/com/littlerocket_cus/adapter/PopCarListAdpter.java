/*
 * Backs the cart pop-up list, with one row per entry in GoodList showing its name and chosen
 * count, plus add and reduce icons. A tap looks up the row's goods id in the category tree
 * AllGoodList, the recommended list and the favourites list, and changes the matching counts in
 * all three. The four sibling adapters passed in and this adapter are then refreshed, and message
 * 273 is posted to the shared handler. Every list and adapter comes from the caller and is changed
 * in place, so the caller's own references see each change.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_AllGoodsListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_FavGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_GoodsListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_RecommendingGoodsInfo;

/**
 * @describe:ShopAct弹出框的ListAdpter
 */
public class PopCarListAdpter extends BaseAdapter {
    Context context;
    /**
     * Rows of the pop-up. getCount returns its size, and a row is dropped from it when a reduce
     * tap takes that goods' category-tree count to zero.
     */
    ArrayList<ShopActGoods_GoodsListInfo> GoodList;
    /**
     * Categories, each with its own total count and a nested goods list. Both levels are adjusted
     * when a row is tapped.
     */
    ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList;
    /**
     * Receives message 273 after every add or reduce tap.
     */
    Handler handler;
    /**
     * These four adapters are refreshed after each tap because they show counts from the same
     * lists this adapter changes.
     */
    ShopAct_RecGoodListAdapter mRecAdapter;
    ShopAct_FavGoodListAdapter FavAdpter;
    mTextListAdapter mleftlistAdpter;
    ShopAct_GoodListAdpter mGoodListadpter;
    ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList;
    ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo;

    public PopCarListAdpter(Context context, ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList,
                            ArrayList<ShopActGoods_GoodsListInfo> GoodList, Handler handler, ShopAct_RecGoodListAdapter mRecAdapter,
                            ShopAct_FavGoodListAdapter FavAdpter, mTextListAdapter mleftlistAdpter, ShopAct_GoodListAdpter mGoodListadpter,
                            ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList, ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo) {
        this.context = context;
        this.AllGoodList = AllGoodList;
        this.GoodList = GoodList;
        this.handler = handler;
        this.mRecAdapter = mRecAdapter;
        this.FavAdpter = FavAdpter;
        this.mleftlistAdpter = mleftlistAdpter;
        this.mGoodListadpter = mGoodListadpter;
        this.RecommendingGoodsList = RecommendingGoodsList;
        this.mFavListInfo = mFavListInfo;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (GoodList != null && GoodList.size() != 0) ? GoodList.size() : 0;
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
        ViewHolder holder=null;
        // Rows are recycled. A view is inflated and its children cached in a ViewHolder tag only
        // when no view is passed in; otherwise the cached holder is reused.
        if(convertView==null){
           convertView= View.inflate(context, R.layout.popcar_list_adapter,null);
           holder=new ViewHolder();
           holder.goodName=(TextView)convertView.findViewById(R.id.popCar_goodName);
           holder.Good_count=(TextView)convertView.findViewById(R.id.popCarList_count);
           holder.addIcon=(ImageView)convertView.findViewById(R.id.popCarList_addIcon);
           holder.reduceIcon=(ImageView)convertView.findViewById(R.id.popCarList_reduceIcon);
           convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.goodName.setText(GoodList.get(position).getGoods_name());
        holder.Good_count.setText(""+GoodList.get(position).getGoods_Count());
        // Listeners are set again on every bind, so a recycled row acts on the position it is
        // bound to now, which the final parameter captures.
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every category. The break leaves only the inner loop, so a goods id found
                // in several categories is raised in each of them. Example: a child count of 2
                // with a category total of 5 becomes 3 and 6.
                for (int i=0;i<AllGoodList.size();i++){
                    for (int j=0;j<AllGoodList.get(i).getGoods_list().size();j++){
                        if(GoodList.get(position).getGoods_id().equals(AllGoodList.get(i).getGoods_list().get(j).getGoods_id())){
                            int AllCount=AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();
                            AllCount++;
                            AllGoodList.get(i).getGoods_list().get(j).setGoods_Count(AllCount);
                            int parentCount=AllGoodList.get(i).getGoods_Count();
                            parentCount++;
                            AllGoodList.get(i).setGoods_Count(parentCount);
                            break;
                        }
                    }
                }
                // Recommended and favourite entries are matched by the same id and raised by one.
                // The break stops at the first match.
                for (int iR=0;iR<RecommendingGoodsList.size();iR++){
                    if(GoodList.get(position).getGoods_id().equals(RecommendingGoodsList.get(iR).getGoods_id())){
                        int Rcount=RecommendingGoodsList.get(iR).getRecGood_Count();
                        Rcount++;
                        RecommendingGoodsList.get(iR).setRecGood_Count(Rcount);
                        break;
                    }
                }
                for(int iF=0;iF<mFavListInfo.size();iF++){
                    if(GoodList.get(position).getGoods_id().equals(mFavListInfo.get(iF).getGoods_id())){
                        int Fcount=mFavListInfo.get(iF).getFavGood_Count();
                        Fcount++;
                        mFavListInfo.get(iF).setFavGood_Count(Fcount);
                        break;
                    }
                }
                // Refreshes every adapter that shows these counts, then notifies the handler.
                mRecAdapter.notifyDataSetChanged();
                FavAdpter.notifyDataSetChanged();
                mleftlistAdpter.notifyDataSetChanged();
                mGoodListadpter.notifyDataSetChanged();
                notifyDataSetChanged();
                handler.sendEmptyMessage(273);
            }
        });
        holder.reduceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set only by the category scan when a child count falls to zero. It decides
                // whether the row leaves the cart.
                boolean isRemove=false;
                for (int i=0;i<AllGoodList.size();i++){
                    for (int j=0;j<AllGoodList.get(i).getGoods_list().size();j++){
                        if(GoodList.get(position).getGoods_id().equals(AllGoodList.get(i).getGoods_list().get(j).getGoods_id())){
                            int AllCount=AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();
                            AllCount--;
                            // Counts never go below zero. A child count of 1 becomes 0 and flags
                            // removal, and a count already at 0 stays 0 but still flags removal.
                            if(AllCount<=0){
                                isRemove=true;
                                AllCount=0;
                            }
                            AllGoodList.get(i).getGoods_list().get(j).setGoods_Count(AllCount);
                            int parentCount=AllGoodList.get(i).getGoods_Count();
                            parentCount--;
                            if(parentCount<=0){
                                parentCount=0;
                            }
                            AllGoodList.get(i).setGoods_Count(parentCount);
                            break;
                        }
                    }
                }
                for (int iR=0;iR<RecommendingGoodsList.size();iR++){
                    if(GoodList.get(position).getGoods_id().equals(RecommendingGoodsList.get(iR).getGoods_id())){
                        int Rcount=RecommendingGoodsList.get(iR).getRecGood_Count();
                        Rcount--;
                        // Clamped at zero like the other counts. Reaching zero here does not by
                        // itself remove the row.
                        if(Rcount<0){
                            Rcount=0;
                        }
                        RecommendingGoodsList.get(iR).setRecGood_Count(Rcount);
                        break;
                    }
                }
                for(int iF=0;iF<mFavListInfo.size();iF++){
                    if(GoodList.get(position).getGoods_id().equals(mFavListInfo.get(iF).getGoods_id())){
                        int Fcount=mFavListInfo.get(iF).getFavGood_Count();
                        Fcount--;
                        if(Fcount<=0){
                            Fcount=0;
                        }
                        mFavListInfo.get(iF).setFavGood_Count(Fcount);
                        break;
                    }
                }
                // The row is removed only after all three lists are updated, since each scan reads
                // GoodList.get(position) to get the id.
                if(isRemove){
                    GoodList.remove(position);
                }
                notifyDataSetChanged();
                mRecAdapter.notifyDataSetChanged();
                FavAdpter.notifyDataSetChanged();
                mleftlistAdpter.notifyDataSetChanged();
                mGoodListadpter.notifyDataSetChanged();
                handler.sendEmptyMessage(273);
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    public final class ViewHolder{
        TextView goodName;
        TextView Good_count;
        ImageView reduceIcon,addIcon;
    }
}
