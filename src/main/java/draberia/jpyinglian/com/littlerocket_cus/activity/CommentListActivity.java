/*
 * Loads a product's comments from the server eight per page, using the goods id passed in the
 * intent. Every page is appended to one shared list that a single adapter displays.
 * Pull-to-refresh resets to page 1 and clears the list, and pull-up asks for the next page. After
 * each successful response the pull listener is installed again according to the server's has-more
 * flag. The isFresh and isPull flags decide which pull indicator gets closed, and the lifecycle
 * methods pair the JPush calls with a message receiver.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.CommentListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetCommentListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetCommentListItemInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetCommentListPageInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.PullToRefreshLayout;
import draberia.jpyinglian.com.littlerocket_cus.utils.pullableview.PullableListView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 所有评论列表页
 */
public class CommentListActivity extends AppCompatActivity {
    @ViewInject(R.id.CommentListAct_ActionBar_backIcon)
    private ImageView CommentListAct_ActionBar_backIcon;//返回键
    @ViewInject(R.id.CommentListAct_commentlist)
    private PullableListView CommentListAct_commentlist;//评论列表
    @ViewInject(R.id.CommentListAct_mPull_Layout)//下拉布局
    private PullToRefreshLayout CommentListAct_mPull_Layout;
    @ViewInject(R.id.loadstate_tv)
    private TextView loadstate_tv;//加载状态
    private String goodId;//商品id
    /**
     * Set by a pull-to-refresh and checked after a successful load to close the refresh header.
     * Nothing in this class sets it back to false, so once it is set, every later successful load
     * also calls refreshFinish(0).
     */
    private boolean isFresh;//是否下拉刷新
    private boolean isPull;//是否上拉加载
    /**
     * The page number is 1-based and is sent as curpage. Load-more increments it before the
     * request, refresh resets it to 1, and a failed load-more steps it back.
     */
    private int currPage = 1;//访问当前页码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // Must run after setContentView so the @ViewInject fields resolve to views of this layout;
        // the back-icon listener below needs them to be non-null.
        x.view().inject(this);
        goodId = getIntent().getStringExtra("goodId");
        //设置事件
        CommentListAct_ActionBar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //请求网络数据
        mCommentHttpRequest(currPage);
    }
    /**
     * Holds the comments from every page loaded so far. It is the same list object handed to the
     * adapter, so adding to it or clearing it and then notifying is enough to update the list
     * view.
     */
    ArrayList<GetCommentListItemInfo> RCommentitem = new ArrayList<>();
    /**
     * The pull listeners call notifyDataSetChanged on this adapter. They are only installed in
     * onSuccess after it exists, so it is non-null by then.
     */
    CommentListAdapter mAdapter;//评论列表适配器，首次返回时建立
    /**
     * 向服务器请求评论列表信息
     */
    private void mCommentHttpRequest(int cPage){
        // Example: after two load-mores the body carries goods_id, the comment method, pagesize=8
        // and curpage=3.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("goods_id",goodId);
        requestParams.addBodyParameter("method","mk.goods.goodsComments.get");
        requestParams.addBodyParameter("pagesize","8");
        requestParams.addBodyParameter("curpage",""+cPage);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                GetCommentListGson commentGson = gson.fromJson(""+result,GetCommentListGson.class);
                ArrayList<GetCommentListItemInfo> Commentitem = commentGson.getResult().getItems();
                GetCommentListPageInfo pageInfo = commentGson.getResult().getPage_data();
                // Appends rather than replaces, so page 1's 8 items followed by page 2's 8 give 16
                // rows.
                for(int i = 0;i<Commentitem.size();i++){
                    RCommentitem.add(Commentitem.get(i));
                }
                // One adapter over the full accumulated list, told of each new page, so a load-more
                // shows all pages loaded so far and keeps the scroll position.
                if (mAdapter == null) {
                    mAdapter = new CommentListAdapter(CommentListActivity.this,RCommentitem);
                    CommentListAct_commentlist.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // The listener is replaced on every success. With has-more true, load-more
                // requests the next page; with false, it only closes the footer.
                if(pageInfo.isHasmore()) {//判断是否有下一页
                    CommentListAct_mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                            currPage = 1;
                            isFresh = true;
                            // The old rows are dropped before page 1 is requested, and the notify
                            // right after stops the view from showing items the adapter no longer
                            // holds.
                            RCommentitem.clear();//刷新后清空之前的集合数据
                            mAdapter.notifyDataSetChanged();
                            mCommentHttpRequest(currPage);
                        }

                        @Override
                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                            // Example: from page 2 this requests page 3; if that request fails,
                            // onFaild sets currPage back to 2.
                            currPage++;
                            isPull = true;
                            mCommentHttpRequest(currPage);
                        }
                    });
                }else{
                    loadstate_tv.setText("已经全部加载完成");
                    CommentListAct_mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                            currPage = 1;
                            isFresh = true;
                            RCommentitem.clear();//刷新后清空之前的集合数据
                            mAdapter.notifyDataSetChanged();
                            mCommentHttpRequest(currPage);
                        }

                        @Override
                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                            // No request is made here. The footer is closed at once with hasMore
                            // false, and the user is told everything is loaded.
                            isPull = false;
                            CommentListAct_mPull_Layout.loadmoreFinish(0,false);
                            Toast.makeText(CommentListActivity.this,"已经全部加载完成",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (isFresh){//刷新成功通知头布局
                    CommentListAct_mPull_Layout.refreshFinish(0);//刷新成功
                }
                if (isPull){//上拉加载成功通知头布局
                    // Passes the server's has-more flag so the footer knows whether further
                    // loading is possible.
                    CommentListAct_mPull_Layout.loadmoreFinish(0,pageInfo.isHasmore());
                }
            }


            @Override
            public void onFaild(Object error) {
                // 请求失败：提示，收起下拉或上拉，上拉的页码退回
                Toast.makeText(CommentListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                // Status 1 marks a failed refresh, against 0 for success. It is called on every
                // failure, including a failed load-more.
                CommentListAct_mPull_Layout.refreshFinish(1);
                if (isPull) {
                    // Rolling back means the next pull-up asks for the same page again instead of
                    // skipping it.
                    currPage -= 1;
                    CommentListAct_mPull_Layout.loadmoreFinish(1, true);
                }
            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    //极光推送生命周期及广播接收器的注册与注销
    @Override
    protected void onResume() {
        super.onResume();
        // The JPush onResume and onPause calls come as a pair. The receiver registered here is
        // unregistered in onStop.
        JPushInterface.onResume(this);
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
