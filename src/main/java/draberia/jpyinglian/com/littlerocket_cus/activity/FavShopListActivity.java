/*
 * Shows the signed-in user's favourite shops as a paged list, using the token and coordinates
 * cached in the "userInfo" preferences. onCreate reads those values and requests page 1. Each
 * successful reply is appended to the shared RShopListItemInfo list, which the adapter displays.
 * The pull layout's refresh and load-more callbacks set isRefresh or isPull and currPage before
 * sending the next request, and the reply handlers read those flags to close the right spinner. A
 * long press asks for confirmation, then sends a removal request that drops the shop from the same
 * list when the server answers with code 1.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.FavShopListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopPageShopListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopPageShopListItems;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopPageShopListPageDate;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.PullToRefreshLayout;
import draberia.jpyinglian.com.littlerocket_cus.utils.pullableview.PullableListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收藏的商店页面
 */
public class FavShopListActivity extends AppCompatActivity {


    /**
     * Wraps the list and is hidden whenever the accumulated list is empty; its refreshFinish and
     * loadmoreFinish calls end the pull gestures.
     */
    @ViewInject(R.id.FavShopList_pullView)
    private PullToRefreshLayout FavShopList_pullView;

    /**
     * Footer text, set to the all-loaded message once a reply reports no further pages.
     */
    @ViewInject(R.id.loadstate_tv)
    private TextView loadstate_tv;

    @ViewInject(R.id.FavShopListAct_List)
    private PullableListView FavShopListAct_List;

    //空布局 favgoodlist_EmptyTv
    @ViewInject(R.id.favgoodlist_EmptyTv)
    private TextView favgoodlist_EmptyTv;

    //Actionbar
    @ViewInject(R.id.FavShopListAct_Actionbar_backIcon)
    private ImageView FavShopListAct_Actionbar_backIcon;

    //当前页码
    private int currPage = 1;

    private boolean isF = true;

    /**
     * Created on the first non-empty reply and null before that; the refresh and load-more
     * listeners are only installed after it exists, so they can call it without a check.
     */
    FavShopListAdapter mAdapter;

    //下拉加载和刷新是处理变量
    private boolean isPull = false;
    /**
     * These two flags record which gesture, if any, started the current request; both are false
     * for the first load from onCreate, so neither spinner is closed for it.
     */
    private boolean isRefresh = false;

    //缓存信息
    SharedPreferences mSharedPreferences;
    /**
     * Token and coordinates are read once in onCreate and sent with every request; a missing key
     * yields an empty string.
     */
    private String Token;
    private String longitude;
    private String latitude;

    //接收请求回来的数据
    private ArrayList<ShopPageShopListItems> RShopListItemInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_shop_list);
        x.view().inject(FavShopListActivity.this);
        // Preferences must be read after injection and before the first request, since the request
        // body uses these values.
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Token = mSharedPreferences.getString("Token", "");
        longitude = mSharedPreferences.getString("lontitude", "");
        latitude = mSharedPreferences.getString("latitude", "");

        FavShopListAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavShopListActivity.this.finish();
            }
        });

        // currPage is 1 here, so the first request sends curpage "1".
        mFavShopListHttpRequest(currPage + "");
    }

    /**
     * 加载店铺的数据
     *
     * @param curPage
     */
    private void mFavShopListHttpRequest(final String curPage) {
        // Page size is fixed at 10 and curpage is sent as the string form of the page number.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.member_favorites.myStoresFavorites.get");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("pagesize", "10");
        requestParams.addBodyParameter("curpage", curPage);
        requestParams.addBodyParameter("longitude", longitude);
        requestParams.addBodyParameter("latitude", latitude);

        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long current) {

            }

            @Override
            public void onSuccess(Object object) {
                //使用Gson解析网络文件
                Gson gson = new Gson();
                // The reply object is turned into a string by concatenation before Gson parses it
                // into the list wrapper.
                ShopPageShopListGson shopListGson = gson.fromJson(object + "", ShopPageShopListGson.class);
                // 出错的回复（如登录失效）没有 result：按请求失败处理
                if (shopListGson.getResult() == null) {
                    onFaild(object);
                    return;
                }
                //获取门店列表信息
                ArrayList<ShopPageShopListItems> ShopListItemInfo = shopListGson.getResult().getItems();
                // A null item list leaves the accumulated list as it was, so an empty page still
                // falls through to the empty check below.
                if (ShopListItemInfo != null) {
                    //获取的数据整合分页的数据
                    for (int i = 0; i < ShopListItemInfo.size(); i++) {
                        // Pages accumulate in order: after pages 1 and 2 of 10 shops each, the
                        // list holds 20 and the adapter shows all of them.
                        RShopListItemInfo.add(ShopListItemInfo.get(i));
                    }
                }

                // The empty view depends on the whole accumulated list, not on this page; an empty
                // page 3 after 20 loaded shops still shows the list.
                if (RShopListItemInfo.size() == 0) {
                    //显示默认数据
                    FavShopList_pullView.setVisibility(View.GONE);
                    favgoodlist_EmptyTv.setVisibility(View.VISIBLE);
                } else {
                    //显示具体数据
                    FavShopList_pullView.setVisibility(View.VISIBLE);
                    favgoodlist_EmptyTv.setVisibility(View.GONE);


                    // The adapter over the shared list is built once and told of each later page,
                    // so the list keeps its scroll position; the click listeners are set again
                    // each time and read RShopListItemInfo at tap time.
                    if (mAdapter == null) {
                        mAdapter = new FavShopListAdapter(FavShopListActivity.this, RShopListItemInfo);
                        FavShopListAct_List.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    FavShopListAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view,
                                                int i, long l) {
                            // A tap opens the shop only when distance minus delivery range is at
                            // most zero. For example, distance "1.2" and range "3" give -1.8, so
                            // ShopActivity opens; distance "5" and range "3" give 2, so nothing
                            // happens.
                            if (Float.parseFloat(RShopListItemInfo.get(i).getDistance()) - Float.parseFloat(RShopListItemInfo.get(i).getDistribution_range()) <= 0) {
                                Intent intent = new Intent(FavShopListActivity.this, ShopActivity.class);
                                // ShopActivity receives the shop's store_id under the "store_id"
                                // extra.
                                intent.putExtra("store_id", RShopListItemInfo.get(i).getStore_id());
                                startActivity(intent);
                            }

                        }
                    });

                    FavShopListAct_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FavShopListActivity.this);
                            builder.setMessage("是否立即取消收藏该商店");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The position captured at the long press is passed on;
                                    // mRemoveFavHttpRequest reads the shop at that index at once,
                                    // before its request goes out.
                                    mRemoveFavHttpRequest(RShopListItemInfo.get(i).getStore_id(), i);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create().show();
                            return true;
                        }
                    });

                    //获取分页数据
                    final ShopPageShopListPageDate mPageInfo = shopListGson.getResult().getPage_data();

                    // While more pages exist, load-more advances currPage and requests that page;
                    // the reply is appended to the list.
                    if (mPageInfo.isHasmore()) {
                        //加载更多
                        FavShopList_pullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                isRefresh = true;
                                isPull = false;

                                // Refresh restarts from page 1, whichever page had been reached.
                                currPage = 1;

                                // The list is cleared before the page 1 request goes out and the
                                // adapter is told at once.
                                RShopListItemInfo.clear();
                                mAdapter.notifyDataSetChanged();

                                //刷新，再次发起请求
                                mFavShopListHttpRequest(currPage + "");

                            }

                            @Override
                            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                isPull = true;
                                isRefresh = false;

                                currPage++;
                                mFavShopListHttpRequest(currPage + "");
                            }
                        });

                    } else {
                        // On the last page, load-more sends no request and closes its spinner at
                        // once with false.
                        loadstate_tv.setText("已经全部加载完成");
                        FavShopList_pullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                isRefresh = true;
                                isPull = false;

                                currPage = 1;

                                RShopListItemInfo.clear();
                                mAdapter.notifyDataSetChanged();

                                //刷新，再次发起请求
                                mFavShopListHttpRequest(currPage + "");

                            }

                            @Override
                            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                isPull = true;
                                isRefresh = false;

                                currPage++;
                                FavShopList_pullView.loadmoreFinish(0, false);

                            }
                        });

                    }

                    //下拉刷新
                    if (isRefresh) {
                        // Closes the refresh spinner with 0 on success; onFaild passes 1 to the
                        // same call.
                        FavShopList_pullView.refreshFinish(0);
                    }
                    // The load-more spinner is closed with this reply's hasmore flag, so further
                    // pulling can continue or stop.
                    if (isPull) {
                        if (mPageInfo.isHasmore()) {
                            FavShopList_pullView.loadmoreFinish(0, true);
                        } else {
                            FavShopList_pullView.loadmoreFinish(0, false);
                        }
                    }
                }
            }

            @Override
            public void onFaild(Object object) {
                // 请求失败：提示，收起下拉或上拉，上拉的页码退回
                Toast.makeText(FavShopListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                // refreshFinish(1) runs on every failure, including the first load, which started
                // no refresh.
                FavShopList_pullView.refreshFinish(1);
                if (isPull) {
                    // Rolls the page back so a retry asks for the same page: a failed load-more
                    // that moved currPage from 2 to 3 returns it to 2, and the next pull requests
                    // page 3 again.
                    currPage -= 1;
                    FavShopList_pullView.loadmoreFinish(1, true);
                }
            }
        });
    }

    private void mRemoveFavHttpRequest(String id, final int position) {
        // 记下要删的店铺本身：回复到达前列表可能已刷新或加长
        final ShopPageShopListItems item = RShopListItemInfo.get(position);
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        // Only one shop id is sent in fav_ids, with type "store" selecting shop favourites.
        requestParams.addBodyParameter("fav_ids", id);
        requestParams.addBodyParameter("method", "mk.member_favorites.delBatchFavorites.post");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("type", "store");
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long current) {

            }

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject mjsonb = new JSONObject(object + "");
                    // Only code 1 changes the list; any other code just shows the server's msg.
                    if (mjsonb.getInt("code") == 1) {
                        Toast.makeText(FavShopListActivity.this, mjsonb.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Removes the confirmed shop only when code is 1, wherever it now stands.
                        RShopListItemInfo.remove(item);
                        // Removing the last shop switches to the empty view, the same way an empty
                        // first load does.
                        if (RShopListItemInfo.size() == 0) {
                            FavShopList_pullView.setVisibility(View.GONE);
                            favgoodlist_EmptyTv.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(FavShopListActivity.this, mjsonb.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FavShopListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaild(Object object) {
                Toast.makeText(FavShopListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        //判断一些极光那一操作
        super.onResume();
        // JPush is told of resume here and of pause in onPause, so the two calls stay paired.
        JPushInterface.onResume(this);
        // The message receiver is registered on every resume and unregistered in onStop.
        BoardCastUtils.registerMessageReceiver(this);

    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
