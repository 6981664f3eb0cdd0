/*
 * Shows a full-window prompt for a push message passed in the "message" extra. The positive button
 * opens OrderActivity on a list chosen from the message's second full-width-comma segment, and the
 * negative button only closes the prompt. JPush is notified on resume and pause.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zhy.android.percent.support.PercentRelativeLayout;

import draberia.jpyinglian.com.littlerocket_cus.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PushDialogActivity extends Activity {
    @ViewInject(R.id.PushAct_mainLayout) private PercentRelativeLayout PushAct_mainLayout;
    @ViewInject(R.id.push_message) private TextView push_message;
    @ViewInject(R.id.PushAct_PositiveBtn) private TextView PushAct_PositiveBtn;
    @ViewInject(R.id.PushAct_NagitiveBtn) private TextView PushAct_NagitiveBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);
        x.view().inject(this);
        // Stretches the window to fill the screen, whatever size the theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        push_message.setText(message);
        // 消息第二段决定跳转到哪个订单列表；没有第二段（或没有消息）时为空
        String[] parts = message == null ? new String[0] : message.split("，");
        // Example: "订单，商家拒绝接单" splits into two parts, so flag is "商家拒绝接单"; a message with no "，"
        // gives one part and an empty flag.
        final String flag = parts.length > 1 ? parts[1] : "";
        PushAct_PositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushDialogActivity.this,OrderActivity.class);
                // Only an exact match selects "已拒绝"; any other flag, empty included, opens the
                // "已发货" list.
                if(flag.equals("商家拒绝接单")){
                    intent.putExtra("IntentFlag","已拒绝");
                }else{
                    intent.putExtra("IntentFlag","已发货");
                }

                startActivity(intent);
                finish();
            }
        });

        // The empty listener makes the main layout clickable, so taps on it are consumed and do
        // nothing.
        PushAct_mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        PushAct_NagitiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * Only calls super; unlike the other activities, no broadcast receiver is involved here.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
