package draberia.jpyinglian.com.littlerocket_cus.utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.widget.TextView;

import draberia.jpyinglian.com.littlerocket_cus.R;

/**
 * Countdown for the "get code" button: disabled and grey, showing the seconds left, then enabled
 * again with the text "重新获取".
 */
public class TimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private TextView mButton;
    private ColorStateList mColors;//原来的文字颜色

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.mButton = button;
        // Colours are read once, here, so onFinish restores the colour the button had before the
        // first tick.
        this.mColors = button.getTextColors();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Disabling and greying happen on every tick, which also covers a timer that is started
        // again.
        mButton.setTextColor(mActivity.getResources().getColor(R.color.Default));
        // 向上取整，第一跳显示 60秒
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // This runs after the last tick. The button stays disabled until this line's text and
        // colour are set.
        mButton.setText("重新获取");
        mButton.setTextColor(mColors);
        mButton.setEnabled(true);
    }
}
