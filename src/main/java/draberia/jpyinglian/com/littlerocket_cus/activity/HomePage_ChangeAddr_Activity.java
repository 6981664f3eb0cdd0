/*
 * Lets the user set the current location in three ways: a single fix from the Baidu location
 * client once the location permission is granted, an entry from the server's saved address list
 * loaded in onCreate, or a Baidu place suggestion fetched as the user types in the search box.
 * Each path stages latitude, lontitude and LocationName in the "userInfo" preferences through the
 * shared editor, commits them, returns result code 2 with a "Location" extra, and finishes. The
 * location button goes through MPermissions, whose proxy calls requestLocationSuccess on a grant;
 * that method builds the client, and MyLocationListener handles the fix. Typing swaps the saved
 * list for the suggestion list, and an empty box swaps it back.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.AddrListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.adapter.MapTvSearchLocationListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetAddrListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetAddrListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.MapActTvLocationInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.MapActTvSearchGson;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomePage_ChangeAddr_Activity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.PayFirstStep_Actionbar_backIcon)
    private ImageView PayFirstStep_Actionbar_backIcon;
    @ViewInject(R.id.ChangeAddrAct_locationBtn)
    private TextView ChangeAddrAct_locationBtn;
    @ViewInject(R.id.ChangeAddrAct_List)
    private ListView ChangeAddrAct_List;
    @ViewInject(R.id.ChangeAddrAct_etSearch)
    private EditText ChangeAddrAct_etSearch;
    @ViewInject(R.id.ChangeAddrAct_ivDeleteText)
    private ImageView ChangeAddrAct_ivDeleteText;
    @ViewInject(R.id.ChangeAddrAct_TvSearchList)
    private ListView ChangeAddrAct_TvSearchList;
    /**
     * Stays null until the location permission is granted; only requestLocationSuccess creates it.
     */
    public LocationClient mLocationClient = null;
    /**
     * Created with the activity and reused by every client that requestLocationSuccess builds.
     */
    public BDLocationListener myListener = new MyLocationListener();
    SharedPreferences mSharedPreferences;
    /**
     * The single editor for "userInfo"; each selection path stages its keys here and commits them
     * together.
     */
    SharedPreferences.Editor mEditor;
    private String latitude = "";
    /**
     * Coordinates of the last fix, as strings, mirrored into the editor under "latitude" and
     * "lontitude".
     */
    private String lontitude = "";
    /**
     * Set to true by a GPS or network fix; nothing in this class sets it back to false.
     */
    Boolean isLocationsucceed = false;
    /**
     * Search box text at the moment the latest suggestion request was built.
     */
    private String SearchStr;
    /**
     * Coordinates of the chosen suggestion, or empty strings when that suggestion has no location.
     */
    private String mlatitude;

    private String mlongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page__change_addr_);
        // Injection must run before any listener is attached, because the @ViewInject fields are
        // null until it does.
        x.view().inject(this);
        // The same "userInfo" file that LoadingActivity reads and writes.
        mSharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        ChangeAddrAct_locationBtn.setOnClickListener(this);
        PayFirstStep_Actionbar_backIcon.setOnClickListener(this);
        // The saved address request starts as soon as the views exist; its callback binds the list
        // later.
        mAddrListHttpRequest();
        set_eSearch_TextChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PayFirstStep_Actionbar_backIcon:
                finish();
                break;
            case R.id.ChangeAddrAct_locationBtn:
                // When no rationale is due, the permission is requested directly. Otherwise the
                // request comes from ShowRequestPermissionRationale, which the proxy's rationale
                // maps to code 10000.
                if (!MPermissions.shouldShowRequestPermissionRationale(HomePage_ChangeAddr_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION, 10000)) {
                    MPermissions.requestPermissions(HomePage_ChangeAddr_Activity.this, 10000, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
        }
    }

    @ShowRequestPermissionRationale(value = 10000)
    public void ShowRequestPermissionRationale() {
        // This requests the permission without showing any explanation first, so the flow still
        // ends in the grant or the denial callback.
        MPermissions.requestPermissions(HomePage_ChangeAddr_Activity.this, 10000, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to MPermissions, which calls grant or denied on the proxy for code
        // 10000.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs only after ACCESS_FINE_LOCATION is granted. A new client is built and a listener
     * registered on each grant; the client of an earlier press is stopped first.
     */
    @PermissionGrant(value = 10000)
    public void requestLocationSuccess() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // init mLocationClient 定位服务类。
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册对自己编写的监听器（实现BDLocationListener接口）
        mLocationClient.registerLocationListener(myListener);
        // 设置配置项  (可通过LocationClientOption对象来设置)
        initLocation();
        // 开始，执行定位请求
        mLocationClient.start();
        // 该方法在定位权限获准后调用
    }

    /**
     * A denial leaves the screen as it is; the saved list and the search box still work.
     */
    @PermissionDenied(value = 10000)
    public void requestLocationFailed() {
    }

    //定位回调
   public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {


            // The buffer only feeds the log line below and takes no part in the result.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            // The coordinates go into the editor for every fix, but only a successful fix commits
            // them.
            latitude = location.getLatitude() + "";
            mEditor.putString("latitude", latitude);
            sb.append(location.getLatitude());
            lontitude = location.getLongitude() + "";
            mEditor.putString("lontitude", lontitude);
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // GPS and network fixes are the only types treated as success here; a network fix
            // also has a street address.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                isLocationsucceed = true;
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append(location.getAddrStr());
                isLocationsucceed = true;
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {

            } else if (location.getLocType() == BDLocation.TypeServerError) {

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {

            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            Log.i("BaiduLocationApiDem", sb.toString());
            if (isLocationsucceed) {

                // Stops the client once the fix counts as a success, before the result is
                // committed and the screen finishes.
                mLocationClient.stop();
            } else {
                // 定位失败：提示，留在本页
                Toast.makeText(HomePage_ChangeAddr_Activity.this, "定位失败", Toast.LENGTH_SHORT).show();
                // On failure, the client is not stopped and the screen stays open. The staged
                // coordinates remain uncommitted until some later commit.
                return;
            }
            //取出“在…附近”中间的地点名，保存并返回首页
            String thislocation = location.getLocationDescribe() == null ? "" : location.getLocationDescribe();
            // Takes the text between "在" and "附近", so "在X附近" gives "X". If "附近" is missing,
            // the text runs to the end; with no description the name is empty.
            int end = thislocation.indexOf("附近");
            // Without "在", indexOf gives -1, so the name starts at the first character; for
            // example, "X附近" gives "X".
            String mlocation = thislocation.substring(thislocation.indexOf("在") + 1, end < 0 ? thislocation.length() : end);
            Intent intent = new Intent(HomePage_ChangeAddr_Activity.this, MainActivity.class);
            // The name and the coordinates go out in one commit; nothing is persisted before
            // this point.
            mEditor.putString("LocationName", mlocation);
            mEditor.commit();
            intent.putExtra("Location", mlocation);
            // Result code 2 with the "Location" extra is what each of the three selection paths
            // returns to the caller.
            setResult(2, intent);
            finish();
        }

    }

    /**
     * Needs mLocationClient to be built already, because the options are applied to it at the end;
     * requestLocationSuccess calls this between registering the listener and calling start.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        int span = 0;
        option.setScanSpan(span);//设置发起定位请求的间隔

        // Address and description results are requested because onReceiveLocation reads getAddrStr
        // and getLocationDescribe.
        option.setIsNeedAddress(true);//需要地址信息

        option.setOpenGps(true);//使用gps

        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果

        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”

        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程

        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息

        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果

        mLocationClient.setLocOption(option);
    }

    private void mAddrListHttpRequest() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        // The stored token is sent as is; if it is absent, an empty string is sent.
        requestParams.addBodyParameter("token", mSharedPreferences.getString("Token", ""));
        requestParams.addBodyParameter("method", "mk.address.addressList.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mjob = new JSONObject(result + "");
                    // Only codes "100" and "1" are handled. Any other code leaves the list empty
                    // and shows no message.
                    if (mjob.getString("code").equals("100")) {
                        //未登陆的情况下，提示登陆
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomePage_ChangeAddr_Activity.this);
                        builder.setMessage("您还没有登录，请先登录");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The login screen opens on top. This screen stays open, and
                                // nothing here reloads its list afterwards.
                                startActivity(new Intent(HomePage_ChangeAddr_Activity.this, LoginActivity.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if (mjob.getString("code").equals("1")) {
                        //成功的情况下，解析Result数据，并填充列表数据
                        Gson gson = new Gson();
                        GetAddrListGson mGson = gson.fromJson(result + "", GetAddrListGson.class);
                        // Final so that the click listener indexes the same list the adapter
                        // displays, using position directly.
                        final ArrayList<GetAddrListInfo> mInfoList = mGson.getResult();
                        AddrListAdapter madpter = new AddrListAdapter(HomePage_ChangeAddr_Activity.this, mInfoList);
                        ChangeAddrAct_List.setAdapter(madpter);
                        ChangeAddrAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Saved addresses supply their own coordinates and use area_info
                                // as the location name.
                                mEditor.putString("latitude", mInfoList.get(position).getLatitude());
                                mEditor.putString("lontitude", mInfoList.get(position).getLongitude());
                                mEditor.putString("LocationName", mInfoList.get(position).getArea_info());
                                mEditor.commit();
                                Intent intent = new Intent(HomePage_ChangeAddr_Activity.this, MainActivity.class);
                                intent.putExtra("Location", mInfoList.get(position).getArea_info());
                                setResult(2, intent);
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "code" field ends up here, and nothing is shown.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, and the saved list stays empty.
            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    private void set_eSearch_TextChanged() {
        ChangeAddrAct_ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with length 0, which restores the saved
                // list.
                ChangeAddrAct_etSearch.setText("");
            }
        });
        // A new suggestion request is sent on every edit. Responses can arrive out of order; one
        // for an earlier text is dropped.
        ChangeAddrAct_etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLength = s.length();
                // An empty box sends no request and shows the saved list again.
                if (textLength == 0) {
                    ChangeAddrAct_TvSearchList.setVisibility(View.GONE);
                    ChangeAddrAct_List.setVisibility(View.VISIBLE);
                } else {
                    ChangeAddrAct_TvSearchList.setVisibility(View.VISIBLE);
                    ChangeAddrAct_List.setVisibility(View.GONE);
                    //发起搜索请求
                    mHttpRequestForSearch();
                }

            }
        });

    }

    private void mHttpRequestForSearch() {
        // Java always supports UTF-8, so the catch below is not expected to run; if it did, the
        // query would go out empty.
        String finalSearchStr = "";
        SearchStr = ChangeAddrAct_etSearch.getText().toString();
        try {
            // Encoding keeps spaces and non-ASCII place names intact in the query string; for
            // example, a space becomes "+".
            finalSearchStr = URLEncoder.encode(SearchStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // output=json matches the Gson parse into MapActTvSearchGson in onSuccess.
        String URL = BaseRequest.MapUrl + "/place/v2/suggestion?query=" + finalSearchStr + "&region=131&output=json&ak=" + "YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
        RequestParams requestParams = new RequestParams(URL);
        // A copy of the text this request was built for, compared with the box when the reply
        // arrives.
        final String query = SearchStr;
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 搜索框已改：这是旧文字的回复，丢弃
                if (!query.equals(ChangeAddrAct_etSearch.getText().toString())) {
                    return;
                }
                Gson gson = new Gson();
                MapActTvSearchGson mGson = gson.fromJson(result, MapActTvSearchGson.class);
                final ArrayList<MapActTvLocationInfo> mInfoList = mGson.getResult();
                MapTvSearchLocationListAdapter mAdapter = new MapTvSearchLocationListAdapter(HomePage_ChangeAddr_Activity.this, mInfoList);
                // Each accepted reply replaces both the adapter and the click listener, so a click
                // always indexes the list currently shown.
                ChangeAddrAct_TvSearchList.setAdapter(mAdapter);
                ChangeAddrAct_TvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A suggestion without a location still sets the name, but stores empty
                        // coordinates.
                        if (mInfoList.get(position).getLocation() != null) {
                            mlatitude = mInfoList.get(position).getLocation().getLat() + "";
                            mlongitude = mInfoList.get(position).getLocation().getLng() + "";
                        } else {
                            mlatitude = "";
                            mlongitude = "";
                        }
                        mEditor.putString("latitude", mlatitude);
                        mEditor.putString("lontitude", mlongitude);
                        mEditor.putString("LocationName", mInfoList.get(position).getName());
                        mEditor.commit();
                        Intent intent = new Intent(HomePage_ChangeAddr_Activity.this, MainActivity.class);
                        intent.putExtra("Location", mInfoList.get(position).getName());
                        setResult(2, intent);
                        finish();
                    }
                });
            }

            // Errors and cancellations leave the previous suggestions on screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // JPush resume and pause calls are paired with the activity's own onResume and onPause.
        JPushInterface.onResume(this);
        // The receiver registered here is removed in onStop.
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
        // Stops a client that is still running, for example after a failed fix or when the user
        // leaves before a fix arrives.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
