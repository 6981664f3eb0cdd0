/*
 * Drives a product search screen. On creation it loads five hot-search labels over the network and
 * reads the stored search history from the local database. Any text put into the search box,
 * whether typed or copied from a hot label or a history row, fires a paged goods search. The text
 * watcher, the pull-to-refresh listeners and the request callback share crruPage and mListInfo: an
 * edit resets both to page 1 and an empty list, each successful reply appends its items, and
 * load-more raises the page before asking for the next one. Tapping a result opens the goods
 * detail screen only when the item lies within its delivery range, and a result code of 300 coming
 * back reloads the history and clears the box.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.App;
import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.SearActHSNameListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.SearchActListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.db.SearchNameKind;
import draberia.jpyinglian.com.littlerocket_cus.gson.SearchActHotSearchTypeGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.SearchActHotSearchTypeResultInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.SearchActSearchListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.SearchActSearchListItemsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.SearchActSearchListPageInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.SearchActSearchListResult;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.PullToRefreshLayout;
import draberia.jpyinglian.com.littlerocket_cus.utils.pullableview.PullableListView;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*
* 搜索Activity
*
* */

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.SearchAct_Actionbar_backIcon)
    private ImageView SearchAct_Actionbar_backIcon;

    @ViewInject(R.id.SearchAct_etSearch)
    private EditText SearchAct_etSearch;

    @ViewInject(R.id.SearchAct_ivDeleteText)
    private ImageView SearchAct_ivDeleteText;

    @ViewInject(R.id.SearchAct_hotType1)
    private TextView SearchAct_hotType1;

    @ViewInject(R.id.SearchAct_hotType2)
    private TextView SearchAct_hotType2;

    @ViewInject(R.id.SearchAct_hotType3)
    private TextView SearchAct_hotType3;

    @ViewInject(R.id.SearchAct_hotType4)
    private TextView SearchAct_hotType4;

    @ViewInject(R.id.SearchAct_hotType5)
    private TextView SearchAct_hotType5;

    @ViewInject(R.id.SearchAct_HistoryList)
    private ListView SearchAct_HistoryList;

    @ViewInject(R.id.SearchAct_Mainlayout)
    private PercentLinearLayout SearchAct_Mainlayout;

    @ViewInject(R.id.SearchAct_searchList)
    private PullableListView SearchAct_searchList;

    @ViewInject(R.id.searchAct_mPull_Layout)
    private PullToRefreshLayout searchAct_mPull_Layout;

    @ViewInject(R.id.loadstate_tv)
    private TextView loadstate_tv; // 加载状态提示

    @ViewInject(R.id.pullup_icon)
    private ImageView pullup_icon; // 加载更多图片

    /**
     * Assigned in mHSListInit from the App's DAO config, and assigned again each time that method
     * runs.
     */
    DbManager db; // 数据库操作对象
    SharedPreferences mSharedPreferences;

    /**
     * Both coordinates are read once in onCreate from the "userInfo" preferences, default to empty
     * strings, and are sent with every search request.
     */
    private String longitude; // 经度
    private String latitude; // 纬度

    /**
     * Starts true and turns false on the first pull-down refresh; from then on each successful
     * reply also calls refreshFinish, which earlier replies skip.
     */
    private boolean isFirst = true; // 标识是否第一次进入加载

    /**
     * One-based page last requested for the current keyword: edits and refresh reset it to 1,
     * load-more raises it, and a failed page request can step it back.
     */
    private int crruPage = 1; // 当前加载表单页数
    /**
     * Items gathered over every page loaded for the current keyword; the result adapter and the
     * item-click handler both index into it by list position.
     */
    private ArrayList<SearchActSearchListItemsInfo> mListInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        x.view().inject(this);
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The longitude is read under the key "lontitude", so whatever stores it has to use that
        // same spelling.
        longitude = mSharedPreferences.getString("lontitude", "");
        latitude = mSharedPreferences.getString("latitude", "");
        SearchAct_Actionbar_backIcon.setOnClickListener(this);
        // The request is asynchronous, so the hot labels stay empty and have no click listeners
        // until its reply arrives.
        mHotSearchTypeHttpRequest();  // 构造热门搜索分类请求对象
        set_eSearch_TextChanged();  // 设置搜索框值的变化监听
        // The history list is filled from the database directly and does not wait for the network.
        mHSListInit(); // 初始化历史记录搜索
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SearchAct_Actionbar_backIcon:
                finish();
                break;
        }
    }

    // 热门分类搜索请求对象
    private void mHotSearchTypeHttpRequest(){
        // Only the method name is sent, and this request goes through mRequest, while searches go
        // through mGetRequest.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.goods.hotSearch.get");
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long current) {

            }

            // 热门分类搜索成功
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // Concatenating with an empty string turns the callback object into the JSON text
                // that Gson parses.
                SearchActHotSearchTypeGson mGson = gson.fromJson(""+result, SearchActHotSearchTypeGson.class);
                ArrayList<SearchActHotSearchTypeResultInfo> mInfo = mGson.getResult();
                // The first five result entries fill the five labels by index, one label each.
                SearchAct_hotType1.setText(mInfo.get(0).getName());
                SearchAct_hotType2.setText(mInfo.get(1).getName());
                SearchAct_hotType3.setText(mInfo.get(2).getName());
                SearchAct_hotType4.setText(mInfo.get(3).getName());
                SearchAct_hotType5.setText(mInfo.get(4).getName());
                // Copying a label's text into the search box fires the text watcher, so tapping a
                // label runs a search for that word.
                SearchAct_hotType1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchAct_etSearch.setText(SearchAct_hotType1.getText());
                    }
                });
                SearchAct_hotType2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchAct_etSearch.setText(SearchAct_hotType2.getText());
                    }
                });
                SearchAct_hotType3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchAct_etSearch.setText(SearchAct_hotType3.getText());
                    }
                });
                SearchAct_hotType4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchAct_etSearch.setText(SearchAct_hotType4.getText());
                    }
                });
                SearchAct_hotType5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchAct_etSearch.setText(SearchAct_hotType5.getText());
                    }
                });
            }

            // 热门分类搜索失败
            @Override
            public void onFaild(Object error) {

            }
        });
    }

    // 设置搜索框文字内容变化监听
    private void set_eSearch_TextChanged(){
        // 点击清空文字内容
        SearchAct_ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text goes through the watcher's zero-length branch, which brings back the
                // main layout and hides the results.
                SearchAct_etSearch.setText("");
            }
        });

        SearchAct_etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当文本框中的内容长度为0
                if(s.length() == 0){
                    // No request is sent here, and earlier items stay in mListInfo until the next
                    // non-empty edit clears them.
                    SearchAct_Mainlayout.setVisibility(View.VISIBLE);
                    SearchAct_searchList.setVisibility(View.GONE);
                    searchAct_mPull_Layout.setVisibility(View.GONE);
                }else {
                   // 当文本框中的内容不为空，获取搜索的值，在此基础上构造请求对象
                    SearchAct_Mainlayout.setVisibility(View.GONE);
                    // Each edit to the search text restarts paging at page 1 with an empty list
                    // and sends a request straight away, so every keystroke issues its own
                    // request; a reply for an earlier text is dropped.
                    crruPage = 1; // 当前页数置1
                    // Clearing before notifying makes the shown list empty while the new request
                    // is pending.
                    mListInfo.clear(); // 清空数据对象集合
                    // The result adapter is set only after the first successful reply, so until
                    // then there is nothing to notify.
                    if (SearchAct_searchList.getAdapter() != null) {
                        ((BaseAdapter) SearchAct_searchList.getAdapter()).notifyDataSetChanged();
                    }
                    // 根据设置的搜索值，进行请求当前搜索关键字的商品
                    mSearchResultHttpRequest(s.toString(), crruPage);
                }
            }
        });
    }

    // 构造搜索商品信息请求对象
    private void mSearchResultHttpRequest(final String s, final int Page){
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        // Sort key and order are fixed at "1" and pages hold 10 items, so page n covers items
        // 10(n-1)+1 to 10n; page 3, for example, covers items 21 to 30.
        requestParams.addBodyParameter("key", "1");
        requestParams.addBodyParameter("order", "1");
        requestParams.addBodyParameter("keyword", s);
        requestParams.addBodyParameter("pagesize", "10");
        requestParams.addBodyParameter("curpage", ""+Page);
        requestParams.addBodyParameter("longitude", longitude);
        requestParams.addBodyParameter("latitude", latitude);
        requestParams.addBodyParameter("method", "mk.goods.searchGoodsList.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long current) {

            }

            // 请求当前关键字商品信息成功
            @Override
            public void onSuccess(Object result) {
                // 搜索框已改：这是旧关键字的回复，丢弃
                if (!s.equals(SearchAct_etSearch.getText().toString())) {
                    return;
                }
                Gson gson = new Gson();
                // 获取请求后的结果
                SearchActSearchListGson mGson = gson.fromJson(""+result, SearchActSearchListGson.class);
                SearchActSearchListResult GsonResult = mGson.getResult();
                ArrayList<SearchActSearchListItemsInfo> ItemsInfoList = GsonResult.getItems();
                SearchActSearchListPageInfo mPageInfo = GsonResult.getPage_data();
                // Both listeners are installed again on every reply, so the pull layout always
                // follows the hasmore flag of the last page received.
                if(!mPageInfo.isHasmore()){
                    // 当hasmore为false，表示当前为最后一页
                    loadstate_tv.setText("\u5df2\u7ecf\u5168\u90e8\u52a0\u8f7d\u5b8c\u6bd5");
                    // On the last page the pull-up icon hides and the status text switches to a
                    // fixed message.
                    pullup_icon.setVisibility(View.GONE);
                    searchAct_mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                            // A pull-down marks isFirst false, so this reply and later ones close
                            // the refresh header, and it restarts at page 1 with whatever the box
                            // holds now.
                            isFirst = false;
                            crruPage = 1;
                            mListInfo.clear(); // 清空数据对象集合
                            ((BaseAdapter) SearchAct_searchList.getAdapter()).notifyDataSetChanged();
                            mSearchResultHttpRequest(SearchAct_etSearch.getText().toString(), 1);
                        }

                        @Override
                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                            // With no more pages, load-more closes the footer at once and shows a
                            // toast without sending any request.
                            pullToRefreshLayout.loadmoreFinish(0, false);
                            Toast.makeText(SearchActivity.this, "\u5df2\u7ecf\u5168\u90e8\u52a0\u8f7d\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    searchAct_mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                            isFirst = false;
                            crruPage = 1;
                            mListInfo.clear(); // 清空数据对象集合
                            ((BaseAdapter) SearchAct_searchList.getAdapter()).notifyDataSetChanged();
                            mSearchResultHttpRequest(SearchAct_etSearch.getText().toString(), 1);
                        }

                        @Override
                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                            // 还有更多数据，请求下一页
                            crruPage++;
                            // The page is raised before the request, so after page 2 loads,
                            // load-more asks for page 3. It reuses s, the keyword this reply
                            // belongs to, while refresh reads the box.
                            mSearchResultHttpRequest(s, crruPage);
                        }
                    });
                }
                // 将每次分页加载的数据add到大集合中
                for (int i = 0; i < ItemsInfoList.size(); i++) {
                    // New items are appended after the earlier pages in the order the server
                    // returned them.
                    mListInfo.add(ItemsInfoList.get(i));
                }
                // The pull layout and list are shown only when at least one item has been gathered
                // across the pages.
                if(mListInfo.size() > 0){
                    searchAct_mPull_Layout.setVisibility(View.VISIBLE);
                    SearchAct_searchList.setVisibility(View.VISIBLE);
                }else {
                    searchAct_mPull_Layout.setVisibility(View.GONE);
                    SearchAct_searchList.setVisibility(View.GONE);
                }
                // A new adapter is built over the whole of mListInfo on every successful reply.
                SearchActListAdapter mAdapter = new SearchActListAdapter(SearchActivity.this, mListInfo);
                SearchAct_searchList.setAdapter(mAdapter);
                SearchAct_searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Distance minus delivery range must be at most zero. For example, distance
                    // "2.5" with range "3.0" gives -0.5 and opens the detail screen, while "3.5"
                    // with "3.0" gives 0.5 and the tap does nothing.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 判断当前商品距离是否在配送范围内
                        if ((Float.parseFloat(mListInfo.get(position).getDistance()) - (Float.parseFloat(mListInfo.get(position).getDistribution_range()))) <= 0) {
                            // 当(距离-配送范围 <= 0)，当前商品满足配送要求，可进行商品详情跳转
                            Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                            // Alongside the item fields, the detail screen gets the "searchAdd"
                            // flag and the keyword s that produced this list.
                            intent.putExtra("searchAdd", "true");
                            intent.putExtra("goodName", mListInfo.get(position).getGoods_name()); // 商品名称
                            intent.putExtra("goodId", mListInfo.get(position).getGoods_id()); // 商品id
                            intent.putExtra("goodImg", mListInfo.get(position).getGoods_image_url()); // 商品图片
                            intent.putExtra("goodPrice", mListInfo.get(position).getGoods_price()); // 商品价格
                            intent.putExtra("goodsaleNum", mListInfo.get(position).getGoods_salenum()); // 销售量
                            intent.putExtra("goodJS", mListInfo.get(position).getGoods_jingle()); // 商品精简标签
                            intent.putExtra("goodUnit", mListInfo.get(position).getGoods_unit()); // 商品单位
                            intent.putExtra("goodIsFav", mListInfo.get(position).getIs_favorites()); // 商品收藏状态
                            intent.putExtra("store_id", mListInfo.get(position).getStore_id()); // 店铺id
                            intent.putExtra("searchName", s); // 当前商品搜索关键字
                            // onActivityResult acts on the returned result code 300, not on this
                            // request code.
                            startActivityForResult(intent, 300);
                        }
                    }
                });
                // Skipped for the plain searches that run before any pull-down, since no refresh
                // header is open then.
                if(!isFirst){
                    searchAct_mPull_Layout.refreshFinish(0);
                }
                // 上拉加载完成通知底部布局
                searchAct_mPull_Layout.loadmoreFinish(0, mPageInfo.isHasmore());
            }

            // 请求当前关键字商品信息失败
            @Override
            public void onFaild(Object error) {
                // 提示，收起下拉或上拉；没加载到的那一页页码退回
                Toast.makeText(SearchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                // Both the refresh and load-more states close with code 1, whichever gesture
                // started the request.
                searchAct_mPull_Layout.refreshFinish(1);
                searchAct_mPull_Layout.loadmoreFinish(1, true);
                // Example: load-more raised crruPage to 3 and page 3 fails, so crruPage goes back
                // to 2 and the next load-more asks for 3 again. Page 1 failures change nothing,
                // and neither does a stale failure once crruPage has moved on.
                if (Page > 1 && Page == crruPage) {
                    crruPage -= 1;
                }
            }
        });
    }

    // 初始化历史搜索记录
    private void mHSListInit(){
        // The database handle is taken from the App's DAO config, so the activity depends on the
        // application context being App.
        db = x.getDb(((App) getApplicationContext()).getDaoConfig());
        try {
            // Every stored history row is loaded, with no limit and no filter.
            ArrayList<SearchNameKind> mHSNameInfo = (ArrayList<SearchNameKind>) db.
                    selector(SearchNameKind.class).findAll();
            final ArrayList<SearchNameKind> mHSNameInfoReversed = new ArrayList<>();
            // When findAll gives null, no adapter is set and the list keeps whatever it showed
            // before.
            if (mHSNameInfo != null) {
                // Rows are shown in reverse of the order findAll returns them, so rows A, B, C
                // display as C, B, A.
                for (int i = mHSNameInfo.size()-1; i >= 0 ; i--) {
                    mHSNameInfoReversed.add(mHSNameInfo.get(i));
                }
                SearActHSNameListAdapter mHsadapter = new SearActHSNameListAdapter(this, mHSNameInfoReversed);
                SearchAct_HistoryList.setAdapter(mHsadapter);
                // 点击搜索历史关键字，获取当前点击文本内容，并且显示该历史商品列表
                SearchAct_HistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Setting the text fires the watcher, which runs a search for the tapped
                        // history word.
                        SearchAct_etSearch.setText("" + mHSNameInfoReversed.get(position).getSearchName());
                    }
                });
            }
        } catch (DbException e) {
            // Database errors are only printed, and the history list stays as it was.
            e.printStackTrace();
        }
    }

    // Activity返回回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads history from the database and empties the box, which through the watcher hides
        // the results and shows the main layout.
        if (resultCode == 300) {
            // 刷新搜索历史并清空搜索框
            mHSListInit();
            SearchAct_etSearch.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told of resume here and of pause in onPause.
        JPushInterface.onResume(this);
        // The message receiver is registered on each resume and unregistered in onStop.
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
