/*
 * Shows one store's goods, details and notice, and turns the goods the customer picks into a first
 * order-step request. onCreate starts three independent requests: the goods lists, the store info
 * and the store notice. Their replies can arrive in any order, so each UI path checks for what is
 * still missing. A left ListView picks what the ExpandableListView shows. Row 0 is recommended
 * goods, row 1 is favorites, and rows 2 and up are the categories of AllGoodList. The adapters,
 * the cart pop-up and the Handler all share the same lists. Message 0x0111 recomputes the total,
 * the item count and PayString from AllGoodList. The pay button then sends PayString onward.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.ShopAct_FavGoodListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.ShopAct_GoodListAdpter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.ShopAct_RecGoodListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.mTextListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoodsGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_AllGoodsListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_FavGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_RecommendingGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActPayFirstStepGson;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.BuyCarPopWin;
import draberia.jpyinglian.com.littlerocket_cus.utils.InfoPop;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.ShopActGoodListScrollInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 普通店铺页面
 *小火箭顾客端
 */
public class ShopActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled as "start-end" from start_shop_hours and end_shop_hours in the store info reply.
     */
    @ViewInject(R.id.ShopAct_Shopview_shopTime)
    private TextView ShopAct_Shopview_shopTime;
    /**
     * Filled from live_store_address in the store info reply.
     */
    @ViewInject(R.id.ShopAct_Shopview_shopAddr)
    private TextView ShopAct_Shopview_shopAddr;
    /**
     * Shows seller_name, the same string stored in PhoneNum and dialed by the call button.
     */
    @ViewInject(R.id.ShopAct_Shopview_shopPhoneNum)
    private TextView ShopAct_Shopview_shopPhoneNum;
    /**
     * Shows distribution_range followed by "公里内"; the raw value is also kept in sendDist.
     */
    @ViewInject(R.id.ShopAct_Shopview_sendDist)
    private TextView ShopAct_Shopview_sendDist;
    /**
     * Layouts 1 to 5 form the store info view. The radio group makes all five visible when
     * Rbtntype2 is checked and hides them when Rbtntype1 is checked.
     */
    @ViewInject(R.id.ShopAct_Shopview_layout5)
    private PercentLinearLayout ShopAct_Shopview_layout5;
    @ViewInject(R.id.ShopAct_Shopview_layout4)
    private PercentLinearLayout ShopAct_Shopview_layout4;
    @ViewInject(R.id.ShopAct_Shopview_layout3)
    private PercentLinearLayout ShopAct_Shopview_layout3;
    @ViewInject(R.id.ShopAct_Shopview_layout2)
    private PercentLinearLayout ShopAct_Shopview_layout2;
    @ViewInject(R.id.ShopAct_Shopview_layout1)
    private PercentRelativeLayout ShopAct_Shopview_layout1;
    /**
     * Tab for the store info view; the checked tab text gets AppMainColor and the other gets
     * mWhite.
     */
    @ViewInject(R.id.ShopAct_ActionBar_Rbtntype2)
    private RadioButton ShopAct_ActionBar_Rbtntype2;
    /**
     * Tab for the goods view: left list, goods list, notice bar and bottom bar.
     */
    @ViewInject(R.id.ShopAct_ActionBar_Rbtntype1)
    private RadioButton ShopAct_ActionBar_Rbtntype1;
    @ViewInject(R.id.ShopAct_ActionBar_typeGroup)
    private RadioGroup ShopAct_ActionBar_typeGroup;
    /**
     * Filled from store_notice by the notice request.
     */
    @ViewInject(R.id.ShopAct_Events_layout_noticetv)
    private TextView ShopAct_Events_layout_noticetv;
    /**
     * Tapping this bar opens InfoPop with ShopNotice through onClick.
     */
    @ViewInject(R.id.ShopAct_Events_layout)
    private PercentLinearLayout ShopAct_Events_layout;
    /**
     * Tapping the cart icon opens BuyCarPopWin through onClick.
     */
    @ViewInject(R.id.ShopAct_bottomLayout_img)
    private ImageView ShopAct_bottomLayout_img;
    /**
     * Badge with TotalgoodCount; the handler hides it (INVISIBLE) when the count is 0.
     */
    @ViewInject(R.id.ShopAct_buycar_count)
    private TextView ShopAct_buycar_count;
    /**
     * Made visible by the handler only once the total reaches sendPrice. A tap goes through
     * onClick, which checks Status first.
     */
    @ViewInject(R.id.ShopAct_bottomLayout_payBtn)
    private TextView ShopAct_bottomLayout_payBtn;
    /**
     * Shortfall text. The store info reply sets it first, then the handler recomputes it.
     */
    @ViewInject(R.id.ShopAct_bottomLayout_sendPrice)
    private TextView ShopAct_bottomLayout_sendPrice;
    @ViewInject(R.id.ShopAct_bottomLayout_totalPrice)
    private TextView ShopAct_bottomLayout_totalPrice;
    /**
     * Hidden in the store info tab and shown again in the goods tab.
     */
    @ViewInject(R.id.ShopAct_bottomLayout)
    private PercentRelativeLayout ShopAct_bottomLayout;
    @ViewInject(R.id.ShopAct_ShopView_SendPrice)
    private TextView ShopAct_ShopView_SendPrice;
    @ViewInject(R.id.ShopAct_ShopView_ShopDist)
    private TextView ShopAct_ShopView_ShopDist;
    /**
     * Its click listener depends on isFav. After a favorite or unfavorite succeeds, the image is
     * switched through handler messages 0x0112 and 0x0113.
     */
    @ViewInject(R.id.ShopAct_ShopView_favIcon)
    private ImageView ShopAct_ShopView_favIcon;
    @ViewInject(R.id.ShopAct_ShopView_GoodHasSaledCount)
    private TextView ShopAct_ShopView_GoodHasSaledCount;
    @ViewInject(R.id.ShopAct_ShopView_ShopName)
    private TextView ShopAct_ShopView_ShopName;
    /**
     * Loaded from store_banner by xUtils with opts.
     */
    @ViewInject(R.id.ShopAct_ShopView_ImgIcon)
    private ImageView ShopAct_ShopView_ImgIcon;
    /**
     * Its adapter is swapped between mRecAdapter, FavAdpter and mGoodListadpter by the left-list
     * click listener.
     */
    @ViewInject(R.id.ShopAct_GoodsList)
    private ExpandableListView ShopAct_GoodsList;
    /**
     * Rows 0 and 1 select recommended and favorite goods; row n from 2 on maps to AllGoodList
     * group n - 2.
     */
    @ViewInject(R.id.ShopAct_leftList)
    private ListView ShopAct_leftList;
    @ViewInject(R.id.ShopAct_ActionBar_backIcon)
    private ImageView ShopAct_ActionBar_backIcon;
    @ViewInject(R.id.shopAct_phoneCallBtn)
    private ImageView shopAct_phoneCallBtn;

    /**
     * Supplies the store_id extra and the optional Type extra.
     */
    Intent intent;
    /**
     * The "userInfo" preferences supply the stored location and the Token.
     */
    SharedPreferences mSharedPreferences;
    /**
     * Sent with the goods, store info, order and favorite requests; the notice request does not
     * send it.
     */
    private String Token;
    /**
     * Stays null until the store info reply sets it from seller_name.
     */
    private String PhoneNum;//客服电话s
    private String store_id;//店铺id
    private String lontitude;//定位经度
    private String latitude;//定位纬度
    /**
     * Not read here beyond being passed to PayFirstStepActivity, together with isSendPay.
     */
    private String isOnlinePay;//是否开通在线支付，1为开通，其余为未开通
    private String isSendPay;//是否开通货到付款，1为开通，其余为未开通
    private String sendDist;//配送范围
    /**
     * Read once from is_favorites; it only chooses the first icon image and click listener.
     */
    private int isFav;//店铺是否已被收藏，0为未收藏
    /**
     * Stays "" unless business_state is "1", which sets "营业中". onClick compares against that exact
     * text, so any other state gets the closed-store dialog.
     */
    private String Status="";//营业状态
    /**
     * These adapters start as instances without data. The goods reply replaces them with new
     * instances built on the fetched lists.
     */
    mTextListAdapter mleftlistAdpter = new mTextListAdapter(this);
    ShopAct_GoodListAdpter mGoodListadpter;
    ShopAct_RecGoodListAdapter mRecAdapter = new ShopAct_RecGoodListAdapter(this);
    private float totalPrice = 0;//总额
    /**
     * Rebuilt from scratch by each 0x0111 message; mFirstPayStepHttpRequest sends it as cart_ids.
     */
    private String PayString = "";//要结算的商品信息String
    private int TotalgoodCount = 0;//总共要购买的商品数目
    /**
     * Categories, each holding a goods_list. It stays null until the goods reply, and the handler
     * and mBackFavHttpRequest both walk it.
     */
    ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList;//商品列表
    ArrayList<ShopActGoods_FavGoodsInfo> mFavListInfo;//收藏列表
    ArrayList<ShopActGoods_RecommendingGoodsInfo> RecommendingGoodsList;//推荐列表
    /**
     * Price string from store_free_price, parsed with Float.parseFloat by the handler.
     */
    private String sendPrice;//起送价格
    /**
     * Passed to InfoPop; null until the notice reply arrives.
     */
    private String ShopNotice;//店铺公告
    /**
     * 处理三种数据获取后UI改变的handler
     */
    Handler handler = new Handler() {
        // Runs on the thread that created the activity, so list and view updates from the adapters
        // stay on the UI thread. Messages 0x0112 and 0x0113 are sent by the favorite requests
        // here. 0x0111 is not sent in this class; the handler is handed to the adapters and
        // BuyCarPopWin.
        @Override
        public void handleMessage(Message msg) {
            // Example: item A priced "3.5" with count 2 and item B priced "4" with count 1 give
            // totalPrice 3.5×2 + 4×1 = 11, TotalgoodCount 3 and PayString "idA|2,idB|1,".
            if (msg.what == 0x0111) {
                totalPrice = 0;
                PayString = "";
                isOnce = true;//重建的结算串末尾又有逗号，结算时再去掉一次
                TotalgoodCount = 0;
                for (int i = 0; i < AllGoodList.size(); i++) {
                    // A category whose own Goods_Count is 0 is skipped entirely. This relies on
                    // the category count being nonzero whenever any of its items has a count.
                    if (AllGoodList.get(i).getGoods_Count() != 0) {
                        for (int j = 0; j < AllGoodList.get(i).getGoods_list().size(); j++) {
                            if (AllGoodList.get(i).getGoods_list().get(j).getGoods_Count() != 0) {
                                // The price comes as a string; a non-numeric value would throw
                                // NumberFormatException here.
                                totalPrice = totalPrice + Float.parseFloat(AllGoodList.get(i).getGoods_list().get(j).getGoods_price()) * AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();
                                // Each chosen item is appended as "id|count,". For example, goods
                                // 12 ×2 and goods 7 ×1 give "12|2,7|1,". The trailing comma is
                                // removed in mFirstPayStepHttpRequest before the string is sent.
                                PayString = PayString + AllGoodList.get(i).getGoods_list().get(j).getGoods_id() + "|" +
                                        AllGoodList.get(i).getGoods_list().get(j).getGoods_Count() + ",";
                                TotalgoodCount = TotalgoodCount + AllGoodList.get(i).getGoods_list().get(j).getGoods_Count();

                            }
                        }
                    }
                }
                // The total is shown with two decimals, so 11 shows as "￥11.00".
                ShopAct_bottomLayout_totalPrice.setText("￥" + new DecimalFormat("0.00").format(totalPrice));
                // Set even when 0; the visibility check below decides whether it shows.
                ShopAct_buycar_count.setText("" + TotalgoodCount);
                if (TotalgoodCount > 0) {
                    ShopAct_buycar_count.setVisibility(View.VISIBLE);
                } else {
                    ShopAct_buycar_count.setVisibility(View.INVISIBLE);
                }
                // sendPrice is only set once the shop info request succeeds. This branch decides
                // between "still short" and showing the pay button. For example, a sendPrice of
                // "20" with a total of 11 shows "还差￥9.00起送". With ".00", a gap of 0.5 formats as
                // ".50", with no leading zero. Until then the bar keeps "未达起送价" and no pay button.
                if (sendPrice == null) {//店铺信息未返回或请求失败：起送价未知
                    return;
                }
                // Strictly greater, so a total exactly equal to sendPrice counts as reached and
                // shows the pay button.
                if (Float.parseFloat(sendPrice) - totalPrice > 0) {
                    float cprice = Float.parseFloat(sendPrice) - totalPrice;
                    DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    String priceText = decimalFormat.format(cprice);
                    ShopAct_bottomLayout_sendPrice.setText("还差￥" + priceText + "起送");
                    ShopAct_bottomLayout_payBtn.setVisibility(View.GONE);
                    ShopAct_bottomLayout_sendPrice.setVisibility(View.VISIBLE);
                } else {
                    ShopAct_bottomLayout_payBtn.setVisibility(View.VISIBLE);
                    ShopAct_bottomLayout_sendPrice.setVisibility(View.GONE);
                }

            }else if(msg.what==0x0112){
                // Only the icon image changes here; the click listener is replaced in the favorite
                // request callbacks.
                ShopAct_ShopView_favIcon.setImageResource(R.drawable.fav_selected);
            }else if(msg.what==0x0113){
                ShopAct_ShopView_favIcon.setImageResource(R.drawable.fav_unselected);
            }
        }
    };
    /**
     * Value 0 means recommended, 1 means favorites and 2 or more is a left-list category row. It
     * is set from the Type extra and updated on each left-list click. It sets the first left-list
     * highlight and decides whether mBackFavHttpRequest reattaches FavAdpter.
     */
    private int ChosenType = 0;//根据这个值确定默认选择哪项
    /**
     * Updated in onScroll to the left-list row of the category at the top, which is its group
     * index plus 2.
     */
    private int SelectedGroup = 2;//默认被选择的分类组，用于联动显示和移除分类组
    /**
     * True when a Type extra exists; it makes favorites the first list shown.
     */
    private boolean isTypeFav;
    private boolean isTypeRc;//判断接下来显示的是，关注还是推荐消息
    /**
     * Lets onResume skip the refresh on the first resume, because onCreate has just started the
     * full goods request.
     */
    private boolean isFirst = true;
    /**
     * An empty list created here and handed to the goods and recommended adapters.
     */
    private ArrayList<ShopActGoods_AllGoodsListInfo> BuyCarListInfo = new ArrayList<>();
    /**
     * Uses the same drawable while loading and after a failure.
     */
    ImageOptions opts = new ImageOptions.Builder().setUseMemCache(true)//设置使用缓存
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .setLoadingDrawableId(R.drawable.formalerroricon)//加载中默认显示图片
            .setFailureDrawableId(R.drawable.formalerroricon)//加载失败后默认显示图片
            .build();
    /**
     * When true, the category adapter is not attached. A category click must then attach it,
     * expand its groups and install the scroll listener. When false, a click only jumps to the
     * group.
     */
    private Boolean isRcoDid = true;
    /**
     * Last first-visible flat position seen by onScroll; the highlight is only recomputed when it
     * changes.
     */
    private int scrolldidposition = 0;

    /**
     * Placeholder with no data, replaced in the goods reply and again in mBackFavHttpRequest.
     */
    ShopAct_FavGoodListAdapter FavAdpter = new ShopAct_FavGoodListAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Must run before any annotated view field is used, because those fields are null until
        // the injection fills them.
        x.view().inject(this);//实现自动初始化控件
        intent = getIntent();

        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);//获取用户信息，包括Token
        // Both default to "" when no location has been stored.
        lontitude = mSharedPreferences.getString("lontitude", "");//获取用户定位
        latitude = mSharedPreferences.getString("latitude", "");//获取用户定位
        store_id = intent.getStringExtra("store_id");
        Token = mSharedPreferences.getString("Token", "");
        // Only null or non-null matters; the value itself is never read.
        String Type = intent.getStringExtra("Type");// 判断是是从收藏来的，还是从附近来的
        if (Type != null) {//从收藏列表过来的
            isTypeFav = true;
            ChosenType = 1;
        } else {//从附近点击跳过来的
            ChosenType = 0;
        }
        // These four views share the activity's onClick switch; the back icon has its own
        // listener.
        ShopAct_bottomLayout_payBtn.setOnClickListener(this);
        ShopAct_bottomLayout_img.setOnClickListener(this);
        ShopAct_Events_layout.setOnClickListener(this);
        shopAct_phoneCallBtn.setOnClickListener(this);
        ShopAct_ActionBar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The three requests are independent. The goods list, the store info (which sets sendPrice
        // and Status) and the notice can finish in any order.
        mShopGoodsHttpRequest();
        mShopInfoHttpRequest();
        mShopNoticeHttpRequest();
        // Only visibility and tab colors change here; no data is reloaded when switching tabs.
        ShopAct_ActionBar_typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.ShopAct_ActionBar_Rbtntype1:
                        ShopAct_ActionBar_Rbtntype1.setTextColor(getResources().getColor(R.color.AppMainColor));
                        ShopAct_ActionBar_Rbtntype2.setTextColor(getResources().getColor(R.color.mWhite));
                        ShopAct_leftList.setVisibility(View.VISIBLE);
                        ShopAct_GoodsList.setVisibility(View.VISIBLE);
                        ShopAct_Events_layout.setVisibility(View.VISIBLE);
                        ShopAct_bottomLayout.setVisibility(View.VISIBLE);
                        ShopAct_Shopview_layout1.setVisibility(View.GONE);
                        ShopAct_Shopview_layout2.setVisibility(View.GONE);
                        ShopAct_Shopview_layout3.setVisibility(View.GONE);
                        ShopAct_Shopview_layout4.setVisibility(View.GONE);
                        ShopAct_Shopview_layout5.setVisibility(View.GONE);
                        break;
                    case R.id.ShopAct_ActionBar_Rbtntype2:
                        ShopAct_ActionBar_Rbtntype2.setTextColor(getResources().getColor(R.color.AppMainColor));
                        ShopAct_ActionBar_Rbtntype1.setTextColor(getResources().getColor(R.color.mWhite));
                        ShopAct_leftList.setVisibility(View.GONE);
                        ShopAct_GoodsList.setVisibility(View.GONE);
                        ShopAct_Events_layout.setVisibility(View.GONE);
                        ShopAct_Shopview_layout1.setVisibility(View.VISIBLE);
                        ShopAct_Shopview_layout2.setVisibility(View.VISIBLE);
                        ShopAct_Shopview_layout3.setVisibility(View.VISIBLE);
                        ShopAct_Shopview_layout4.setVisibility(View.VISIBLE);
                        ShopAct_Shopview_layout5.setVisibility(View.VISIBLE);
                        ShopAct_bottomLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 异步方法，返回到本界面时更新收藏界面数据
     */
    private void mBackFavHttpRequest() {
        // Calls the same goods-list method as mShopGoodsHttpRequest but uses only favorites_list
        // from the reply. Cart counts chosen here are copied from AllGoodList onto matching
        // favorites, so returning to this screen keeps them.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("store_id", store_id);
        requestParams.addBodyParameter("method", "mk.goods.goodsList.get");
        requestParams.addBodyParameter("token", Token);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                ShopActGoodsGson GoodsGson = gson.fromJson("" + result, ShopActGoodsGson.class);
                // Any other code and any network failure are ignored here, leaving the previous
                // favorites in place.
                if (GoodsGson.getCode().equals("1")) {//如果这步成功
                    ShopActGoodsInfo GoodsResult = GoodsGson.getResult();
                    // Refilled in place: the other adapters and the cart pop-up hold this list.
                    mFavListInfo.clear();
                    mFavListInfo.addAll(GoodsResult.getFavorites_list());
                    // Matching is by goods_id. For example, a favorite with id "12" and an
                    // AllGoodList item "12" with count 2 get FavGood_Count 2. Favorites with no
                    // match keep the count from the reply.
                    for (int i = 0; i < mFavListInfo.size(); i++) {
                        for (int j = 0; j < AllGoodList.size(); j++) {
                            if (AllGoodList.get(j).getGoods_Count() != 0) {
                                for (int k = 0; k < AllGoodList.get(j).getGoods_list().size(); k++) {
                                    if (mFavListInfo.get(i).getGoods_id().equals(AllGoodList.get(j).getGoods_list().get(k).getGoods_id())) {
                                        mFavListInfo.get(i).setFavGood_Count(AllGoodList.get(j).getGoods_list().get(k).getGoods_Count());
                                    }
                                }
                            }
                        }
                    }
                    // A new adapter is built around the refilled mFavListInfo.
                    FavAdpter = new ShopAct_FavGoodListAdapter(ShopActivity.this, mFavListInfo, RecommendingGoodsList, AllGoodList, mleftlistAdpter, mGoodListadpter, mRecAdapter, handler);
                    // Attached only while favorites is the chosen list; otherwise the new adapter
                    // is used on the next click of row 1.
                    if (ChosenType == 1) {
                        ShopAct_GoodsList.setAdapter(FavAdpter);
                        ShopAct_GoodsList.setGroupIndicator(null);
                        if (mFavListInfo != null && mFavListInfo.size() != 0) {
                            // The loop body runs once, so only group 0 is expanded.
                            for (int i = 0; i < 1; i++) {
                                ShopAct_GoodsList.expandGroup(i);
                            }
                            // Returning true consumes group clicks, so the expanded group cannot
                            // be collapsed.
                            ShopAct_GoodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                                            int groupPosition, long id) {
                                    return true;
                                }
                            });
                        }
                        // Removing the scroll listener stops the category highlight tracking.
                        // Setting isRcoDid makes the next category click attach and set up the
                        // category adapter again.
                        ShopAct_GoodsList.setOnScrollListener(null);
                        isRcoDid = true;
                    }
                }
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * 异步方法，三种商品列表信息
     */
    private void mShopGoodsHttpRequest() {
        // One reply fills all three lists: goods_list, booth_list and favorites_list. The adapters
        // are then built in order, each taking the instances that exist at that moment.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("store_id", store_id);
        requestParams.addBodyParameter("method", "mk.goods.goodsList.get");
        requestParams.addBodyParameter("token", Token);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                ShopActGoodsGson GoodsGson = gson.fromJson("" + result, ShopActGoodsGson.class);
                if (GoodsGson.getCode().equals("1")) {//如果这步成功
                    ShopActGoodsInfo GoodsResult = GoodsGson.getResult();
                    // 全部商品信息
                    AllGoodList = GoodsResult.getGoods_list();
                    RecommendingGoodsList = GoodsResult.getBooth_list();
                    mleftlistAdpter=new mTextListAdapter(ShopActivity.this,AllGoodList);
                    mFavListInfo = GoodsResult.getFavorites_list();
                    // Receives the mRecAdapter and FavAdpter that exist before the next two lines
                    // replace them; on the first load these are the field-initialised
                    // placeholders.
                    mGoodListadpter = new ShopAct_GoodListAdpter(ShopActivity.this, AllGoodList, RecommendingGoodsList, mleftlistAdpter, mRecAdapter, mFavListInfo, FavAdpter, handler, BuyCarListInfo);
                    mRecAdapter = new ShopAct_RecGoodListAdapter(ShopActivity.this, RecommendingGoodsList, AllGoodList, mleftlistAdpter, mGoodListadpter, mFavListInfo, FavAdpter, handler, BuyCarListInfo);
                    FavAdpter = new ShopAct_FavGoodListAdapter(ShopActivity.this, mFavListInfo, RecommendingGoodsList, AllGoodList, mleftlistAdpter, mGoodListadpter, mRecAdapter, handler);
                    // ScrollInfo mirrors the flat rows of the fully expanded category list: one
                    // "分类" entry per category, then one "商品" entry per item. With categories of 2
                    // and 3 items, entries are 0 分类(0), 1-2 商品, 3 分类(1), 4-6 商品, so flat row 3
                    // highlights left row 1 + 2 = 3.
                    final ArrayList<ShopActGoodListScrollInfo> ScrollInfo = new ArrayList<>();
                    for (int i = 0; i < AllGoodList.size(); i++) {
                        ShopActGoodListScrollInfo ScrollInfoItem = new ShopActGoodListScrollInfo();
                        ScrollInfoItem.setTypeName("分类");
                        ScrollInfoItem.setName(AllGoodList.get(i).getGoods_stcids_name());
                        ScrollInfoItem.setPosition(i);
                        ScrollInfo.add(ScrollInfoItem);
                        for (int j = 0; j < AllGoodList.get(i).getGoods_list().size(); j++) {
                            ShopActGoodListScrollInfo ScrollInfoInnerItem = new ShopActGoodListScrollInfo();
                            ScrollInfoInnerItem.setTypeName("商品");
                            ScrollInfoInnerItem.setName("");
                            ScrollInfo.add(ScrollInfoInnerItem);
                        }
                    }
                    ShopAct_leftList.setAdapter(mleftlistAdpter);
                    // ChosenType is 0 or 1 here, so the first highlight is recommended or
                    // favorites.
                    mleftlistAdpter.setSelectIndex(ChosenType);
                    ShopAct_leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mleftlistAdpter.setSelectIndex(position);
                            ChosenType = position;
                            // Row 0 shows recommended goods with only group 0 expanded and group
                            // clicks consumed.
                            if (position == 0) {
                                ShopAct_GoodsList.setAdapter(mRecAdapter);
                                ShopAct_GoodsList.setGroupIndicator(null);
                                if (RecommendingGoodsList != null && RecommendingGoodsList.size() != 0) {
                                    for (int i = 0; i < 1; i++) {
                                        ShopAct_GoodsList.expandGroup(i);
                                    }
                                    ShopAct_GoodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                                    int groupPosition, long id) {
                                            return true;
                                        }
                                    });
                                }
                                ShopAct_GoodsList.setOnScrollListener(null);
                                isRcoDid = true;
                            } else if (position == 1) {
                                ShopAct_GoodsList.setAdapter(FavAdpter);
                                // Defers the adapter's data-change notification until the list is
                                // next laid out.
                                ShopAct_GoodsList.deferNotifyDataSetChanged();
                                ShopAct_GoodsList.setGroupIndicator(null);
                                if (mFavListInfo != null && mFavListInfo.size() != 0) {
                                    for (int i = 0; i < 1; i++) {
                                        ShopAct_GoodsList.expandGroup(i);
                                    }
                                    ShopAct_GoodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                                    int groupPosition, long id) {
                                            return true;
                                        }
                                    });
                                }
                                ShopAct_GoodsList.setOnScrollListener(null);
                                isRcoDid = true;
                            } else {
                                // The first category click after another list was shown attaches
                                // mGoodListadpter, expands every group so the flat rows match
                                // ScrollInfo, and installs the scroll listener.
                                if (isRcoDid) {
                                    ShopAct_GoodsList.setAdapter(mGoodListadpter);
                                    ShopAct_GoodsList.setGroupIndicator(null);
                                    if (AllGoodList != null && AllGoodList.size() != 0) {
                                        for (int i = 0; i < AllGoodList.size(); i++) {
                                            ShopAct_GoodsList.expandGroup(i);
                                        }
                                        ShopAct_GoodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                            @Override
                                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                                return true;
                                            }
                                        });
                                    }
                                    // Example: left row 3 jumps to group 1.
                                    ShopAct_GoodsList.setSelectedGroup(position - 2);
                                    ShopAct_GoodsList.setGroupIndicator(null);
                                    if (AllGoodList != null && AllGoodList.size() != 0) {
                                        for (int i = 0; i < AllGoodList.size(); i++) {

                                            ShopAct_GoodsList.expandGroup(i);
                                        }
                                    }
                                    // Returning false leaves child clicks to the default handling.
                                    ShopAct_GoodsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                        @Override
                                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                            return false;
                                        }
                                    });
                                    ShopAct_GoodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                            if (scrolldidposition != firstVisibleItem) {
                                                scrolldidposition = firstVisibleItem;
                                                // Only category header rows move the highlight;
                                                // scrolling through a category's items leaves it on
                                                // that category.
                                                if (ScrollInfo.get(firstVisibleItem).getTypeName().equals("分类")) {
                                                    // The category's group index plus 2 is its
                                                    // left-list row.
                                                    mleftlistAdpter.setSelectIndex(ScrollInfo.get(firstVisibleItem).getPosition() + 2);
                                                    SelectedGroup = ScrollInfo.get(firstVisibleItem).getPosition() + 2;
                                                }
                                            }
                                        }
                                    });
                                    // Later category clicks skip the setup and only run the jump
                                    // below.
                                    isRcoDid = false;
                                }
                                // Runs on every category click, including the first, so the list
                                // lands on the chosen group.
                                ShopAct_GoodsList.setSelectedGroup(position - 2);
                            }
                        }
                    });
                    // Chooses the first list the same way as the row 0 and row 1 click branches.
                    if (!isTypeFav) {//如果是从附近点击过来的，那就显示我们推荐的商品信息
                        ShopAct_GoodsList.setAdapter(mRecAdapter);
                        ShopAct_GoodsList.setGroupIndicator(null);
                        if (RecommendingGoodsList != null && RecommendingGoodsList.size() != 0) {
                            for (int i = 0; i < 1; i++) {
                                ShopAct_GoodsList.expandGroup(i);
                            }
                            ShopAct_GoodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                                            int groupPosition, long id) {
                                    return true;
                                }
                            });
                        }
                        ShopAct_GoodsList.setOnScrollListener(null);
                        isRcoDid = true;
                    } else {// 如果是从收藏点击过来的，默认显示关注的商品信息
                        ShopAct_GoodsList.setAdapter(FavAdpter);
                        ShopAct_GoodsList.deferNotifyDataSetChanged();
                        ShopAct_GoodsList.setGroupIndicator(null);
                        if (mFavListInfo != null && mFavListInfo.size() != 0) {
                            for (int i = 0; i < 1; i++) {
                                ShopAct_GoodsList.expandGroup(i);
                            }
                            ShopAct_GoodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                                            int groupPosition, long id) {
                                    return true;
                                }
                            });
                        }
                        ShopAct_GoodsList.setOnScrollListener(null);
                        isRcoDid = true;
                    }

                } else {
                    // The server message is converted by MsgParseUtils.ascii2native before it is
                    // shown.
                    Toast.makeText(ShopActivity.this, MsgParseUtils.ascii2native(GoodsGson.getMsg()), Toast.LENGTH_LONG).show();
                }
            }

            // On failure the lists stay null, and the left list keeps its data-less adapter.
            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * 异步方法，店铺信息
     */
    private void mShopInfoHttpRequest() {
        // Sends the stored longitude and latitude, and shows the returned distance in km.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("store_id", store_id);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("method", "mk.store.getStoreCommInfo.get");
        requestParams.addBodyParameter("longitude", lontitude);
        requestParams.addBodyParameter("latitude", latitude);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject("" + result);
                    // Here the code is read as an int, unlike the goods reply where it is compared
                    // as the string "1".
                    if (jsonObject.getInt("code") == 1) {//如果这步成功
                        x.image().bind(ShopAct_ShopView_ImgIcon, jsonObject.getJSONObject("result").getString("store_banner"), opts);
                        ShopAct_ShopView_ShopName.setText(jsonObject.getJSONObject("result").getString("store_name"));
                        ShopAct_ShopView_GoodHasSaledCount.setText(jsonObject.getJSONObject("result").getString("order_count"));
                        ShopAct_ShopView_ShopDist.setText(jsonObject.getJSONObject("result").getString("distance") + "km");//设置距离
                        ShopAct_ShopView_SendPrice.setText(jsonObject.getJSONObject("result").getString("store_free_price") + "元起送");//设置起送价格
                        ShopAct_Shopview_sendDist.setText(jsonObject.getJSONObject("result").getString("distribution_range") + "公里内");//设置配送范围
                        sendDist = jsonObject.getJSONObject("result").getString("distribution_range");
                        ShopAct_Shopview_shopAddr.setText(jsonObject.getJSONObject("result").getString("live_store_address"));
                        ShopAct_Shopview_shopTime.setText(jsonObject.getJSONObject("result").getString("start_shop_hours") + "-" + jsonObject.getJSONObject("result").getString("end_shop_hours"));
                        ShopAct_Shopview_shopPhoneNum.setText(jsonObject.getJSONObject("result").getString("seller_name"));
                        PhoneNum = jsonObject.getJSONObject("result").getString("seller_name");
                        // This shortfall text shows the full free-delivery price until the next
                        // 0x0111 message replaces it with the actual gap.
                        ShopAct_bottomLayout_sendPrice.setText("还差￥" + jsonObject.getJSONObject("result").getString("store_free_price") + "元起送");
                        // Once set, the next 0x0111 message uses it to choose between the
                        // shortfall text and the pay button.
                        sendPrice = jsonObject.getJSONObject("result").getString("store_free_price");
                        isOnlinePay = jsonObject.getJSONObject("result").getString("store_zaixianfk");
                        isFav = jsonObject.getJSONObject("result").getInt("is_favorites");
                        // Only "1" sets Status; any other value leaves it "".
                        if (jsonObject.getJSONObject("result").getString("business_state").equals("1")) {
                            Status="营业中";
                        }
                        isSendPay = jsonObject.getJSONObject("result").getString("store_huodaofk");
                        // The confirm dialog appears only for this first tap. After a successful
                        // change the listener is replaced by one that calls the opposite request
                        // directly.
                        if (isFav == 0) {//如果未被收藏
                            ShopAct_ShopView_favIcon.setImageResource(R.drawable.fav_unselected);
                            ShopAct_ShopView_favIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                                    builder.setMessage("确定立即收藏店铺？");
                                    builder.setTitle("温馨提示");
                                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mFavShopHttpRequest();
                                        }
                                    });
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            });

                        } else {//如果已经被收藏
                            ShopAct_ShopView_favIcon.setImageResource(R.drawable.fav_selected);
                            ShopAct_ShopView_favIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                                    builder.setMessage("确定立即取消收藏店铺？");
                                    builder.setTitle("温馨提示");
                                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mReFavShopHttpRequest();
                                        }
                                    });
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * 异步方法，获取店铺公告
     */
    private void mShopNoticeHttpRequest() {
        // Fetches only store_notice; no token is sent with this request.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("store_id", store_id);
        requestParams.addBodyParameter("method", "mk.store.getStoreInfo.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mjsob = new JSONObject("" + result);
                    if (mjsob.getInt("code") == 1) {//如果获取成功
                        //获取店铺自定义公告
                        ShopNotice = mjsob.getJSONObject("result").getString("store_notice");
                        ShopAct_Events_layout_noticetv.setText(mjsob.getJSONObject("result").getString("store_notice"));//给店铺活动公告板赋值
                    } else {
                        // The msg text is shown as returned, without the ascii2native conversion
                        // used for the goods reply.
                        Toast.makeText(ShopActivity.this, mjsob.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * With a non-empty PayString, sends the order first step with ifcart "0" and cart_ids. On code
     * "1" it opens PayFirstStepActivity and finishes this screen; on "100" it offers the login
     * screen. An empty PayString only shows a toast asking the customer to choose goods.
     */
    private void mFirstPayStepHttpRequest() {
        if (!PayString.equals("")) {
            // The trailing comma is removed once per PayString; the handler sets isOnce again
            // whenever it rebuilds PayString.
            if (isOnce) {
                PayString = PayString.substring(0, PayString.length() - 1);
                isOnce = false;
            }
            RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
            requestParams.addBodyParameter("ifcart", "0");
            requestParams.addBodyParameter("cart_ids", PayString);
            requestParams.addBodyParameter("token", Token);
            requestParams.addBodyParameter("method", "mk.orders.buyStep1.post");
            // Posted with mRequest, while the data fetches use mGetRequest.
            BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The pay button is disabled as soon as any reply arrives, so one tap cannot
                    // send a second order request. On code "1" it is reattached before this screen
                    // finishes. For other codes, including "100", it is restored below.
                    ShopAct_bottomLayout_payBtn.setOnClickListener(null);
                    Gson gson = new Gson();
                    ShopActPayFirstStepGson msgGson = gson.fromJson("" + result, ShopActPayFirstStepGson.class);
                    // Code "100" means not logged in; confirming opens LoginActivity and closes
                    // this screen.
                    if (msgGson.getCode().equals("100")) {//未登录错误
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                        builder.setMessage("您还没有登录，请先登录");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(ShopActivity.this, LoginActivity.class));
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if (msgGson.getCode().equals("1")) {//成功
                        Intent intent = new Intent(ShopActivity.this, PayFirstStepActivity.class);
                        // The raw reply and the store's payment and delivery settings are handed
                        // on to the next screen.
                        intent.putExtra("result", "" + result);
                        intent.putExtra("isSendPay", isSendPay);
                        intent.putExtra("isOnlinePay", isOnlinePay);
                        intent.putExtra("store_id", store_id);
                        intent.putExtra("sendDist", sendDist);
                        // PayString has no trailing comma by this point.
                        intent.putExtra("cart_ids", PayString);
                        startActivity(intent);
                        ShopAct_bottomLayout_payBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFirstPayStepHttpRequest();
                            }
                        });
                        finish();
                    }
                    if (!msgGson.getCode().equals("1")) {//未成功：恢复结算按钮，可再次结算
                        ShopAct_bottomLayout_payBtn.setOnClickListener(ShopActivity.this);
                    }
                }

                // A failed request never reaches onSuccess, so the pay listener stays attached and
                // the customer can tap again.
                @Override
                public void onFaild(Object error) {

                }

                @Override
                public void onProgress(long total, long progress) {

                }
            });
        } else {
            Toast.makeText(this, "请选择所需要的商品", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ShopAct_bottomLayout_payBtn:
                // Pay only proceeds when the store info reply reported business_state "1".
                if(Status.equals("营业中")){
                    mFirstPayStepHttpRequest();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("该店铺已打烊");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                break;
            case R.id.ShopAct_bottomLayout_img:
                // showPopFormBottom anchors the pop-up on R.id.ShopAct_main in the current layout,
                // not on this inflated view.
                View view = LayoutInflater.from(this).inflate(R.layout.activity_shop, null);
                showPopFormBottom(view);
                break;
            case R.id.ShopAct_Events_layout:
                showInfoLayout();
                break;
            case R.id.shopAct_phoneCallBtn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定立即拨打" + PhoneNum + " 联系客服？");
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The call starts only when CALL_PHONE is already granted; otherwise
                        // confirming starts nothing.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PhoneNum));
                        if (ActivityCompat.checkSelfPermission(ShopActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * A listener that does nothing, handed to both pop-ups.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Gives the pop-up the same lists, adapters and handler, so cart edits there change the data
     * this screen shows.
     */
    private void showPopFormBottom(View view) {
        BuyCarPopWin buyCarPopWin = new BuyCarPopWin(this, onClickListener, AllGoodList, handler, mRecAdapter, FavAdpter, mleftlistAdpter, mGoodListadpter, RecommendingGoodsList, mFavListInfo);
        // 显示窗口
        buyCarPopWin.showAtLocation(findViewById(R.id.ShopAct_main), Gravity.CENTER, 0, 0);
    }

    private void showInfoLayout() {
        // ShopNotice is still null if the notice reply has not arrived.
        InfoPop infoPop = new InfoPop(this, onClickListener, ShopNotice);
        // 显示窗口
        infoPop.showAtLocation(findViewById(R.id.ShopAct_main), Gravity.CENTER, 0, 0);
    }
    /**
     * Set to false after the trailing-comma removal in mFirstPayStepHttpRequest, true again when
     * the handler rebuilds PayString.
     */
    private boolean isOnce = true;

    /**
     * Adds the store to favorites. Only code 1 is handled: after the customer confirms the success
     * dialog, the icon listener becomes a direct unfavorite and message 0x0112 switches the image.
     */
    private void mFavShopHttpRequest() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("method", "mk.member_favorites.addStoreFavorites.post");
        requestParams.addBodyParameter("store_id", store_id);
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject("" + result);
                    if (jsonObject.getInt("code") == 1) {//成功
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                        builder.setMessage("收藏店铺成功");
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ShopAct_ShopView_favIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mReFavShopHttpRequest();
                                    }
                                });
                                // The image change is routed through the handler instead of being
                                // set directly.
                                handler.sendEmptyMessage(0x0112);
                            }
                        });
                        builder.create().show();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * 异步方法-》取消收藏玩店铺
     */
    private void mReFavShopHttpRequest() {
        // Removes the store from favorites by passing store_id as fav_ids with type "store". On
        // success it mirrors mFavShopHttpRequest, sending 0x0113.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("method", "mk.member_favorites.delBatchFavorites.post");
        requestParams.addBodyParameter("fav_ids", store_id);
        requestParams.addBodyParameter("type", "store");
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject("" + result);
                    if (jsonObject.getInt("code") == 1) {//成功
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);
                        builder.setMessage("取消收藏店铺成功");
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ShopAct_ShopView_favIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mFavShopHttpRequest();
                                    }
                                });
                                handler.sendEmptyMessage(0x0113);
                            }
                        });
                        builder.create().show();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * Each resume after the first refreshes favorites, so favorite changes made on other screens
     * show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 极光推送
         */
        JPushInterface.onResume(this);
        // Registered on every resume and unregistered in onStop.
        BoardCastUtils.registerMessageReceiver(this);
        if(!isFirst){
            mBackFavHttpRequest();
        }else{
            isFirst=false;
        }
    }

    @Override
    protected void onPause() {
        /**
         * 极光推送
         */
        JPushInterface.onPause(ShopActivity.this);
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);
    }

}
