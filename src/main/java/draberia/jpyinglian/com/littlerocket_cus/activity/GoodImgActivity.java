/*
 * Shows a goods item's images in a swipeable pager. onCreate takes the goods detail reply passed
 * as the "Info" extra and reads its "result" object. Gson maps that object, and its image list
 * goes to the pager adapter. The back icon just finishes the screen, and the resume, pause and
 * stop hooks tie JPush and the message receiver to the time the screen is in front.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.mGoodDetailImgAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.GoodDetailImgInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.GoodDetailImgResult;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品图片大图浏览
 */
public class GoodImgActivity extends AppCompatActivity {
    @ViewInject(R.id.GoodImgAct_Actionbar_backIcon)
    private ImageView GoodImgAct_Actionbar_backIcon;
    @ViewInject(R.id.GoodImgAct_Pager)
    private ViewPager GoodImgAct_Pager;

    /**
     * "Info" is the raw goods detail reply; its result.goods_image holds the images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_img);
        x.view().inject(this);
        GoodImgAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // The extra holds the whole reply as text. Only its "result" member is read back out,
            // as a string, for Gson to map.
            String result = new JSONObject(getIntent().getStringExtra("Info")).getString("result");
            GoodDetailImgResult mImgResult = new Gson().fromJson(result, GoodDetailImgResult.class);
            ArrayList<GoodDetailImgInfo> mImgList = mImgResult.getGoods_image();
            GoodImgAct_Pager.setAdapter(new mGoodDetailImgAdapter(this, mImgList));
        } catch (JSONException e) {
            // A missing or malformed "result" ends here before any adapter is set, so the pager
            // stays empty.
            e.printStackTrace();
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
        // The JPush pause call is made before the activity's own onPause runs.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
