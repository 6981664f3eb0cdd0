/*
 * Changes the user's login phone number in two stages: SMSSDK first sends a verification code to
 * the new number, then checks the code the user typed, and only a completed check triggers the
 * server update. The get-code button starts a countdown on itself, and the confirm button asks for
 * confirmation and then submits the code. The SDK result comes back through an EventHandler that
 * is registered in onCreate and removed in onDestroy. On server success the new number is stored
 * in userInfo preferences and the screen closes.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.TimeCountUtil;
import draberia.jpyinglian.com.littlerocket_cus.utils.identifyingCodeErrorJson;
import draberia.jpyinglian.com.littlerocket_cus.utils.isRightNo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 更换手机号界面
 */
public class ChangePhoneActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.ChangePhoneAct__Actionbar_backIcon)
    private ImageView ChangePhoneAct__Actionbar_backIcon;
    @ViewInject(R.id.ChangePhoneAct_PhoneEd)
    private EditText ChangePhoneAct_PhoneEd;
    @ViewInject(R.id.ChangePhoneAct_getCode)
    private TextView ChangePhoneAct_getCode;
    @ViewInject(R.id.ChangePhoneAct_Ed)
    private EditText ChangePhoneAct_Ed;
    @ViewInject(R.id.ChangePhoneAct_confirmBtn)
    private TextView ChangePhoneAct_confirmBtn;

    private EventHandler eh;//短信验证码回调，界面销毁时注销
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;//存储登录信息以及用户信息
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        x.view().inject(this);
        // The handler is registered before any button can be pressed, so no SDK result arrives
        // without a listener.
        initSMS();
        ChangePhoneAct__Actionbar_backIcon.setOnClickListener(this);
        ChangePhoneAct_confirmBtn.setOnClickListener(this);
        ChangePhoneAct_getCode.setOnClickListener(this);
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // The token is read once on create; a token changed while this screen is open is not seen.
        Token = mSharedPreferences.getString("Token", "");

    }

    String  Token;
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ChangePhoneAct__Actionbar_backIcon:
                finish();
                break;
            case R.id.ChangePhoneAct_getCode:
                // isRightNo checks the format before any SMS is requested; the same field is read
                // again at submit time and at update time, so editing it after requesting a code
                // submits a different number.
                if (isRightNo.isPhoneNo(ChangePhoneAct_PhoneEd.getText().toString())) {
                    String phoneNum = ChangePhoneAct_PhoneEd.getText().toString();
                    // 使用中国区号86
                    SMSSDK.getVerificationCode("86", phoneNum);
                    // Passes 60000 ms in total with 1000 ms steps, tied to the get-code view; the
                    // success toast appears straight away, before the SDK reports anything.
                    TimeCountUtil mTimeCountUtil = new TimeCountUtil(this, 60000, 1000,ChangePhoneAct_getCode);
                        mTimeCountUtil.start();
                    Toast.makeText(this, "请求成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "您输入的手机号码格式不正确，请重新输入", Toast.LENGTH_LONG).show();
                }
                break;
                case R.id.ChangePhoneAct_confirmBtn:
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确认立即修改登录账号？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The code goes to the SDK only; the profile update runs later from
                            // afterEvent once the code is accepted.
                            SMSSDK.submitVerificationCode("86", ChangePhoneAct_PhoneEd.getText().toString(), ChangePhoneAct_Ed.getText().toString());
                        }
                    });
                    builder.setNegativeButton("取消",  new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
        }
    }
    /**
     * 修改用户手机号接口
     */
    private void mChangeUserInfoHttpRequest(){
        // Called only from the SMS handler after verification, so the number sent is whatever the
        // phone field holds at that moment.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", "mk.user_center.editMemberInfo.post");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("member_mobile", ChangePhoneAct_PhoneEd.getText().toString());

        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result+"");
                    // Only code 1 stores the new number under "member_phone" and closes the
                    // screen; other codes show the server's message.
                    if (jsonObject.getInt("code") == 1){
                        // The local copy in userInfo changes only after the server accepts the new
                        // number; commit writes it synchronously before the screen closes.
                        ChangePhoneActivity.this.mEditor.putString("member_phone",ChangePhoneActivity.this.ChangePhoneAct_PhoneEd.getText().toString());
                        ChangePhoneActivity.this.mEditor.commit();
                        Toast.makeText(ChangePhoneActivity.this,"修改账号成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ChangePhoneActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePhoneActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }

            }

            // A network failure leaves local preferences untouched and the screen open.
            public void onFaild(Object error) {
                Toast.makeText(ChangePhoneActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            public void onProgress(long total, long current) {

            }
        });
    }

    // 初始化短信SDK
    private void initSMS() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // 创建EventHandler对象
        eh=new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {

                // Only a complete result for the submit-code event leads to the update; a complete
                // get-code event needs nothing here.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        mChangeUserInfoHttpRequest();//修改用户手机号接口
                    }
                } else {

                    ((Throwable) data).printStackTrace();
                    // On failure, data is cast to Throwable and its message is parsed as JSON; a
                    // message that is not JSON is shown as it is. The detail is shown as a toast
                    // on the main thread.
                    Gson gson =new Gson();
                    String errorString = ((Throwable) data).getMessage();
                // Stays null if Gson throws, which selects the raw message below.
                identifyingCodeErrorJson  j=  null;
                    try {
                        j = gson.fromJson(""+errorString, identifyingCodeErrorJson.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Falls back to the raw exception message when parsing failed or yielded
                    // nothing, e.g. when the message is plain text.
                    final String detail = j == null ? errorString : j.getDetail();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangePhoneActivity.this, detail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eh);
    }

    /**
     * JPush resume and pause are paired, and the push receiver registered here is removed in
     * onStop.
     */
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);//极光推送
        BoardCastUtils.registerMessageReceiver(this);//极光推送广播接受器
    }

    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }


    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the handler stops getting SDK results once the
        // screen is closed.
        SMSSDK.unregisterEventHandler(eh);
        super.onDestroy();
    }
}
