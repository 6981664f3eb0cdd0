/*
 * Lets the user rate an order. It first fetches the order's goods using the token from the
 * "userInfo" preferences and the order_id extra. For each good it builds a request object with
 * rating 5 and an empty comment, and shares that list with the list adapter. Three rating bars set
 * the order-wide goods, shop and delivery scores. Confirming asks once more, checks that every
 * good has a non-empty comment, joins per-good "id|value" pairs with commas, and posts them
 * together with the three scores. A reply with code 1 shows a success dialog that finishes with
 * result 503, the same code the back icon returns.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.EvaluateActGoodsListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.EvaluateActGoodListGoodsInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.EvaluateActGoodListGson;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;
import draberia.jpyinglian.com.littlerocket_cus.utils.EvaluateGoodsLIstOb;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EvaluateActivity extends AppCompatActivity {
    @ViewInject(R.id.evaluateAct_Actionbar_backIcon)
    private ImageView evaluateAct_Actionbar_backIcon;//actionbar的返回键
    @ViewInject(R.id.evaluateAct_List)
    private ListView evaluateAct_List;//商品列表
    @ViewInject(R.id.evaluateAct_goodRatingBar)
    private RatingBar evaluateAct_goodRatingBar;//商品的评星等级
    @ViewInject(R.id.evaluateAct_sellerRatingBar)
    private RatingBar evaluateAct_sellerRatingBar;//商家的评分等级
    @ViewInject(R.id.evaluateAct_sendingRatingBar)
    private RatingBar evaluateAct_sendingRatingBar;//快递的评分等级
    @ViewInject(R.id.evaluateAct_confirmBtn)
    private TextView evaluateAct_confirmBtn;//确认提交按钮
    private String orderId;//订单ID
    /**
     * Read from the "Token" key in the "userInfo" preferences, or "" when that key is absent, and
     * sent with both requests.
     */
    private String Token;//验证用户的密钥
    SharedPreferences mSharedPreferences;//SP缓存
    /**
     * Sent as store_desccredit. It stays 5 unless the rating bar changes, and each change stores
     * the rating truncated to whole stars.
     */
    private int goodsScore = 5;//商品评分
    private int shopScore = 5;//商家评分
    private int sendingScore = 5;//快递评分
    EvaluateActGoodsListAdapter mListAdapter;//商品评论列表的适配器
    /**
     * Holds one entry per ordered good, in the same order as the goods list, so index i in both
     * lists refers to the same good. The same list is passed to the adapter, and the confirm
     * handler reads each entry's comment and rating, so whatever is stored in these objects is
     * what gets sent.
     */
    ArrayList<EvaluateGoodsLIstOb> mRequestInfoList = new ArrayList<>();//每一个商品的id、评分及评论
    private boolean isok = false;//判断用户是否输入评论
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        x.view().inject(this);
        orderId = getIntent().getStringExtra("order_id");
        //获取SP缓存中的会员身份证密匙
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        Token = mSharedPreferences.getString("Token", "");
        mOderInfoHttpRequest();
        //设置商品的评论等级响应事件
        evaluateAct_goodRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so a rating of 4.5 becomes 4.
                goodsScore = (int) rating;
            }
        });
        //设置商家的评论等级响应事件
        evaluateAct_sellerRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                shopScore = (int) rating;
            }
        });
        //设置快递的评论等级响应事件
        evaluateAct_sendingRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                sendingScore = (int) rating;
            }
        });
        //设置确认按钮的响应事件
        evaluateAct_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateActivity.this);
                builder.setMessage("是否立即评价订单？");
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String scroe = "";
                        String comment = "";
                        // Stops at the first empty comment with isok false. With an empty list the
                        // loop never runs and isok keeps its previous value, which starts as
                        // false, so the warning dialog is shown.
                        for (int i =0;i<mRequestInfoList.size();i++){
                            if(mRequestInfoList.get(i).getComment().equals("")){
                                isok = false;
                                break;
                            }else{
                                isok = true;
                                // Example: good 12 rated 4 and good 15 rated 5 give "12|4,15|5,".
                                // The comment string is built the same way from each id and its
                                // text.
                                scroe = scroe + mRequestInfoList.get(i).getGoodid()+"|"+mRequestInfoList.get(i).getGoodRating()+",";
                                comment = comment + mRequestInfoList.get(i).getGoodid()+"|"+mRequestInfoList.get(i).getComment()+",";
                            }
                        }
                        // Shows a warning and sends nothing; the entered comments stay in the
                        // list, so the user can fill in the missing ones and confirm again.
                        if(!isok){
                            AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateActivity.this);
                            builder.setMessage("订单产品的评价信息不能为空");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }else{
                            // Drops the trailing comma, so "12|4,15|5," becomes "12|4,15|5". The
                            // check only skips the trim when a string is a single character or
                            // empty.
                            if(scroe.length()>1&&comment.length()>1){
                                scroe = scroe.substring(0,scroe.length()-1);
                                comment = comment.substring(0,comment.length()-1);
                            }
                            mcomfrimHttpRequest(scroe,comment);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        //设置actionbar返回键的响应事件
        evaluateAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 503 is also set after a successful submit, so the caller receives
                // the same code whether the user evaluated or backed out.
                setResult(503);
                finish();
            }
        });
    }

    /**
     *请求网络商品信息
     */
    private void mOderInfoHttpRequest(){
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        // The order-info request needs the member token and order id to return the order's goods.
        requestParams.addBodyParameter("method","mk.orders.memberGetOrderInfo.get");
        requestParams.addBodyParameter("token",Token);
        requestParams.addBodyParameter("order_id",orderId);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                EvaluateActGoodListGson mGsonInfo = gson.fromJson(""+result,EvaluateActGoodListGson.class);
                ArrayList<EvaluateActGoodListGoodsInfo> mGoodsInfolist = mGsonInfo.getResult().getOrder_goods();
                for(int i =0;i<mGoodsInfolist.size();i++){
                    EvaluateGoodsLIstOb mOb = new EvaluateGoodsLIstOb();
                    mOb.setGoodid(mGoodsInfolist.get(i).getGoods_id());
                    // Starts each good at 5 with an empty comment, so submitting is blocked until
                    // every good has some comment text.
                    mOb.setGoodRating(5);
                    mOb.setComment("");
                    mRequestInfoList.add(mOb);
                }
                // Built only after the request list is filled, so the adapter gets one request
                // object for every good it shows.
                mListAdapter = new EvaluateActGoodsListAdapter(EvaluateActivity.this,mGoodsInfolist,mRequestInfoList);
                evaluateAct_List.setAdapter(mListAdapter);
            }

            @Override
            public void onFaild(Object error) {
                // 请求失败：提示
                Toast.makeText(EvaluateActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * 用户提交评价
     */
    private void mcomfrimHttpRequest(String score,String comment){
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("method","mk.orders.addEvaluates.post");
        requestParams.addBodyParameter("token",Token);
        requestParams.addBodyParameter("order_id",orderId);
        // The three order-wide scores go out under the store_*credit keys, while per-good ratings
        // and comments travel in the joined score and comment strings.
        requestParams.addBodyParameter("store_desccredit",""+goodsScore);
        requestParams.addBodyParameter("store_servicecredit",""+shopScore);
        requestParams.addBodyParameter("store_deliverycredit",""+sendingScore);
        requestParams.addBodyParameter("score",score);
        requestParams.addBodyParameter("comment",comment);
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject s = new JSONObject(""+result);
                    // Only code 1 shows the success dialog. Any other code leaves the page as it
                    // is, and a reply that is not JSON is only printed by the catch below.
                    if (s.getInt("code")==1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateActivity.this);
                        builder.setMessage("产品评论成功！");
                        builder.setTitle("温馨提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Finishing from the dialog button rather than right away lets the
                                // user see the confirmation first.
                                setResult(503);
                                finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Object error) {
                // 请求失败：提示，评价留在本页可再次提交
                Toast.makeText(EvaluateActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    //极光推送生命周期及广播接收器的注册与注销
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Registered in onResume and unregistered in onStop, matching CommentListActivity.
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
