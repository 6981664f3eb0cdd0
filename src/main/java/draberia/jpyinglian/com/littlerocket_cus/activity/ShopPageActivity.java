/*
 * Shows a paged list of stores near the location saved in the "userInfo" preferences, with the
 * order chosen by three radio buttons. Each page is posted through BaseRequest and appended to
 * RShopListItemInfo. On each success the whole accumulated list is regrouped so stores with
 * business_state "1" come first, and a new adapter is bound. Pull-to-refresh, load-more, item
 * clicks and sort changes all get their listeners inside that success callback, so none is
 * installed before the first successful response. Refresh, sort change and a returned address
 * change reset currPage to 1 and clear the list before asking again.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.ShopPageShopListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopPageShopListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopPageShopListItems;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopPageShopListPageDate;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.PullToRefreshLayout;
import draberia.jpyinglian.com.littlerocket_cus.utils.pullableview.PullableListView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also the click listener for the bottom navigation bar layouts, registered in onCreate.
 */
public class ShopPageActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Sort order sent as the "order" parameter: "0", "1" or "2" for the first, second and third
     * radio button.
     */
    private String NowType="0";
    private RadioGroup ShopTypeGroup;
    private PullableListView shoppage_shoplist;
    private RadioButton TypeRbtn1,TypeRbtn2,TypeRbtn3;
    SharedPreferences mSharedPreferences;
    private String Token;
    private String latitude,lontitude;
    /**
     * Every item fetched since the last reset, across pages; cleared before page 1 is requested
     * again.
     */
    ArrayList<ShopPageShopListItems>  RShopListItemInfo;
    /**
     * Rebuilt on each response: the accumulated items whose business_state is "1".
     */
    ArrayList<ShopPageShopListItems>  YYShopListItemInfo;
    /**
     * Rebuilt on each response: all other accumulated items.
     */
    ArrayList<ShopPageShopListItems>  DYShopListItemInfo;
    /**
     * YYShopListItemInfo followed by DYShopListItemInfo; this is the list the adapter shows and
     * the list item clicks index into.
     */
    ArrayList<ShopPageShopListItems>  FRShopListItemInfo;
    int iFlag=0;
    private PullToRefreshLayout ShopPage_mPull_Layout;
    /**
     * One-based page number: raised by load-more, reset to 1 by refresh, sort change or address
     * change, and lowered again when a load-more fails.
     */
    private int currPage = 1;
    /**
     * Record which gesture started the pending request, so the response ends the matching
     * indicator; both are false for the first load and after a sort change.
     */
    private boolean isPull,isRefresh;
    private TextView shopPage_noInfo_tv;
    private TextView shopPage_noInfo_Btn;
    private ImageView shopPage_noInfo_Icon;
    private TextView loadstate_tv;

    @ViewInject(R.id.naviBar_homePagebtn_layout)
    private PercentRelativeLayout naviBar_homePagebtn_layout;
    @ViewInject(R.id.naviBar_Shopbtn_layout)
    private PercentRelativeLayout naviBar_Shopbtn_layout;
    @ViewInject(R.id.naviBar_Eventbtn_layout)
    private PercentRelativeLayout naviBar_Eventbtn_layout;
    @ViewInject(R.id.naviBar_PersonalSettingbtn_layout)
    private PercentRelativeLayout naviBar_PersonalSettingbtn_layout;
    @ViewInject(R.id.naviBar_Shopbtn)
    private CheckedTextView naviBar_Shopbtn;
    @ViewInject(R.id.naviBar_Shoptv)
    private TextView naviBar_Shoptv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shoppage_layout);
        // Fills the @ViewInject fields from the layout just set; they are null before this, and
        // lines below use them.
        x.view().inject(this);
        mSharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        ShopTypeGroup=(RadioGroup)findViewById(R.id.shoppage_shopTypeGroup);
        TypeRbtn1=(RadioButton)findViewById(R.id.shoppage_shopRbtnType1);
        TypeRbtn2=(RadioButton)findViewById(R.id.shoppage_shopRbtnType2);
        TypeRbtn3=(RadioButton)findViewById(R.id.shoppage_shopRbtnType3);
        shoppage_shoplist=(PullableListView)findViewById(R.id.shoppage_shoplist);
        shopPage_noInfo_tv=(TextView) findViewById(R.id.shopPage_noInfo_tv);
        shopPage_noInfo_Btn=(TextView)findViewById(R.id.shopPage_noInfo_Btn);
        shopPage_noInfo_Icon=(ImageView)findViewById(R.id.shopPage_noInfo_Icon);
        ShopPage_mPull_Layout=(PullToRefreshLayout)findViewById(R.id.ShopPage_mPull_Layout);
        loadstate_tv=(TextView)findViewById(R.id.loadstate_tv);

        // A missing key yields "", which is then sent as-is in the request body.
        latitude=mSharedPreferences.getString("latitude","");
        lontitude=mSharedPreferences.getString("lontitude","");
        Token=mSharedPreferences.getString("Token","");

        naviBar_Shopbtn.setChecked(true);
        // Context.getColor(int) exists only from API 23; older devices read the color through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            naviBar_Shoptv.setTextColor(getColor(R.color.AppMainColor));
        }else{
            naviBar_Shoptv.setTextColor(getResources().getColor(R.color.AppMainColor));
        }
        naviBar_homePagebtn_layout.setOnClickListener(this);
        naviBar_Shopbtn_layout.setOnClickListener(this);
        naviBar_Eventbtn_layout.setOnClickListener(this);
        naviBar_PersonalSettingbtn_layout.setOnClickListener(this);

        RShopListItemInfo =new ArrayList<>();
        YYShopListItemInfo =new ArrayList<>();
        DYShopListItemInfo =new ArrayList<>();
        FRShopListItemInfo =new ArrayList<>();
        // The selected button gets white text and the others the main color; with NowType starting
        // at "0", the first button is highlighted.
        if(NowType.equals("0")){
            TypeRbtn1.setTextColor(getResources().getColor(R.color.white));
            TypeRbtn2.setTextColor(getResources().getColor(R.color.AppMainColor));
            TypeRbtn3.setTextColor(getResources().getColor(R.color.AppMainColor));
        }else if(NowType.equals("1")){
            TypeRbtn1.setTextColor(getResources().getColor(R.color.AppMainColor));
            TypeRbtn2.setTextColor(getResources().getColor(R.color.white));
            TypeRbtn3.setTextColor(getResources().getColor(R.color.AppMainColor));
        }else if(NowType.equals("2")){
            TypeRbtn1.setTextColor(getResources().getColor(R.color.AppMainColor));
            TypeRbtn2.setTextColor(getResources().getColor(R.color.AppMainColor));
            TypeRbtn3.setTextColor(getResources().getColor(R.color.white));
        }
        // First load: page 1 in the default order.
        mShoplistHttpRequest(NowType,currPage);
    }

    /**
     * Posts one page request with a fixed page size of 10. type is final so the listeners created
     * in the callback can re-request with the same order.
     */
    private void mShoplistHttpRequest(final String type, int CurrPage){
        RequestParams requestParams=new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("latitude",latitude);
        requestParams.addBodyParameter("longitude",lontitude);
        requestParams.addBodyParameter("method","mk.store.storeList.get");
        requestParams.addBodyParameter("pagesize","10");
        requestParams.addBodyParameter("curpage",""+CurrPage);

        requestParams.addBodyParameter("order",type);
        requestParams.addBodyParameter("token",Token);

        // Everything that changes the list and the view state happens in these callbacks, after
        // the response arrives.
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long current) {

            }

            @Override
            public void onSuccess(Object result) {
                Log.v("获取店铺列表结果:",result+"");

                Gson gson=new Gson();
                final ShopPageShopListGson shopListGson=gson.fromJson(result+"",ShopPageShopListGson.class);

                // Appended, not replaced, so a load-more response extends what earlier pages
                // brought.
                final ArrayList<ShopPageShopListItems> ShopListItemInfo=shopListGson.getResult().getItems();
                for(int i=0;i<ShopListItemInfo.size();i++){
                    RShopListItemInfo.add(ShopListItemInfo.get(i));
                }
                // The empty state depends on all items held in RShopListItemInfo, so an empty later
                // page keeps the earlier pages on screen.
                if(RShopListItemInfo.size()==0){
                    shopPage_noInfo_tv.setVisibility(View.VISIBLE);
                    shopPage_noInfo_Btn.setVisibility(View.VISIBLE);
                    shopPage_noInfo_Icon.setVisibility(View.VISIBLE);
                    ShopPage_mPull_Layout.setVisibility(View.GONE);
                    shopPage_noInfo_Btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(ShopPageActivity.this,HomePage_ChangeAddr_Activity.class),2);
                        }
                    });
                }else{
                    shopPage_noInfo_tv.setVisibility(View.GONE);
                    shopPage_noInfo_Btn.setVisibility(View.GONE);
                    shopPage_noInfo_Icon.setVisibility(View.GONE);
                    ShopPage_mPull_Layout.setVisibility(View.VISIBLE);
                }


                final ShopPageShopListPageDate page_data=shopListGson.getResult().getPage_data();
                // The refresh listener is replaced on every success, so it follows the latest
                // page_data; both versions refresh the same way and differ only in load-more.
                if(page_data.isHasmore()){
                    ShopPage_mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                            isRefresh=true;
                            isPull=false;
                            currPage=1;
                            RShopListItemInfo.clear();
                            mShoplistHttpRequest(type,currPage);
                        }

                        @Override
                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                            isPull=true;
                            isRefresh=false;
                            // For example currPage 2 becomes 3 and page 3 is requested; if that
                            // fails, onFaild brings it back to 2.
                            currPage=currPage+1;
                            mShoplistHttpRequest(type,currPage);
                        }
                    });
                }else{
                    // With no further page, the footer text says everything is loaded.
                    loadstate_tv.setText("已经全部加载完成");
                    ShopPage_mPull_Layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                            isRefresh=true;
                            isPull=false;
                            currPage=1;
                            RShopListItemInfo.clear();
                            mShoplistHttpRequest(type,currPage);
                        }

                        @Override
                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                            // With no more pages, load-more sends no request: it sets currPage to
                            // 1, ends the indicator with false and shows a toast.
                            isPull=false;
                            isRefresh=false;
                            currPage=1;
                            ShopPage_mPull_Layout.loadmoreFinish(0,false);
                            Toast.makeText(ShopPageActivity.this,"已经全部加载完毕",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Regrouping runs over the whole accumulated list each time, so earlier pages are
                // reordered together with the new one.
                YYShopListItemInfo.clear();
                DYShopListItemInfo.clear();
                FRShopListItemInfo.clear();

                // Example: states "0","1","0","1" for items A,B,C,D give YY = B,D and DY = A,C, so
                // the displayed order is B,D,A,C; order inside each group is kept.
                for(int i=0;i<RShopListItemInfo.size();i++){
                    if(RShopListItemInfo.get(i).getBusiness_state().equals("1")){
                        YYShopListItemInfo.add(RShopListItemInfo.get(i));
                    }else{
                        DYShopListItemInfo.add(RShopListItemInfo.get(i));
                    }
                }

                for(int i=0;i<YYShopListItemInfo.size();i++){
                    FRShopListItemInfo.add(YYShopListItemInfo.get(i));
                }

                for(int i=0;i<DYShopListItemInfo.size();i++){
                    FRShopListItemInfo.add(DYShopListItemInfo.get(i));
                }

                // A fresh adapter is bound on each response, wrapping the same FRShopListItemInfo
                // list.
                final ShopPageShopListAdapter mAdapter=new ShopPageShopListAdapter(ShopPageActivity.this,FRShopListItemInfo);
                shoppage_shoplist.setAdapter(mAdapter);

                shoppage_shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(ShopPageActivity.this,ShopActivity.class);
                        // position indexes FRShopListItemInfo, the adapter's own list, so the
                        // grouped order matches what was tapped.
                        if(FRShopListItemInfo.get(position).getBusiness_state().equals("1")){
                            intent.putExtra("store_status","营业中");
                        }else{
                            intent.putExtra("store_status","打烊");
                        }
                        // The store's fields are passed as extras for ShopActivity, keyed by the
                        // names used here.
                        intent.putExtra("store_id",FRShopListItemInfo.get(position).getStore_id());
                        intent.putExtra("store_name",FRShopListItemInfo.get(position).getStore_name());
                        intent.putExtra("order_count",FRShopListItemInfo.get(position).getOrder_count());
                        intent.putExtra("distance",FRShopListItemInfo.get(position).getDistance());
                        intent.putExtra("send_price",FRShopListItemInfo.get(position).getStore_free_price());
                        intent.putExtra("isFav",FRShopListItemInfo.get(position).getIs_favorites());
                        intent.putExtra("store_addr",FRShopListItemInfo.get(position).getLive_store_address());
                        intent.putExtra("store_BeginTime",FRShopListItemInfo.get(position).getStart_shop_hours());
                        intent.putExtra("store_EndTime",FRShopListItemInfo.get(position).getEnd_shop_hours());
                        intent.putExtra("Phone",FRShopListItemInfo.get(position).getSeller_name());
                        intent.putExtra("store_Img",FRShopListItemInfo.get(position).getStore_banner());
                        intent.putExtra("sendDist",FRShopListItemInfo.get(position).getDistribution_range());
                        startActivity(intent);
                    }
                });

                // 0 reports success to the pull layout; onFaild passes 1. Only the gesture that
                // started this request is finished.
                if(isRefresh){
                    ShopPage_mPull_Layout.refreshFinish(0);
                }
                if(isPull){
                    // The second argument is true while more pages remain and false on the last
                    // page, which also shows the toast.
                    if(page_data.isHasmore()){
                        ShopPage_mPull_Layout.loadmoreFinish(0,true);
                    }else{
                        ShopPage_mPull_Layout.loadmoreFinish(0,false);
                        Toast.makeText(ShopPageActivity.this,"已经全部加载完毕",Toast.LENGTH_SHORT).show();
                    }

                }

                // Installed again on each success. Each case resets the page and the accumulated
                // list, clears both gesture flags and requests page 1 in its order before
                // recoloring the buttons.
                ShopTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch(checkedId){
                            case R.id.shoppage_shopRbtnType1:
                                currPage = 1;
                                NowType = "0";
                                RShopListItemInfo.clear();
                                isPull = false;
                                isRefresh = false;
                                iFlag++;
                                // The order is passed literally here; NowType is set to the same
                                // value just above.
                                mShoplistHttpRequest("0", currPage);
                                TypeRbtn1.setTextColor(getResources().getColor(R.color.mWhite));
                                TypeRbtn2.setTextColor(getResources().getColor(R.color.AppMainColor));
                                TypeRbtn3.setTextColor(getResources().getColor(R.color.AppMainColor));
                                break;
                            case R.id.shoppage_shopRbtnType2:
                                currPage = 1;
                                NowType = "1";
                                isPull = false;
                                isRefresh = false;
                                RShopListItemInfo.clear();
                                iFlag++;
                                mShoplistHttpRequest("1", currPage);
                                TypeRbtn1.setTextColor(getResources().getColor(R.color.AppMainColor));
                                TypeRbtn2.setTextColor(getResources().getColor(R.color.mWhite));
                                TypeRbtn3.setTextColor(getResources().getColor(R.color.AppMainColor));
                                break;
                            case R.id.shoppage_shopRbtnType3:
                                currPage = 1;
                                NowType = "2";
                                isPull = false;
                                isRefresh = false;
                                RShopListItemInfo.clear();
                                iFlag++;
                                mShoplistHttpRequest("2", currPage);
                                TypeRbtn1.setTextColor(getResources().getColor(R.color.AppMainColor));
                                TypeRbtn2.setTextColor(getResources().getColor(R.color.AppMainColor));
                                TypeRbtn3.setTextColor(getResources().getColor(R.color.mWhite));
                                break;
                        }
                    }

                });
            }

            // A failure is told and ends the pull; a failed load-more steps currPage back.
            @Override
            public void onFaild(Object error) {
                Toast.makeText(ShopPageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                // Called on every failure, whether or not a refresh was running.
                ShopPage_mPull_Layout.refreshFinish(1);
                if (isPull) {
                    // For example, a failed request for page 3 returns currPage to 2, so the next
                    // load-more asks for page 3 again.
                    currPage -= 1;
                    ShopPage_mPull_Layout.loadmoreFinish(1, true);
                }
            }
        });
    }

    /**
     * The branch tests resultCode 2, not requestCode, and matches the request started from the
     * empty-state button with request code 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 2){
            // The new location is read back from preferences, where it is expected to have been
            // saved by the screen that returned.
            latitude=mSharedPreferences.getString("latitude","");
            lontitude=mSharedPreferences.getString("lontitude","");
            currPage=1;
            // Changing the address also resets the order to the first button.
            NowType="0";
            RShopListItemInfo.clear();
            // When the first button is not checked yet, checking it fires the sort listener,
            // which sends this same request; so it is sent here only when the button already is.
            if (TypeRbtn1.isChecked()) {
                mShoplistHttpRequest(NowType,currPage);
            }
            TypeRbtn1.setChecked(true);
        }
    }

    /**
     * The home, event and settings layouts each start their activity and finish this one; the shop
     * layout is registered too but has no case, so tapping it does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.naviBar_homePagebtn_layout:
                Intent intent=new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.naviBar_Eventbtn_layout:
                Intent intent2=new Intent(this,EventPageActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.naviBar_PersonalSettingbtn_layout:
                Intent intent3=new Intent(this,PersonalSettingPageActivity.class);
                startActivity(intent3);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        // Registered on each resume; unregistered in onStop.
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
        // Undoes the registration made in onResume.
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
