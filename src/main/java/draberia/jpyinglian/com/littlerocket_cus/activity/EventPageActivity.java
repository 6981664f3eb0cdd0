/*
 * Shows the events tab: it reads the stored coordinates, asks the server for all events near them,
 * and fills a list, or shows an empty-text view when nothing comes back. A swipe-down reruns the
 * same request. A scroll listener enables that swipe only while the list sits at its top. The
 * isRefresh and isOnce flags are shared between the refresh listener and the response callback,
 * and they decide which toast follows a reply. The bottom navigation bar starts the other tab
 * activities and finishes this one, and push and broadcast receivers are attached in onResume and
 * released in onPause and onStop.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.EventPageListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.EventPageListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.EventPageListResult;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for all four navigation-bar layouts, so onClick dispatches on the
 * clicked view's id.
 */
public class EventPageActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.naviBar_homePagebtn_layout)
    private PercentRelativeLayout naviBar_homePagebtn_layout;
    @ViewInject(R.id.naviBar_Shopbtn_layout)
    private PercentRelativeLayout naviBar_Shopbtn_layout;
    @ViewInject(R.id.naviBar_Eventbtn_layout)
    private PercentRelativeLayout naviBar_Eventbtn_layout;
    @ViewInject(R.id.naviBar_PersonalSettingbtn_layout)
    private PercentRelativeLayout naviBar_PersonalSettingbtn_layout;

    @ViewInject(R.id.naviBar_Eventtv)
    private TextView naviBar_Eventtv;
    @ViewInject(R.id.EventPage_EmptyTv)
    private TextView EventPage_EmptyTv;
    
    /**
     * Looked up with findViewById in onCreate rather than injected, then checked to mark this tab
     * as the active one.
     */
    private CheckedTextView naviBar_Eventbtn;
    @ViewInject(R.id.mEventPage_SwipeRLayout)
    private SwipeRefreshLayout mEventPage_SwipeRLayout;
    private ListView EventPage_List;
    /**
     * Coordinates are read once in onCreate from the userInfo preferences and default to an empty
     * string when absent; every request sends them as they are.
     */
    private String longitude;
    private String latitude;
    /**
     * True only between a swipe-down and the next reply; both onSuccess and onFaild reset it.
     */
    private boolean isRefresh = false;
    /**
     * True until the first successful reply, so the initial load shows no toast.
     */
    private boolean isOnce = true;
    private TextView loadstate_tv;
    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_eventpage_layout);
        // Fills every @ViewInject field from the layout just set; it must run after setContentView
        // and before any of those fields is used, or they stay null.
        x.view().inject(this);
        naviBar_Eventbtn = (CheckedTextView)findViewById(R.id.naviBar_Eventbtn) ;
        naviBar_Eventbtn.setChecked(true);
        //判断版本更改颜色值，使得兼容最新android版本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            naviBar_Eventtv.setTextColor(getColor(R.color.AppMainColor));
        }else{
            naviBar_Eventtv.setTextColor(getResources().getColor(R.color.AppMainColor));
        }
        //----------nav bar按钮事件设置完成---------------
        naviBar_homePagebtn_layout.setOnClickListener(this);
        naviBar_Shopbtn_layout.setOnClickListener(this);
        naviBar_Eventbtn_layout.setOnClickListener(this);
        naviBar_PersonalSettingbtn_layout.setOnClickListener(this);
        //初始化参数
        mSharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        latitude = mSharedPreferences.getString("latitude","");
        // Read under the key lontitude, the same key FavGoodListActivity reads.
        longitude = mSharedPreferences.getString("lontitude","");
        //发起http请求，查询所有的活动
        EventPage_List = (ListView)findViewById(R.id.EventPage_List);
        loadstate_tv = (TextView)findViewById(R.id.loadstate_tv);
        // The first load runs with isRefresh false and isOnce true, so its reply shows no toast.
        mEventPageHttpRequest();

        // 实现listview的滚动事件及下拉刷新机制
        SwpipeListViewOnScrollListener OnScrollListener = new SwpipeListViewOnScrollListener(mEventPage_SwipeRLayout);
        EventPage_List.setOnScrollListener(OnScrollListener);

        mEventPage_SwipeRLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so the reply knows it answers a swipe.
                isRefresh = true;
                mEventPageHttpRequest();
            }
        });
    }

    /*
    * 用来实现listview的下来刷新功能
    * */
    public static class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {

        private SwipeRefreshLayout mSwipeView;
        /**
         * Optional listener that gets every onScroll after the enable check; it is null with the
         * one-argument constructor, and then nothing is forwarded.
         */
        private AbsListView.OnScrollListener mOnScrollListener;

        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
            mSwipeView = swipeView;
        }

        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView, AbsListView.OnScrollListener onScrollListener) {
            mSwipeView = swipeView;
            mOnScrollListener = onScrollListener;
        }

        /**
         * Scroll-state changes are ignored and not passed on to mOnScrollListener.
         */
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstView = view.getChildAt(firstVisibleItem);
            // Swipe-to-refresh is enabled only when item 0 is the first visible item and its view
            // is absent or flush with the top. For example, first=0 with top=0 enables it, while
            // first=0 with top=-12, or first=3, disables it, so a downward drag from mid-list
            // cannot start a refresh.
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                mSwipeView.setEnabled(true);
            } else {
                mSwipeView.setEnabled(false);
            }

            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    private void mEventPageHttpRequest(){
        // Sends the method name and the stored coordinates as body parameters through
        // BaseRequest.mGetRequest; the same routine serves the first load and every swipe refresh.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method","mk.active.getAllActive.get");
        requestParams.addBodyParameter("longitude",longitude);
        requestParams.addBodyParameter("latitude",latitude);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The reply is made a string by concatenation and parsed as EventPageListGson;
                // listInfo may come out null, and the check below treats that like an empty list.
                EventPageListGson listGson = gson.fromJson(""+result,EventPageListGson.class);
                ArrayList<EventPageListResult> listInfo = new ArrayList<>();
                listInfo = listGson.getResults();
                // A new adapter is built on every reply and replaces the old one, so a refresh
                // shows only the newest data.
                EventPageListAdapter madpter = new EventPageListAdapter(EventPageActivity.this,listInfo);
                //为防止数据为空，控制隐藏与显示emptyText
                if(listInfo == null || listInfo.size()==0){
                    EventPage_EmptyTv.setVisibility(View.VISIBLE);
                    EventPage_List.setVisibility(View.INVISIBLE);
                }else{
                    EventPage_EmptyTv.setVisibility(View.INVISIBLE);
                    EventPage_List.setVisibility(View.VISIBLE);
                }
                EventPage_List.setAdapter(madpter);
                // The spinner stops here on success and in onFaild after a network error.
                mEventPage_SwipeRLayout.setRefreshing(false);
                // A swipe reply shows the success text and clears isRefresh. Any later reply that
                // did not come from a swipe shows the failure text, and the very first reply shows
                // nothing.
                if(isRefresh){

                    Toast.makeText(EventPageActivity.this,"刷新成功",Toast.LENGTH_LONG).show();
                    isRefresh = false;
                }else {
                    if (!isOnce){
                        Toast.makeText(EventPageActivity.this,"刷新失败",Toast.LENGTH_LONG).show();
                    }

                }
                // Cleared after the first reply, so later replies that did not come from a swipe
                // take the toast branch above.
                isOnce = false;

            }

            @Override
            public void onFaild(Object error) {
                // 请求失败：停下刷新并提示
                isRefresh = false;
                mEventPage_SwipeRLayout.setRefreshing(false);
                Toast.makeText(EventPageActivity.this,"刷新失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The event tab has no case, so tapping it here falls to default and does nothing. Each
        // other tab starts its activity and finishes this one, so pressing back from there does
        // not return here.
        switch (v.getId()){
            case R.id.naviBar_homePagebtn_layout:
                Intent intent = new Intent(EventPageActivity.this,MainActivity.class);
                startActivity(intent);
                this.finish();
                break;
            case R.id.naviBar_Shopbtn_layout:
                Intent intent1 = new Intent(EventPageActivity.this,ShopPageActivity.class);
                startActivity(intent1);
                this.finish();
                break;

            case R.id.naviBar_PersonalSettingbtn_layout:
                Intent intent3 = new Intent(EventPageActivity.this,PersonalSettingPageActivity.class);
                startActivity(intent3);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        // Registered on each resume and unregistered in onStop.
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
