/*
 * Signs a user in against the shared backend and routes to registration, password recovery or
 * guest entry. Pressing confirm sends the typed name and an MD5 hex digest of the password through
 * BaseRequest. A response whose code is "1" is parsed into LoginInfoGson, and its token, id and
 * profile fields are written to the "userInfo" preferences before MainActivity starts and this
 * screen finishes. Any other code only shows the server's message. The screen also ties JPush and
 * the BoardCastUtils receiver to its lifecycle.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.LoginInfoGson;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences mSharedPreferences;
    /**
     * Created once in onCreate and reused by the asynchronous login callback, so every successful
     * login writes through the same editor.
     */
    SharedPreferences.Editor mEditor;
    @ViewInject(R.id.LoginAct_registerbtn)
    private TextView LoginAct_registerbtn;
    @ViewInject(R.id.LoginAct_Confirmbtn)
    private TextView LoginAct_Confirmbtn;
    @ViewInject(R.id.LoginAct_userName_edt)
    private EditText LoginAct_userName_edt;
    @ViewInject(R.id.LoginAct_passWord_edt)
    private EditText LoginAct_passWord_edt;
    @ViewInject(R.id.LoginAct_ForgetPassWord)
    private TextView LoginAct_ForgetPassWord;
    @ViewInject(R.id.LoginAct_VisitorLoginbtn)
    private TextView LoginAct_VisitorLoginbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before initEvents: the @ViewInject fields stay null until xUtils fills them
        // from the inflated layout.
        x.view().inject(this);
        initEvents();

        // The same "userInfo" file that MessageActivity and MyValueVoucherActivity read "Token"
        // from, so what login stores here is what they send.
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    private void initEvents() {
        LoginAct_registerbtn.setOnClickListener(this);
        LoginAct_Confirmbtn.setOnClickListener(this);
        LoginAct_VisitorLoginbtn.setOnClickListener(this);
        LoginAct_ForgetPassWord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LoginAct_registerbtn:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;

            case R.id.LoginAct_Confirmbtn:
                mLoginHttpRequset();
                break;

            case R.id.LoginAct_ForgetPassWord:
                Intent intent = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
                startActivity(intent);
                break;

            // Guest entry opens MainActivity without writing any preferences, so whatever Token
            // was stored earlier stays as it was, or absent.
            case R.id.LoginAct_VisitorLoginbtn:
                Intent intent2 = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent2);
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Reads both fields at click time with no empty check, so blank input is still sent and left
     * for the server to reject.
     */
    private void mLoginHttpRequset() {
        String userName = LoginAct_userName_edt.getText().toString();
        String passWord = LoginAct_passWord_edt.getText().toString();

        // Every call goes to the single BaseUrl endpoint. The "method" body parameter names the
        // backend operation.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("member_name", userName);
        requestParams.addBodyParameter("password", md5(passWord));
        requestParams.addBodyParameter("method", "mk.user.userlogin.post");

        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object result) {
                JSONObject LoginInfo;
                try {
                    LoginInfo = new JSONObject(result.toString());
                    // The message is read before the code check so both branches can show the
                    // server's text. A missing "msg" or "code" key throws JSONException, which
                    // lands in the catch and shows no toast at all.
                    String msg = MsgParseUtils.ascii2native(LoginInfo.getString("msg"));
                    if (LoginInfo.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        // The full response is parsed a second time, now into the typed model, to
                        // reach the nested result fields.
                        LoginInfoGson loginInfoGson = gson.fromJson(result.toString(), LoginInfoGson.class);
                        String Token = loginInfoGson.getResult().getToken();
                        String userId = loginInfoGson.getResult().getMember_id();

                        mEditor.putString("userId", userId);
                        mEditor.putString("Token", Token);
                        mEditor.putString("HeadImg", loginInfoGson.getResult().getMember_avatar());
                        mEditor.putString("member_name", loginInfoGson.getResult().getMember_name());
                        mEditor.putString("member_phone", loginInfoGson.getResult().getMember_mobile());
                        mEditor.putString("member_greeting", loginInfoGson.getResult().getGreeting());
                        // commit writes synchronously, so the token and profile are stored before
                        // the next activity starts and can read them.
                        mEditor.commit();

                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    } else {
                        Toast.makeText(LoginActivity.this, msg.toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Object error) {
                Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so the 16-byte MD5 result
     * always gives 32 characters.
     */
    public static String md5(String string) {
        byte[] hash;

        try {
            // The two catches wrap checked exceptions for an algorithm and a charset the platform
            // provides. They turn any such failure into an unchecked crash instead of a silent
            // empty hash.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF maps a signed byte to 0..255. Values below 0x10 get a leading zero
            // so each byte keeps two digits. For example, byte 0x0a gives "0a", and byte -1
            // becomes 255 and gives "ff".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back key on the login screen
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back press, with repeat count 0, is consumed. Repeated key events and
            // all other keys fall through to the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume and pause in matching callbacks. The broadcast receiver is
        // registered on every resume but removed only in onStop.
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
