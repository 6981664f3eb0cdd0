/*
 * Registers a phone number: the user asks for an SMS code, enters it with a password, and
 * confirms. Confirming checks the phone and password locally, then hands the code to the SMS SDK.
 * Only the SDK event handler set up in initSMS calls mSubmitHttpRequest, and only when the code
 * checks out. mSubmitHttpRequest posts to the endpoint held in method and closes the screen on
 * success. The layoutId and method fields let a subclass run the same flow with another layout and
 * endpoint.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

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

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.TimeCountUtil;
import draberia.jpyinglian.com.littlerocket_cus.utils.isRightNo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册界面：手机号 + 短信验证码 + 密码
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.RegisterAct_Actionbar_backIcon)
    private ImageView RegisterAct_Actionbar_backIcon;
    @ViewInject(R.id.RegisterAct_PhoneEd)
    private EditText RegisterAct_PhoneEd;
    @ViewInject(R.id.RegisterAct_getCode)
    private TextView RegisterAct_getCode;
    @ViewInject(R.id.RegisterAct_CodeEd)
    private EditText RegisterAct_CodeEd;
    @ViewInject(R.id.RegisterAct_PassWordEd)
    private EditText RegisterAct_PassWordEd;
    @ViewInject(R.id.RegisterAct_confirmBtn)
    private TextView RegisterAct_confirmBtn;

    // 找回密码界面沿用本流程，只换布局和接口
    int layoutId = R.layout.activity_register;
    /**
     * Also decides, in mSubmitHttpRequest, whether member_name is sent.
     */
    String method = "mk.user.register.post";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any subclass layout must contain every RegisterAct_ view id. Injection fills these
        // fields, and the next lines set listeners on them.
        setContentView(layoutId);
        x.view().inject(this);
        // The handler is registered before any button can trigger a verification event.
        initSMS();
        RegisterAct_Actionbar_backIcon.setOnClickListener(this);
        RegisterAct_getCode.setOnClickListener(this);
        RegisterAct_confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone text is read on every click, the back icon included.
        String phone = RegisterAct_PhoneEd.getText().toString();
        switch (v.getId()) {
            case R.id.RegisterAct_Actionbar_backIcon:
                finish();
                break;
            case R.id.RegisterAct_getCode:
                if (isRightNo.isPhoneNo(phone)) {
                    // 使用中国区号86
                    SMSSDK.getVerificationCode("86", phone);
                    // Starts a 60-second countdown in 1-second steps on the code button, only when
                    // the number has passed isRightNo.
                    new TimeCountUtil(this, 60000, 1000, RegisterAct_getCode).start();
                } else {
                    Toast.makeText(this, "您输入的手机号码格式不正确，请重新输入", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.RegisterAct_confirmBtn:
                // Checks run in order: phone format, then empty password. The code itself is left
                // for the SMS SDK to check.
                if (!isRightNo.isPhoneNo(phone)) {
                    Toast.makeText(this, "您输入的手机号码格式不正确，请重新输入", Toast.LENGTH_LONG).show();
                } else if (RegisterAct_PassWordEd.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
                } else {
                    // 验证码通过后才提交到服务器，见 initSMS
                    SMSSDK.submitVerificationCode("86", phone, RegisterAct_CodeEd.getText().toString());
                }
                break;
        }
    }

    /**
     * 注册 / 重置密码接口
     */
    private void mSubmitHttpRequest() {
        String phone = RegisterAct_PhoneEd.getText().toString();
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method", method);
        // Only registration sends member_name, set to the phone. A password reset sends just
        // member_phone and password.
        if (method.equals("mk.user.register.post")) {
            requestParams.addBodyParameter("member_name", phone);
        }
        requestParams.addBodyParameter("member_phone", phone);
        // The password is hashed with LoginActivity.md5 before it is sent.
        requestParams.addBodyParameter("password", LoginActivity.md5(RegisterAct_PassWordEd.getText().toString()));
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mjson = new JSONObject(result + "");
                    // The toast shows the server message. code is then compared as the text "1",
                    // and any other code keeps the screen open.
                    Toast.makeText(RegisterActivity.this, MsgParseUtils.ascii2native(mjson.getString("msg")), Toast.LENGTH_LONG).show();
                    // 成功后回到登录界面
                    if (mjson.getString("code").equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure shows no message.
            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long current) {

            }
        });
    }

    // 初始化短信SDK
    private void initSMS() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, Object data) {
                // 回调可能不在主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the SDK keeps every handler, so a closed screen ignores the event
                        if (!isFinishing() && !isDestroyed() && event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            // Only a completed verification reaches the server; any other result
                            // shows the wrong-code toast. Get-code events are filtered out above,
                            // so a failed code send shows nothing.
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                mSubmitHttpRequest();
                            } else {
                                Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(eh);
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
