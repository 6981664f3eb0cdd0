/*
 * Picks a place for a delivery address. onCreate sets up a one-shot Baidu location request and
 * starts it if fine-location permission is already held; otherwise it asks for the permission, and
 * onRequestPermissionsResult starts the request after a grant. The location callback stops the
 * client and, for a GPS or network fix, calls mPoisHttpRequest. That method fetches the places
 * near the point and lists their names and addresses. Tapping a row returns its latitude,
 * longitude and name as result extras and closes the screen.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.MapLocationListInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.MapLocationListPoisInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择收货地址的位置：定位后列出附近的地点，选中的地点返回给新建地址界面
 */
public class MapActivity extends AppCompatActivity {
    @ViewInject(R.id.MapAct_Actionbar_backIcon)
    private ImageView MapAct_Actionbar_backIcon;
    @ViewInject(R.id.MapAct_List)
    private ListView MapAct_List;

    /**
     * Created in onCreate and shared by the listener, which stops it, and the permission callback,
     * which starts it.
     */
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        x.view().inject(this);
        MapAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopped on the first callback so that one fix drives exactly one places request.
                mLocationClient.stop();
                // Any other location type only shows the failure toast and leaves the list empty.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    mPoisHttpRequest(location.getLatitude(), location.getLongitude());
                } else {
                    Toast.makeText(MapActivity.this, "定位失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll asks for Baidu latitude/longitude coordinates, and the places request sends them
        // unchanged.
        option.setCoorType("bd09ll");
        option.setScanSpan(0);//仅定位一次
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        // Without the grant nothing starts here; the start waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.start();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the request code is not. After a denial the
        // client stays idle, so the list stays empty and no message is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.start();
        }
    }

    /**
     * 当前位置附近的地点
     */
    private void mPoisHttpRequest(double lat, double lng) {
        // The fix goes into the query as latitude then longitude, so 31.23 and 121.47 give
        // location=31.23,121.47. pois=1 asks for the list of nearby places.
        RequestParams requestParams = new RequestParams(BaseRequest.MapUrl + "/geocoder/v2/?location=" + lat + "," + lng + "&output=json&pois=1");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply's "result" member holds the pois array that MapLocationListInfo
                    // maps.
                    MapLocationListInfo mInfo = new Gson().fromJson(new JSONObject(result).getString("result"), MapLocationListInfo.class);
                    final ArrayList<MapLocationListPoisInfo> mPois = mInfo.getPois();
                    // Each place gets one map, added in pois order, so a row's position is also
                    // its index in mPois.
                    ArrayList<HashMap<String, String>> data = new ArrayList<>();
                    for (int i = 0; i < mPois.size(); i++) {
                        HashMap<String, String> row = new HashMap<>();
                        row.put("name", mPois.get(i).getName());
                        row.put("addr", mPois.get(i).getAddr());
                        data.add(row);
                    }
                    // name fills the first line and addr the second line of the built-in two-line
                    // row.
                    MapAct_List.setAdapter(new SimpleAdapter(MapActivity.this, data, android.R.layout.simple_list_item_2,
                            new String[]{"name", "addr"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    MapAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // point.y 是纬度，point.x 是经度
                            Intent intent = new Intent();
                            intent.putExtra("mlatitude", mPois.get(position).getPoint().getY() + "");
                            // The coordinates leave as strings, made by appending an empty string
                            // to the doubles.
                            intent.putExtra("mlongitude", mPois.get(position).getPoint().getX() + "");
                            intent.putExtra("addrName", mPois.get(position).getName());
                            // The extras reach the calling screen through setResult, which is
                            // called before finish closes this one.
                            setResult(0, intent);
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the list keeps its previous state.
                    e.printStackTrace();
                }
            }

            // Network errors, cancellation and completion are not handled, so a failed request
            // leaves the list empty with no message.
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
