/*
 * Full-screen cart popup. The constructor flattens the caller's category list into GoodList,
 * keeping only goods with a nonzero count. It then wires dismiss handling and a clear-all button,
 * and finally CreateView binds a PopCarListAdpter to the list. The popup works on the caller's own
 * lists and adapters, so counts zeroed here show up in the other adapters, which it refreshes
 * before posting message 273 to the handler.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.PopCarListAdpter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.ShopAct_FavGoodListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.ShopAct_GoodListAdpter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.ShopAct_RecGoodListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.mTextListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_AllGoodsListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_FavGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_GoodsListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_RecommendingGoodsInfo;

public class BuyCarPopWin extends PopupWindow {
    private View view;
    private Context mContext;
    private PercentRelativeLayout popCar_dimissLayout;
    private TextView popCar_RemoveAll;
    /**
     * Categories, each with its own count and goods list, held by reference together with the
     * caller.
     */
    ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList;
    /**
     * Built once in the constructor and not rebuilt while the popup is open.
     */
    ArrayList<ShopActGoods_GoodsListInfo> GoodList = new ArrayList<>();
    Handler handler;
    ListView popCar_List;
    PopCarListAdpter mAdapter;
    ShopAct_RecGoodListAdapter mRecAdapter;
    ShopAct_FavGoodListAdapter FavAdpter;
    mTextListAdapter mleftlistAdpter;
    ShopAct_GoodListAdpter mGoodListadpter;
    ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList;
    ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo;

    @SuppressLint("InflateParams")
    public BuyCarPopWin(Context mContext, OnClickListener itemsOnClick, final ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList, Handler handler, ShopAct_RecGoodListAdapter mRecAdapter, ShopAct_FavGoodListAdapter FavAdpter, mTextListAdapter mleftlistAdpter, ShopAct_GoodListAdpter mGoodListadpter, ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList, ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.shop_buycar_pop, null);
        this.mContext = mContext;
        this.AllGoodList = AllGoodList;
        this.handler = handler;
        this.mRecAdapter = mRecAdapter;
        this.FavAdpter = FavAdpter;
        this.mleftlistAdpter = mleftlistAdpter;
        this.mGoodListadpter = mGoodListadpter;
        this.RecommendingGoodsList = RecommendingGoodsList;
        this.mFavListInfo = mFavListInfo;

        // A category with count 0 is skipped as a whole, so its goods are never listed even when
        // their own counts are nonzero; for a category with count 2 and goods counted 0, 1 and 1,
        // GoodList gets the two goods counted 1.
        for (int i = 0; i < AllGoodList.size(); i++) {
            if (AllGoodList.get(i).getGoods_Count() == 0) {

            } else {
                for (int j = 0; j < AllGoodList.get(i).getGoods_list().size(); j++) {
                    if (AllGoodList.get(i).getGoods_list().get(j).getGoods_Count() == 0) {
                    } else {
                        GoodList.add(AllGoodList.get(i).getGoods_list().get(j));
                    }
                }


            }

        }


        popCar_dimissLayout = (PercentRelativeLayout) view.findViewById(R.id.popCar_dimissLayout);
        popCar_RemoveAll = (TextView) view.findViewById(R.id.popCar_RemoveAll);
        popCar_dimissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popCar_RemoveAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A category's count is reset only while its goods are walked, so a category with
                // an empty goods list keeps its count.
                for (int i = 0; i < AllGoodList.size(); i++) {
                    for (int j = 0; j < AllGoodList.get(i).getGoods_list().size(); j++) {
                        if (AllGoodList.get(i).getGoods_Count() == 0){

                        }else {
                            AllGoodList.get(i).setGoods_Count(0);
                        }
                        if (AllGoodList.get(i).getGoods_list().get(j).getGoods_Count() == 0) {

                        } else {
                            AllGoodList.get(i).getGoods_list().get(j).setGoods_Count(0);
                        }

                    }
                }
                // Recommended and favourite items carry their own counts and are cleared
                // separately.
                for (int j = 0; j < RecommendingGoodsList.size(); j++) {
                    if (RecommendingGoodsList.get(j).getRecGood_Count() == 0) {

                    } else {
                        RecommendingGoodsList.get(j).setRecGood_Count(0);
                    }

                }
                for (int j = 0; j < mFavListInfo.size(); j++) {
                    if (mFavListInfo.get(j).getFavGood_Count() == 0) {

                    } else {
                        mFavListInfo.get(j).setFavGood_Count(0);
                    }

                }
                // Every adapter over the shared lists is refreshed; mAdapter is already set
                // because CreateView runs at the end of the constructor, before any click can
                // happen.
                mRecAdapter.notifyDataSetChanged();
                FavAdpter.notifyDataSetChanged();
                mleftlistAdpter.notifyDataSetChanged();
                mGoodListadpter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(273);
                dismiss();
            }
        });
        this.setOutsideTouchable(true);

        // Touches on the root view are all consumed; releasing above the top edge of pop_layout
        // closes the popup.
        view.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // With pop_layout's top at 600, a release at y 400 dismisses and a release at y
                // 700 does not.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });


        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup take key events such as back.
        this.setFocusable(true);
        // Translucent black backdrop with alpha 0xb0 of 0xff behind the content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);


        // Runs last, so the adapter receives the filled GoodList and the shared references.
        CreateView();
    }


    /**
     * Creates the list adapter from the fields set in the constructor and attaches it to
     * popCar_List.
     */
    private void CreateView() {

        popCar_List = (ListView) view.findViewById(R.id.popCar_List);


        mAdapter = new PopCarListAdpter(mContext, AllGoodList, GoodList, handler, mRecAdapter, FavAdpter, mleftlistAdpter, mGoodListadpter, RecommendingGoodsList, mFavListInfo);
        popCar_List.setAdapter(mAdapter);


    }

}
