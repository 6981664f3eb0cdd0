/*
 * Logs the user out. The logout button removes the login keys from the "userInfo" preferences and
 * restarts MainActivity on a cleared stack; the back icon just closes the screen. The activity is
 * its own click listener and routes by view id.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置界面：退出登录
 */
public class SettingDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.SettingDetailAct_Actionbar_backIcon)
    private ImageView SettingDetailAct_Actionbar_backIcon;
    @ViewInject(R.id.SettingDetailAct_LogoutBtn)
    private TextView SettingDetailAct_LogoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_detail);
        x.view().inject(this);
        SettingDetailAct_Actionbar_backIcon.setOnClickListener(this);
        SettingDetailAct_LogoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SettingDetailAct_Actionbar_backIcon:
                finish();
                break;
            case R.id.SettingDetailAct_LogoutBtn:
                // 只清除登录信息，保留定位和引导页标记
                getSharedPreferences("userInfo", MODE_PRIVATE).edit()
                        .remove("Token").remove("userId").remove("HeadImg")
                        .remove("member_name").remove("member_phone").remove("member_greeting")
                        .commit();
                // The commit above writes synchronously, so the keys are gone before MainActivity
                // starts and reads them.
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP closes every screen above an existing MainActivity, so back cannot
                // return to pages opened while logged in.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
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
