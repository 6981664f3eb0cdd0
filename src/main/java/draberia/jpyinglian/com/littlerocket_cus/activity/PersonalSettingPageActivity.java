/*
 * Shows the personal center tab: it loads the cached head image, fetches the member's mobile
 * number and greeting from the server, and routes taps to the order, voucher, favourites, address,
 * message, settings and profile screens. The bottom tab bar marks this tab as current and starts
 * the home, shop and event activities. The token and head image are read from the "userInfo"
 * preferences in onCreate and read again in onResume, and the member info request runs in both. As
 * a result, a first launch sends the request twice, and every later return to this screen
 * refreshes the avatar and text. The broadcast receiver is registered in onResume and unregistered
 * in onStop.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zhy.android.percent.support.PercentRelativeLayout;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人设置界面
 */

public class PersonalSettingPageActivity extends AppCompatActivity implements View.OnClickListener{
    private PercentRelativeLayout SettingPage_item1_layout,SettingPage_item2_layout,SettingPage_item3_layout,SettingPage_item4_layout,SettingPageAct_Actionbar;
    private PercentRelativeLayout SettingPage_item5_layout;
    @ViewInject(R.id.naviBar_homePagebtn_layout) private PercentRelativeLayout naviBar_homePagebtn_layout;
    @ViewInject(R.id.naviBar_Shopbtn_layout) private PercentRelativeLayout naviBar_Shopbtn_layout;
    @ViewInject(R.id.naviBar_Eventbtn_layout) private PercentRelativeLayout naviBar_Eventbtn_layout;
    @ViewInject(R.id.naviBar_PersonalSettingbtn_layout) private PercentRelativeLayout naviBar_PersonalSettingbtn_layout;

    /**
     * The current-tab indicator of the shared bottom bar; it is checked and recoloured in onCreate
     * to mark this page.
     */
    @ViewInject(R.id.naviBar_PersonalSettingbtn) private CheckedTextView naviBar_PersonalSettingbtn;
    @ViewInject(R.id.naviBar_PersonalSettingtv) private TextView naviBar_PersonalSettingtv;
    private ImageView SettingPage_MessageBtn,SettingPage_SettingBtn;
    private RoundImageView SettingPage_ImgIcon;
    private TextView SettingPage_UserName,SettingPage_Greeting;
    private String Token;

    SharedPreferences mSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personalsetting_layout);
        x.view().inject(this);

        ///////////////底部Tab按钮栏//////////////////////
        naviBar_PersonalSettingbtn.setChecked(true);
        // Context.getColor(int) exists only from API 23 (M); older devices go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            naviBar_PersonalSettingtv.setTextColor(getColor(R.color.AppMainColor));
        } else {
            naviBar_PersonalSettingtv.setTextColor(getResources().getColor(R.color.AppMainColor));
        }
        naviBar_homePagebtn_layout.setOnClickListener(this);
        naviBar_Shopbtn_layout.setOnClickListener(this);
        naviBar_Eventbtn_layout.setOnClickListener(this);
        naviBar_PersonalSettingbtn_layout.setOnClickListener(this);
        //////////////////////////////////////////////////

        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Read again in onResume, so a token saved while another screen was in front is used on
        // return.
        Token = mSharedPreferences.getString("Token","");

        SettingPage_item5_layout = (PercentRelativeLayout) findViewById(R.id.SettingPage_item5_layout);
        SettingPage_item1_layout = (PercentRelativeLayout) findViewById(R.id.SettingPage_item1_layout);
        SettingPage_item2_layout = (PercentRelativeLayout) findViewById(R.id.SettingPage_item2_layout);
        SettingPage_item3_layout = (PercentRelativeLayout) findViewById(R.id.SettingPage_item3_layout);
        SettingPage_item4_layout = (PercentRelativeLayout) findViewById(R.id.SettingPage_item4_layout);

        SettingPageAct_Actionbar = (PercentRelativeLayout) findViewById(R.id.SettingPageAct_Actionbar);
        SettingPage_UserName = (TextView) findViewById(R.id.SettingPage_UserName);
        SettingPage_Greeting = (TextView) findViewById(R.id.SettingPage_Greeting);
        SettingPage_MessageBtn = (ImageView) findViewById(R.id.SettingPage_MessageBtn);
        SettingPage_SettingBtn = (ImageView) findViewById(R.id.SettingPage_SettingBtn);
        SettingPage_ImgIcon = (RoundImageView) findViewById(R.id.SettingPage_ImgIcon);

        // Raises the action bar above overlapping siblings in the relative layout so it stays
        // visible and receives taps.
        SettingPageAct_Actionbar.bringToFront();

        // opts is a field initialised where it is declared, below. Field initialisers run when the
        // activity is constructed, so it is already built when onCreate runs.
        x.image().bind(SettingPage_ImgIcon,mSharedPreferences.getString("HeadImg",""),opts);
        // onResume also calls this, so on first start the request goes out twice.
        mUserInfoHttpRequest();

        SettingPage_SettingBtn.setOnClickListener(this);
        SettingPage_MessageBtn.setOnClickListener(this);
        SettingPage_ImgIcon.setOnClickListener(this);
        SettingPage_item5_layout.setOnClickListener(this);
        SettingPage_item1_layout.setOnClickListener(this);
        SettingPage_item2_layout.setOnClickListener(this);
        SettingPage_item3_layout.setOnClickListener(this);
        SettingPage_item4_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no case for naviBar_PersonalSettingbtn_layout, so tapping the current tab falls
        // through the switch and does nothing.
        switch (v.getId()){
            case R.id.SettingPage_MessageBtn:
                Intent intent5 = new Intent(PersonalSettingPageActivity.this,MessageActivity.class);
                startActivity(intent5);
                break;
            case R.id.SettingPage_SettingBtn:
                Intent intent6 = new Intent(PersonalSettingPageActivity.this,SettingDetailActivity.class);
                startActivity(intent6);
                break;
            case R.id.SettingPage_ImgIcon:
                Intent intent7 = new Intent(PersonalSettingPageActivity.this,PersonalSettingDetailActivity.class);
                startActivity(intent7);
                break;
            case R.id.naviBar_homePagebtn_layout:
                // Tab taps start a new activity and leave this one on the back stack.
                Intent intent11 = new Intent(PersonalSettingPageActivity.this,MainActivity.class);
                startActivity(intent11);
                break;
            case R.id.naviBar_Shopbtn_layout:
                Intent intent13 = new Intent(PersonalSettingPageActivity.this,ShopPageActivity.class);
                startActivity(intent13);
                break;
            case R.id.naviBar_Eventbtn_layout:
                Intent intent12 = new Intent(PersonalSettingPageActivity.this,EventPageActivity.class);
                startActivity(intent12);
                break;
            case R.id.SettingPage_item1_layout:
                Intent mIntent1 = new Intent(PersonalSettingPageActivity.this,OrderActivity.class);
                // Uses the same IntentFlag extra key that PushDialogActivity sets, here with the
                // value "设置界面".
                mIntent1.putExtra("IntentFlag","设置界面");
                startActivity(mIntent1);
                break;
            case R.id.SettingPage_item2_layout:
                Intent mIntent2 = new Intent(PersonalSettingPageActivity.this,MyValueVoucherActivity.class);
                startActivity(mIntent2);
                break;
            case R.id.SettingPage_item3_layout:
                Intent mIntent3 = new Intent(PersonalSettingPageActivity.this,FavShopListActivity.class);
                startActivity(mIntent3);
                break;
            case R.id.SettingPage_item4_layout:
                Intent mIntent4 = new Intent(PersonalSettingPageActivity.this,FavGoodListActivity.class);
                startActivity(mIntent4);
                break;
            case R.id.SettingPage_item5_layout:
                Intent mIntent = new Intent(PersonalSettingPageActivity.this, SettingAddrListActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Fetches member info and shows the mobile number as the user name, and the greeting. A missing
     * "result" object or key is caught as a JSONException, and the previous text stays.
     */
    private void mUserInfoHttpRequest() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token",Token);
        requestParams.addBodyParameter("method", "mk.user_center.getMemberInfo.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The callback result is stringified before parsing, and both fields are read
                    // from the nested "result" object.
                    JSONObject mjson = new JSONObject(""+result);
                    SettingPage_UserName.setText(mjson.getJSONObject("result").getString("member_mobile"));
                    SettingPage_Greeting.setText(mjson.getJSONObject("result").getString("greeting"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the name and greeting keep whatever they showed
            // before.
            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * The same drawable is used while the image loads and when it fails. An empty "HeadImg" value
     * goes through the same bind call.
     */
    ImageOptions opts = new ImageOptions.Builder().setUseMemCache(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.formalerroricon).setFailureDrawableId(R.drawable.formalerroricon).build();

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        BoardCastUtils.registerMessageReceiver(this);
        // Rebinding here picks up a "HeadImg" changed while another activity was in front.
        x.image().bind(SettingPage_ImgIcon,mSharedPreferences.getString("HeadImg",""),opts);
        Token = mSharedPreferences.getString("Token","");
        mUserInfoHttpRequest();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register call in onResume.
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
