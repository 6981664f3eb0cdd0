/*
 * Shows the signed-in user's avatar, name and phone from the "userInfo" preferences. The avatar
 * and name are read once in onCreate. The phone is read in onResume, so it is current after the
 * user returns from the change-phone screen that a tap on the phone row opens. The activity is its
 * own click listener and routes the back icon and the phone row by view id.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.picasso.Picasso;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人信息：头像、用户名、手机号（点击更换手机号）
 */
public class PersonalSettingDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.PersonalDetailAct_Actionbar_backIcon)
    private ImageView PersonalDetailAct_Actionbar_backIcon;
    @ViewInject(R.id.PersonalDetailAct_HeadImg)
    private ImageView PersonalDetailAct_HeadImg;
    @ViewInject(R.id.PersonalDetailAct_Name)
    private TextView PersonalDetailAct_Name;
    @ViewInject(R.id.PersonalDetailAct_PhoneLayout)
    private View PersonalDetailAct_PhoneLayout;
    @ViewInject(R.id.PersonalDetailAct_Phone)
    private TextView PersonalDetailAct_Phone;

    /**
     * The same preferences file the logout screen clears. It is assigned in onCreate before any
     * read.
     */
    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_detail);
        x.view().inject(this);
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        PersonalDetailAct_Actionbar_backIcon.setOnClickListener(this);
        PersonalDetailAct_PhoneLayout.setOnClickListener(this);
        // Picasso refuses an empty path; null shows the placeholder
        String head = mSharedPreferences.getString("HeadImg", "");
        // Placeholder and error use the same icon, so a missing avatar and a failed one look the
        // same.
        Picasso.with(this).load(head.equals("") ? null : head)
                .placeholder(R.drawable.formalerroricon)
                .error(R.drawable.formalerroricon)
                .into(PersonalDetailAct_HeadImg);
        // An empty string is shown when no name is stored.
        PersonalDetailAct_Name.setText(mSharedPreferences.getString("member_name", ""));
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than these two fall through and do nothing.
        switch (v.getId()) {
            case R.id.PersonalDetailAct_Actionbar_backIcon:
                finish();
                break;
            case R.id.PersonalDetailAct_PhoneLayout:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        BoardCastUtils.registerMessageReceiver(this);
        // 更换手机号后返回时刷新
        PersonalDetailAct_Phone.setText(mSharedPreferences.getString("member_phone", ""));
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
