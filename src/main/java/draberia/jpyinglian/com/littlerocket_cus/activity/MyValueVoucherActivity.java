/*
 * Shows the user's vouchers and switches between all of them and only the usable ones. Each
 * request sends the stored Token and location with a vc_state filter: empty for all, "1" for
 * usable. After every successful load the adapter is replaced and the single button is rebound to
 * request the other mode. isUsableOnly decides which label and action the button gets.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.mVVActListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.mVVGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.mVVResult;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyValueVoucherActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts false to match the "" request made in onCreate. Each click flips it before sending,
     * so the response picks the label for the mode just loaded.
     */
    private boolean isUsableOnly = false;

    SharedPreferences mSharedPreferences;
    private String Token;
    private String lontitude;
    private String latitude;

    @ViewInject(R.id.mVVAct_Actionbar_backIcon)
    private ImageView mVVAct_Actionbar_backIcon;
    @ViewInject(R.id.mVVAct_List)
    private ListView mVVAct_List;
    @ViewInject(R.id.mVVAct_Btn)
    private TextView mVVAct_Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_value_voucher);
        x.view().inject(this);

        mVVAct_Actionbar_backIcon.setOnClickListener(this);

        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        Token = mSharedPreferences.getString("Token", "");
        // Both coordinates fall back to "" when never stored, and are sent with each request as
        // strings.
        lontitude = mSharedPreferences.getString("lontitude", "");
        latitude = mSharedPreferences.getString("latitude", "");

        // Until this first request succeeds, the button has no click listener.
        mVVHttpRequest("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mVVAct_Actionbar_backIcon:
                this.finish();
                break;

            default:
                break;
        }
    }

    private void mVVHttpRequest(String state) {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("vc_state", state);
        requestParams.addBodyParameter("longitude", lontitude);
        requestParams.addBodyParameter("latitude", latitude);
        requestParams.addBodyParameter("method", "mk.user_center.myVoucher.get");

        // This call goes through mGetRequest, unlike the login request.
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                mVVGson mGson = gson.fromJson("" + result, mVVGson.class);
                ArrayList<mVVResult> infoList = mGson.getResult();

                // A new adapter is built for each response, so the list always shows only the
                // latest filter's results.
                mVVActListAdapter mAdapter = new mVVActListAdapter(MyValueVoucherActivity.this, infoList);
                mVVAct_List.setAdapter(mAdapter);

                // Worked sequence: the flag starts false, so all vouchers load and the button
                // reads "查看可以用的优惠卷" ("view usable vouchers"). A click sets it true and requests
                // "1". That response sees true, so the button reads "查看所有的优惠卷" ("view all
                // vouchers"). A further click sets it false and requests "" again.
                if (isUsableOnly == false) {
                    mVVAct_Btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isUsableOnly = true;
                            mVVHttpRequest("1");
                        }
                    });
                    mVVAct_Btn.setText("查看可以用的优惠卷");
                } else {
                    mVVAct_Btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isUsableOnly = false;
                            mVVHttpRequest("");
                        }
                    });
                    mVVAct_Btn.setText("查看所有的优惠卷");
                }
            }

            @Override
            public void onFaild(Object error) {
                // On failure a "load failed" toast is shown. The button keeps the listener and
                // text from the last success, but the flag has already been flipped by the click.
                Toast.makeText(MyValueVoucherActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // JPush and the broadcast receiver follow the same resume, pause and stop pattern as the
        // other activities.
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
