/*
 * Home screen that finds where the user is, then loads a banner and a grid of goods for that
 * place. onCreate reads the token and the "isFirst" flag from the "userInfo" preferences and asks
 * for fine location permission. When permission is granted, either a one-shot location fix runs
 * (only when isFirst is "1") or the saved coordinates and place name are reused. Both paths end in
 * mBannerHttpRequest and mHomePageGoodsHttpRequest, which send latitude and lontitude.
 * Pull-to-refresh, an address change and the location listener all rerun those two requests. A
 * Timer posts a tick to mhandler every 3 s to advance the banner, and the banner's page listener
 * keeps bannerCount in step with swipes.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.HomePageGoodsAdapter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.mBannerAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.HomePageBannerGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.HomePageGoodGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.HomePageGoodResultInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.naviBar_Shopbtn)
    private CheckedTextView naviBar_Shopbtn;//底部导航条店铺按钮
    @ViewInject(R.id.naviBar_Eventbtn)
    private CheckedTextView naviBar_Eventbtn;//底部导航条活动按钮
    @ViewInject(R.id.naviBar_HomePagebtn)
    private CheckedTextView naviBar_HomePagebtn;//底部导航条主页按钮
    @ViewInject(R.id.naviBar_PersonalSettingbtn)
    private CheckedTextView naviBar_PersonalSettingbtn;//底部导航条个人设置按钮
    @ViewInject(R.id.naviBar_Shoptv)
    private TextView naviBar_Shoptv;
    @ViewInject(R.id.naviBar_Eventtv)
    private TextView naviBar_Eventtv;
    @ViewInject(R.id.naviBar_HomePagetv)
    private TextView naviBar_HomePagetv;
    @ViewInject(R.id.naviBar_PersonalSettingtv)
    private TextView naviBar_PersonalSettingtv;
    @ViewInject(R.id.homePage_ActionBar)
    private PercentRelativeLayout homePage_ActionBar;
    @ViewInject(R.id.homePage_ActionBar_SearchBtn)
    private ImageView homePage_ActionBar_SearchBtn;
    @ViewInject(R.id.MainAct_LocationBtn)
    private PercentLinearLayout MainAct_LocationBtn;
    private SwipeRefreshLayout mHomePage_SwipeRLayout;
    private ImageView homePage_noInfo_Icon, pullup_icon;
    @ViewInject(R.id.homePage_ActionBar_icon2)
    private ImageView homePage_ActionBar_icon2;
    @ViewInject(R.id.homePage_ActionBar_icon1)
    private ImageView homePage_ActionBar_icon1;
    @ViewInject(R.id.homePage_ActionBar_LocationTv)
    private TextView homePage_ActionBar_LocationTv;
    private TextView loadstate_tv;
    private GridView homepage_MainGView;
    private ViewPager bannerPager;
    private int currentPosition;
    private boolean isPagerC;
    /**
     * Set to this in onCreate, giving other code a static handle on the running home screen.
     */
    public static MainActivity instance = null;
    private String BirthTime;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Kept as strings because they are sent as body parameters; until a fix or the saved values
     * fill them, requests send empty strings.
     */
    private String latitude = "";
    private String lontitude = "";
    public LocationClient mLocationClient = null;
    /**
     * Registered on each LocationClient that requestLocationSuccess creates.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private TextView homePage_noInfo_Btn, homePage_noInfo_tv;
    /**
     * Set only by pull-to-refresh, so the "刷新成功" toast appears only for a user refresh; it is
     * cleared after that toast or on a failed request.
     */
    private boolean isRefresh = false;
    /**
     * Starts as an adapter with no list so onResume has an object to notify before the first goods
     * response; each non-empty response replaces it.
     */
    HomePageGoodsAdapter mAdapter = new HomePageGoodsAdapter(this);
    /**
     * Next banner page the timer shows; onPageSelected overwrites it with the page the user swiped
     * to.
     */
    private int bannerCount = 0;
    /**
     * Created with no Looper argument during construction on the main thread, so it runs on the UI
     * thread and can move the pager for ticks sent from the Timer's background thread.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {
                // BannerSize stays 0 until a non-empty banner response arrives, so ticks before
                // that do nothing. Ignoring the page listener's jumps, with BannerSize 3 the ticks
                // show pages 0, 1 and 2, then bannerCount resets and page 0 is shown again.
                if (BannerSize != 0) {
                    if (bannerCount < BannerSize) {
                        bannerPager.setCurrentItem(bannerCount);
                        bannerCount++;
                    } else {
                        bannerCount = 0;
                        bannerPager.setCurrentItem(bannerCount);
                    }
                }
            }
        }
    };
    /**
     * Set to true only by the location listener; once either flag is true, every later callback
     * also renames the place and reloads the lists.
     */
    boolean isGpsLocationsucceed = false;
    boolean isNetLocationsucceed = false;
    /**
     * Taken from the banner adapter's getSize() and bounds the timer's page cycle.
     */
    private int BannerSize = 0;
    /**
     * Feeds mhandler the banner tick; cancelled when the screen is destroyed.
     */
    private Timer bannerTimer;

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        // Redraws the current goods grid when the screen comes back to the front.
        mAdapter.notifyDataSetChanged();
        homepage_MainGView.deferNotifyDataSetChanged();
        // Registered on each resume and removed in onStop; what it receives is handled inside
        // BoardCastUtils.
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

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops new ticks from this timer after the screen is
        // gone.
        bannerTimer.cancel();
        super.onDestroy();
    }


    private void initWidget() {
        mHomePage_SwipeRLayout = ((SwipeRefreshLayout) findViewById(R.id.mHomePage_SwipeRLayout));
        bannerPager = ((ViewPager) findViewById(R.id.Homepage_BannerImg));

        homepage_MainGView = ((GridView) findViewById(R.id.Homepage_Gridview));
        homePage_noInfo_tv = (TextView) findViewById(R.id.homePage_noInfo_tv);
        homePage_noInfo_Icon = ((ImageView) findViewById(R.id.homePage_noInfo_Icon));
        homePage_noInfo_Btn = (TextView) findViewById(R.id.homePage_noInfo_Btn);
        loadstate_tv = ((TextView) findViewById(R.id.loadstate_tv));
        pullup_icon = ((ImageView) findViewById(R.id.pullup_icon));
    }

    /**
     * On denial nothing runs here, so the banner and goods lists then load only through
     * pull-to-refresh or an address change.
     */
    @PermissionDenied(10000)
    public void requestLocationFailed() {
    }

    /**
     * Both this request and the one in ShowRequestPermissionRationale use code 10000, which the
     * permission proxy maps to the grant, denial and rationale methods here.
     */
    public void Permisson() {
        if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION, 10000)) {
            MPermissions.requestPermissions(this, 10000, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @ShowRequestPermissionRationale(10000)
    public void ShowRequestPermissionRationale() {
        // Requests again without showing any explanation, so the rationale case ends in the same
        // permission request.
        MPermissions.requestPermissions(this, 10000, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions so the proxy can call requestLocationSuccess or
        // requestLocationFailed for code 10000.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a new LocationClient on each grant; initLocation must follow the constructor because
     * it sets options on mLocationClient.
     */
    @PermissionGrant(10000)
    public void requestLocationSuccess() {
//只有 当权限申请通过后 才可以请求里面想做的事情
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        initLocation();
        // isFirst was read in onCreate. A missing value reads as "" and takes the else branch,
        // which loads the saved coordinates and name; those are empty if nothing was saved.
        if (isFirst.equals("1")) {
            mLocationClient.start();
        } else {
            latitude = mSharedPreferences.getString("latitude", "");
            lontitude = mSharedPreferences.getString("lontitude", "");
            homePage_ActionBar_LocationTv.setText(mSharedPreferences.getString("LocationName", ""));
            mBannerHttpRequest();
            mHomePageGoodsHttpRequest();
        }
    }
    private String isFirst;
    /**
     * Empty when no login is stored; it is sent with the goods and token-check requests and used
     * as the push alias.
     */
    private String Token;

    SharedPreferences.Editor mEditor;
    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        MainAct_LocationBtn.setOnClickListener(this);
        homePage_ActionBar_SearchBtn.setOnClickListener(this);
        // The "userInfo" preferences hold Token, isFirst, latitude, lontitude and LocationName,
        // all read or written by this screen.
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A single editor is shared by the location listener and the login dialogs; its puts are
        // written only when one of them calls commit.
        mEditor = mSharedPreferences.edit();
        isFirst = mSharedPreferences.getString("isFirst", "");
        naviBar_HomePagebtn.setChecked(true);
        // Context.getColor(int) exists only from API 23, so older versions go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            naviBar_HomePagetv.setTextColor(getColor(R.color.AppMainColor));
        } else {
            naviBar_HomePagetv.setTextColor(getResources().getColor(R.color.AppMainColor));
        }
        Token = mSharedPreferences.getString("Token", "");
        // isLogin only records that a token is stored; whether the server accepts it is checked by
        // the token requests.
        if(!Token.equals("")){
            isLogin=true;
        }
        // The alias is the stored token, which may be empty, and the callback result is ignored.
        JPushInterface.setAlias(this, Token, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        instance = this;
        // initWidget runs before Permisson because the grant path starts requests whose callbacks
        // use the views it looks up.
        initWidget();
        Permisson();
        // Replaces the listener set just after injection, so tapping the location button opens the
        // address screen with request code 2 and never reaches onClick.
        MainAct_LocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HomePage_ChangeAddr_Activity.class);
                // The result is handled in onActivityResult, which checks resultCode 2 rather than
                // the request code.
                startActivityForResult(intent, 2);
            }
        });
        bannerPager.setFocusable(true);
        bannerPager.setFocusableInTouchMode(true);
        bannerPager.requestFocus();
        // Sends the banner tick every 3 s on a background thread, starting immediately, until
        // onDestroy cancels the Timer.
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                mhandler.sendEmptyMessage(0x111);
            }
        }, 0, 3000);
        // Reloads both lists; only the goods request's callbacks stop the refresh spinner.
        mHomePage_SwipeRLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                mBannerHttpRequest();
                mHomePageGoodsHttpRequest();
            }
        });
        // Starts the push SDK after setAlias has already been called above.
        init();
    }

    private void initContainer() {

    }

    /**
     * Set in onCreate when a non-empty token is stored.
     */
    private boolean isLogin = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homePage_ActionBar_SearchBtn:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;
            // The shop and event pages open on top of this screen, while the personal page
            // finishes it.
            case R.id.naviBar_Shopbtn_layout: {
                Intent intent = new Intent(this, ShopPageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.naviBar_Eventbtn_layout: {
                Intent intent = new Intent(MainActivity.this, EventPageActivity.class);
                startActivity(intent);
                break;
            }
            // The personal page opens only after the server confirms the token, in
            // mTestTokenForPersonalHttpRequset.
            case R.id.naviBar_PersonalSettingbtn_layout:
                mTestTokenForPersonalHttpRequset();
                break;
        }
    }

    /**
     * Sets up a single high-accuracy fix in bd09ll coordinates and asks for address and
     * description data, because the listener builds the place name from getLocationDescribe.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//0即仅定位一次
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }


    /**
     * Same token check as mTestTokenForPersonalHttpRequset, but without the code "1" branch that
     * opens the personal page.
     */
    private void mTestTokenHttpRequset() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("terminal", "user");
        requestParams.addBodyParameter("method", "mk.message.sysMessageList.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject obj = new JSONObject("" + result);
                    // A code of "100" is treated as not logged in. A reply with no "code" key
                    // makes getString throw, which is only logged below.
                    if (obj.getString("code").equals("100")) {
                        //创建一个警告对话框，询问用户是否要登陆
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("帐号未登录，请登录！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (isPagerC && !isLogin) {
                                }
                                // Clears only the stored token; the Token field keeps its value
                                // until onCreate runs again.
                                mEditor.putString("Token", "");
                                mEditor.commit();
                            }
                        });
                        AlertDialog mAlertDialog = builder.create();
                        mAlertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A network failure shows nothing to the user.
            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long current) {

            }
        });
    }
    /**
     * Sends the token to the system-message method to check whether the login is still valid. Code
     * "100" asks the user to log in, code "1" opens the personal page and closes this screen, and
     * any other code does nothing.
     */
    private void mTestTokenForPersonalHttpRequset() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("terminal", "user");
        requestParams.addBodyParameter("method", "mk.message.sysMessageList.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject obj = new JSONObject("" + result);
                    if (obj.getString("code").equals("100")) {
                        //创建一个警告对话框，询问用户是否要登陆
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("帐号未登录，请登录！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mEditor.putString("Token", "");
                                mEditor.commit();
                            }
                        });
                        AlertDialog mAlertDialog = builder.create();
                        mAlertDialog.show();
                    } else if(obj.getString("code").equals("1")){
                        Intent intent = new Intent(MainActivity.this, PersonalSettingPageActivity.class);
                        startActivity(intent);
                        // Removes the home screen from the back stack, so getting back to it
                        // starts a new instance.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long current) {

            }
        });
    }


    /**
     * The coordinates are read back from the preferences rather than from the Intent, so the
     * address screen has to save them there before it returns resultCode 2 with a "Location"
     * extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            homePage_ActionBar_LocationTv.setText(data.getStringExtra("Location"));
            latitude = mSharedPreferences.getString("latitude", "");
            lontitude = mSharedPreferences.getString("lontitude", "");
            bannerPager.setFocusable(true);
            bannerPager.setFocusableInTouchMode(true);
            bannerPager.requestFocus();
            mBannerHttpRequest();
            mHomePageGoodsHttpRequest();
        }
    }

    /**
     * Handles each location callback: logs a summary, stages the coordinates, and after a GPS or
     * network success names the place, marks isFirst as "0", loads the lists and stops the client.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息
            //更多结果信息获取说明，请参照类参考中BDLocation类中的说明
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            /**
             * 时间也可以使用systemClock.elapsedRealtime()方法 获取的是自从开机至今的毫秒数（不是从1970年开始的毫秒数）
             */
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");//纬度
            // These puts run before the success check and stay pending in the shared mEditor;
            // after a failed fix they are written by the next commit on any path that uses it.
            latitude = "" + location.getLatitude();
            mEditor.putString("latitude", latitude);
            sb.append(location.getLatitude());
            lontitude = "" + location.getLongitude();
            mEditor.putString("lontitude", lontitude);
            sb.append("\nlontitude : ");//经度
            sb.append(location.getLongitude());
            sb.append("\nradius : ");//半径
            sb.append(location.getRadius());
            /**
             * 61 ： GPS定位结果，GPS定位成功
             167： 网络定位结果，网络定位定位失败
             66： 离线定位结果，通过requestOfflineLocaiton调用时对应的返回结果
             63： 网络连接失败时，查找本地离线定位时对应的返回结果
             */
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                isGpsLocationsucceed=true;

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append(location.getAddrStr());
                isNetLocationsucceed=true;
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
            } else if (location.getLocType() == BDLocation.TypeServerError) {
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            }
            sb.append("\nlocationdescribe : ");//位置语义化信息
            sb.append(location.getLocationDescribe());
            Log.i("BaiduLocationApiDem", sb.toString());

            // The flags are never reset, so a success on an earlier callback also lets a later
            // callback through.
            if (isGpsLocationsucceed || isNetLocationsucceed) {
                String thislocation = location.getLocationDescribe() == null ? "" : location.getLocationDescribe();
                // Takes the text between "在" and "附近" in the location description. If "在" is
                // missing, indexOf gives -1 and the start becomes 0. If "附近" is missing, the text
                // runs to the end; with no description the name is empty.
                int end = thislocation.indexOf("附近");
                String mlocation = thislocation.substring(thislocation.indexOf("在") + 1, end < 0 ? thislocation.length() : end);
                homePage_ActionBar_LocationTv.setText(mlocation);
                mEditor.putString("LocationName", mlocation);
                // With isFirst set to "0", later grants reuse the saved coordinates and name
                // instead of locating again.
                mEditor.putString("isFirst", "0");
                mEditor.commit();
                mBannerHttpRequest();
                mHomePageGoodsHttpRequest();
                // Stopping after the first success keeps later fixes from renaming the place and
                // reloading the lists again.
                mLocationClient.stop();
            }
        }
    }


    /**
     * Loads the home banner for the current latitude and longitude. An empty result hides the
     * pager. Each success builds a new adapter and a page listener in place of the old ones.
     */
    private void mBannerHttpRequest() {
        //创建请求参数
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("latitude", latitude);
        requestParams.addBodyParameter("longitude", lontitude);
        requestParams.addBodyParameter("method", "mk.advertising.homeBanner.get");
        //发起请求
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {

                Gson gson = new Gson();
                // The reply is parsed with Gson; a code other than the string "1" leaves the pager
                // as it was.
                HomePageBannerGson HomePageBannerInfo = gson.fromJson("" + result, HomePageBannerGson.class);
                if (HomePageBannerInfo.getCode().equals("1")) {
                    if (HomePageBannerInfo.getResult().size() == 0) {
                        bannerPager.setVisibility(View.GONE);
                    } else {
                        bannerPager.setVisibility(View.VISIBLE);
                        // Each banner adapter is given the display width.
                        mBannerAdapter madapter = new mBannerAdapter(MainActivity.this, HomePageBannerInfo.getResult(), getWindowManager().getDefaultDisplay().getWidth());
                        bannerPager.setAdapter(madapter);
                        bannerPager.setCurrentItem(0);
                        BannerSize = madapter.getSize();
                        // Removes the listener from any earlier load, so repeated loads do not
                        // stack page listeners.
                        bannerPager.clearOnPageChangeListeners();
                        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Keeps the timer's next page in step with a manual swipe.
                                bannerCount = position;
                                currentPosition = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                // When scrolling stops on an edge page, the pager jumps without
                                // animation. For example, with an adapter count of 5, stopping on
                                // page 4 jumps to page 1 and stopping on page 0 jumps to page 3.
                                if (state == ViewPager.SCROLL_STATE_IDLE) {
                                    // 循环滚动
                                    if (currentPosition == bannerPager.getAdapter().getCount() - 1) {
                                        bannerPager.setCurrentItem(1, false);
                                    } else if (currentPosition == 0) {
                                        bannerPager.setCurrentItem(bannerPager.getAdapter().getCount() - 2, false);
                                    }
                                }
                            }
                        });
                    }

                }
            }

            // A failed request leaves the banner as it was.
            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long current) {
            }
        });

    }

    /**
     * Loads the goods booths for the current coordinates and token into the grid, or shows the
     * empty-state views when the list is empty, and stops the refresh spinner.
     */
    private void mHomePageGoodsHttpRequest() {
        //创建请求参数
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("latitude", latitude);
        requestParams.addBodyParameter("longitude", lontitude);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("method", "mk.advertising.homeBoothList.get");
        //发起请求
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // Unlike the banner reply, this reply's code is compared as an int.
                HomePageGoodGson GoodGson = gson.fromJson("" + result, HomePageGoodGson.class);
                final ArrayList<HomePageGoodResultInfo> goodResultInfoList = GoodGson.getResult();
                // 出错的回复没有 result：按请求失败处理
                if (goodResultInfoList == null) {
                    // Reuses onFaild so an error reply resets the refresh state and shows the same
                    // toast as a network failure.
                    onFaild(result);
                    return;
                }
                // An empty list hides the grid and shows a button that opens the address screen
                // with request code 2, so the user can pick another place.
                if (goodResultInfoList.size() == 0) {
                    homepage_MainGView.setVisibility(View.GONE);
                    homePage_noInfo_tv.setVisibility(View.VISIBLE);
                    homePage_noInfo_Icon.setVisibility(View.VISIBLE);
                    homePage_noInfo_Btn.setVisibility(View.VISIBLE);
                    homePage_noInfo_Btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, HomePage_ChangeAddr_Activity.class);
                            startActivityForResult(intent, 2);
                        }
                    });
                } else {
                    homepage_MainGView.setVisibility(View.VISIBLE);
                    homePage_noInfo_tv.setVisibility(View.GONE);
                    homePage_noInfo_Icon.setVisibility(View.GONE);
                    homePage_noInfo_Btn.setVisibility(View.GONE);
                    // The field is replaced with the new adapter so onResume notifies the one the
                    // grid is showing.
                    mAdapter = new HomePageGoodsAdapter(MainActivity.this, goodResultInfoList);
                    homepage_MainGView.setAdapter(mAdapter);
                    homepage_MainGView.setWillNotCacheDrawing(false);
                    homepage_MainGView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(MainActivity.this, ShopActivity.class);
                            // The final list is captured, so a tapped position maps to this
                            // response's list even after later loads.
                            intent.putExtra("store_id", goodResultInfoList.get(position).getStore_id());
                            startActivity(intent);

                        }
                    });
                }

                // Stops the spinner for every parsed reply, whatever its code.
                mHomePage_SwipeRLayout.setRefreshing(false);

                if (GoodGson.getCode() == 1) {
                    mHomePage_SwipeRLayout.setRefreshing(false);
                    if (isRefresh) {
                        Toast.makeText(MainActivity.this, "刷新成功", Toast.LENGTH_LONG).show();
                        isRefresh = false;
                    }
                } else {
                    Toast.makeText(MainActivity.this, "刷新失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFaild(Object error) {
                // 请求失败：停下刷新并提示
                isRefresh = false;
                mHomePage_SwipeRLayout.setRefreshing(false);
                Toast.makeText(MainActivity.this, "刷新失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgress(long total, long current) {

            }
        });
    }

    /**
     * Starts the push SDK with the application context.
     */
    private void init() {
        //初始化极光推送SDK
        JPushInterface.init(getApplicationContext());
    }


}
