/*
 * Shows the user's favourited goods, fetched page by page with the stored token and coordinates,
 * and lets a long press remove one after a confirm dialog. Each successful page is appended to a
 * shared list that the one adapter, the item click handlers and the removal callback all read.
 * After each page, the pull layout's refresh and load-more listeners are reinstalled according to
 * whether the server reports more pages. A refresh clears the list and restarts at page 1, and a
 * load-more asks for the next page. The isRefresh and isPull flags tell the reply which pull
 * gesture to finish, and a failed load-more steps currPage back.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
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
import draberia.jpyinglian.com.littlerocket_cus.adapter.FavGoodListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.FavGoodGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.FavGoodItemsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.FavGoodPageInfo;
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
 * Paged list of favourited goods, 10 per page. RGoodListItemInfo accumulates every loaded page and
 * is what the adapter and the click handlers index into.
 */
public class FavGoodListActivity extends AppCompatActivity {

    @ViewInject(R.id.FavGoodListAct_Actionbar_backIcon)
    private ImageView FavGoodListAct_Actionbar_backIcon;
    @ViewInject(R.id.FavGoodListAct_pullView)
    private PullToRefreshLayout FavGoodListAct_pullView;
    @ViewInject(R.id.FavGoodListAct_List)
    private PullableListView FavGoodListAct_List;
    @ViewInject(R.id.loadstate_tv)
    private TextView loadstate_tv;
    @ViewInject(R.id.favshoplist_EmptyTv)
    private TextView favshoplist_EmptyTv;
    /**
     * Null until the first non-empty page, then created once and afterwards only notified. The
     * pull listeners and the long-press removal that call it are installed only after it exists.
     */
    FavGoodListAdapter mAdapter;
    /**
     * Page number, starting at 1, sent as curpage: onRefresh resets it to 1, onLoadMore adds one,
     * and a failed load-more takes one away.
     */
    private int currPage = 1;
    private boolean isF = true;
    /**
     * True from a load-more until the next refresh. It decides whether a reply finishes the
     * load-more footer and whether a failure steps the page back.
     */
    private boolean isPull = false;
    /**
     * True from a refresh until the next load-more; when true, a successful reply finishes the
     * refresh header.
     */
    private boolean isRefresh = false;
    private String latitude;
    private String lontitude;
    SharedPreferences mSharedPreferences;
    /**
     * Login token read once from userInfo, with an empty string as the default when none was
     * stored.
     */
    private String Token;
    private ArrayList<FavGoodItemsInfo> RGoodListItemInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_good_list);
        // Fills the @ViewInject fields; it must run after setContentView and before the back icon
        // is used.
        x.view().inject(this);
        mSharedPreferences = this.getSharedPreferences("userInfo",MODE_PRIVATE);
        Token = mSharedPreferences.getString("Token","");
        latitude = mSharedPreferences.getString("latitude","");
        lontitude = mSharedPreferences.getString("lontitude","");
        FavGoodListAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavGoodListActivity.this.finish();
            }
        });
        // The initial load of page 1 runs with both flags false, so its reply finishes neither
        // pull gesture.
        mFavGoodListHttpRequest(""+currPage);
    }

    /**
     * Requests one page of 10 with the token and coordinates. A reply with a result appends to
     * RGoodListItemInfo and rewires the list and pull listeners; any other outcome goes to
     * onFaild.
     */
    private void mFavGoodListHttpRequest(String curpage){
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.member_favorites.myGoodsFavorites.get");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("pagesize", "10");
        requestParams.addBodyParameter("curpage", curpage);
        requestParams.addBodyParameter("longitude", lontitude);
        requestParams.addBodyParameter("latitude", latitude);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The reply is made a string by concatenation and parsed as FavGoodGson.
                FavGoodGson goodListGson = gson.fromJson(""+result,FavGoodGson.class);
                // 出错的回复（如登录失效）没有 result：按请求失败处理
                if (goodListGson.getResult() == null) {
                    onFaild(result);
                    return;
                }
                ArrayList<FavGoodItemsInfo> GoodListItemInfo = goodListGson.getResult().getItems();
                // A page with null items appends nothing, but the rest still runs, so the empty
                // check below sees only earlier pages.
                if(GoodListItemInfo != null){
                    for(int i = 0; i<GoodListItemInfo.size(); i++){
                        RGoodListItemInfo.add(GoodListItemInfo.get(i));
                    }
                }
                // Empty only when no page so far has given items, for example a first page with
                // none, or a refresh that returns none. In that case the pull layout is hidden and
                // the empty text shown.
                if(RGoodListItemInfo.size() == 0){
                    FavGoodListAct_pullView.setVisibility(View.GONE);
                    favshoplist_EmptyTv.setVisibility(View.VISIBLE);
                }else{
                    FavGoodListAct_pullView.setVisibility(View.VISIBLE);
                    favshoplist_EmptyTv.setVisibility(View.GONE);
                    // The adapter over the shared list is built once and told of each later page,
                    // so the list keeps its scroll position. New click listeners are installed on
                    // every page; each one reads from the same shared list.
                    if (mAdapter == null) {
                        mAdapter = new FavGoodListAdapter(FavGoodListActivity.this,RGoodListItemInfo);
                        FavGoodListAct_List.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    FavGoodListAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(FavGoodListActivity.this,ShopActivity.class);
                            // The clicked position indexes RGoodListItemInfo directly, and that
                            // goods' store_id goes to ShopActivity together with Type=Fav.
                            intent.putExtra("store_id",RGoodListItemInfo.get(position).getStore_id());
                            intent.putExtra("Type","Fav");
                            startActivity(intent);
                        }
                    });
                    FavGoodListAct_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FavGoodListActivity.this);
                            builder.setMessage("是否立即取消收藏该商品");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mRemoveFavHttpRequest(RGoodListItemInfo.get(position).getGoods_id(),position);
                                }
                            });
                            builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            // Returning true consumes the long press, so no ordinary item click
                            // follows it.
                            return true;
                        }
                    });


                    FavGoodPageInfo mPageInfo = goodListGson.getResult().getPage_data();
                    // hasmore picks which listener pair is installed; both pairs refresh the same
                    // way and differ only in load-more.
                    if(mPageInfo.isHasmore()){
                        //如果有更多的页面，设置下拉刷新、上滑加载机制
                        FavGoodListAct_pullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                isRefresh = true;
                                isPull = false;
                                currPage = 1;//刷新一定为第一页
                                // The list is emptied and the adapter notified before the request,
                                // so the old rows vanish at once and page 1 is appended to an
                                // empty list.
                                RGoodListItemInfo.clear();
                                mAdapter.notifyDataSetChanged();
                                //调用个人收藏网络请求接口查询数据
                                mFavGoodListHttpRequest(""+currPage);
                            }
                            @Override
                            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                isPull = true;//设置上拉状态为true
                                isRefresh = false;
                                // For example, after pages 1 and 2, currPage becomes 3 and the
                                // reply appends page 3.
                                currPage += 1;//加载下一页
                                //调用个人收藏网络请求接口查询数据
                                mFavGoodListHttpRequest(""+currPage);
                            }
                        });
                    }else{
                        // With no more pages, the footer text says all is loaded, and load-more
                        // below finishes at once without sending a request.
                        loadstate_tv.setText("已经全部加载完成");
                        FavGoodListAct_pullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                isRefresh = true;
                                isPull = false;
                                currPage = 1;//刷新一定为第一页
                                RGoodListItemInfo.clear();
                                mAdapter.notifyDataSetChanged();
                                //调用个人收藏网络请求接口查询数据
                                mFavGoodListHttpRequest(""+currPage);
                            }
                            @Override
                            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                isPull = true;//设置上拉状态为true
                                isRefresh = false;
                                currPage += 1;
                                //如果没有更多的页面，设置下拉刷新、上滑不加载机制
                                FavGoodListAct_pullView.loadmoreFinish(0,false);
                            }
                        });
                    }

                    // Only the gesture behind this reply is finished: a refresh stops its header,
                    // and a load-more stops its footer and passes whether more pages remain. The
                    // flags are not cleared here; the next gesture sets both afresh.
                    if(isRefresh){
                        FavGoodListAct_pullView.refreshFinish(0);
                    }
                    if(isPull){
                        if(mPageInfo.isHasmore()){
                            FavGoodListAct_pullView.loadmoreFinish(0,true);
                        }else {
                            FavGoodListAct_pullView.loadmoreFinish(0,false);
                        }

                    }

                }
            }

            @Override
            public void onFaild(Object error) {
                // 请求失败：提示，收起下拉或上拉，上拉的页码退回
                Toast.makeText(FavGoodListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                FavGoodListAct_pullView.refreshFinish(1);
                if (isPull) {
                    // For example, a failed request for page 3 sets currPage back to 2, so the
                    // next load-more asks for page 3 again.
                    currPage -= 1;
                    FavGoodListAct_pullView.loadmoreFinish(1, true);
                }
            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });

    }

    /**
     * Posts a delete for one goods id, with type goods and the token. position is used only to
     * find the item at call time.
     */
    private void mRemoveFavHttpRequest(String goodId, final int position){
        // 记下要删的商品本身：回复到达前列表可能已刷新或加长
        final FavGoodItemsInfo item = RGoodListItemInfo.get(position);
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("fav_ids",goodId);
        requestParams.addBodyParameter("method", "mk.member_favorites.delBatchFavorites.post");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("type", "goods");
        // Sent through BaseRequest.mRequest, while the page load uses mGetRequest.
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mjsonb = new JSONObject(""+result);
                    // The server's msg is shown whatever the code, but only code 1 changes the
                    // list. A reply that is not JSON, or that lacks code or msg, lands in the
                    // catch and shows the generic failure toast.
                    if(mjsonb.getInt("code") == 1 ){
                        Toast.makeText(FavGoodListActivity.this,mjsonb.getString("msg"),Toast.LENGTH_SHORT).show();
                        // The confirmed goods is removed wherever it now stands. The adapter is
                        // notified straight after, so the list stays in step.
                        RGoodListItemInfo.remove(item);
                        // Removing the last item hides the pull layout and shows the empty text,
                        // as an empty first page would.
                        if(RGoodListItemInfo.size() == 0){
                            FavGoodListAct_pullView.setVisibility(View.GONE);
                            favshoplist_EmptyTv.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(FavGoodListActivity.this,mjsonb.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FavGoodListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaild(Object error) {
                // A network failure leaves the list and adapter unchanged.
                Toast.makeText(FavGoodListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        // Registered on each resume; the matching unregister is in onStop.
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
