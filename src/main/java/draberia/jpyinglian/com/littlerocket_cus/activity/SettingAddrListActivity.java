/*
 * Shows the signed-in user's saved addresses and lets them add, edit or swipe-delete entries.
 * onCreate injects the views, reads the token from the "userInfo" preferences, fetches the list
 * and sets up the swipe menu. A fetch answered with code "1" replaces mInfoList, builds a new
 * adapter and re-registers the row click that opens AddAddrActivity in change mode. Any child
 * screen that returns result code 1 causes a fresh fetch. A swipe delete posts to the server and
 * drops the row from mInfoList only after success and the user's confirmation.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.AddrListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetAddrListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetAddrListInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/***
 * 
 * 设置界面的  地址管理 界面
 *
 */
public class SettingAddrListActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled by x.view().inject in onCreate from the matching layout ids; these fields are null
     * until that call.
     */
    @ViewInject(R.id.SettingAddrList_ActionBar_backIcon)
    private ImageView SettingAddrList_ActionBar_backIcon;//返回按钮

    @ViewInject(R.id.SettingAddrList_addBtn)
    private TextView SettingAddrList_addBtn;//添加按钮

    @ViewInject(R.id.SettingAddrListAct_List)
    private SlideAndDragListView SettingAddrListAct_List;//地址列表

    /**
     * Opened in onCreate and read for the "Token" key on every request; a missing token is sent as
     * an empty string.
     */
    SharedPreferences mSharedPreferences;//参数配置

    /**
     * Null until the first fetch returns code "1", then replaced whole on each later fetch; row
     * clicks and swipe deletes index into it by list position.
     */
    ArrayList<GetAddrListInfo> mInfoList;//地址列表集合
    /**
     * Rebuilt around the new mInfoList on each successful fetch; the delete confirm calls
     * notifyDataSetChanged on it after removing from mInfoList.
     */
    AddrListAdapter madpter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_addr_list);
        x.view().inject(this);

        // Must run after injection, since it calls setOnClickListener on the injected views.
        initEvent();

        // Must be set before mAddrListHttpRequest, which reads the token from it.
        mSharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);//配置

        mAddrListHttpRequest();//获取收藏地址列表
        sildeDelet();//滑动删除监听器
    }


    /**
     * 初始化点击
     */
    private void initEvent(){
        SettingAddrList_addBtn.setOnClickListener(this);//添加地址
        SettingAddrList_ActionBar_backIcon.setOnClickListener(this);//返回
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.SettingAddrList_ActionBar_backIcon://返回键
                finish();//销毁此activity
                break;
            case R.id.SettingAddrList_addBtn://添加地址
                // Request code 1; onActivityResult ignores request codes, so only the add screen's
                // result code decides whether the list reloads.
                startActivityForResult(new Intent(this,AddAddrActivity.class),1);
                break;
        }

    }


    /**
     * 获取收藏地址列表
     */
    private void mAddrListHttpRequest(){
        // Both body parameters go to the shared BaseRequest.BaseUrl, and the "method" value picks
        // the server operation; deletes use the same pattern.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token", mSharedPreferences.getString("Token",""));//令牌
        requestParams.addBodyParameter("method","mk.address.addressList.get");//操作
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object result) {
                try {
                    // A null result becomes the text "null", which is not a JSON object, so the
                    // JSONException is caught and nothing changes on screen.
                    JSONObject mjob = new JSONObject(""+result);
                    // getString also turns a numeric code into its text, so 100 and "100" both
                    // match; any code other than "100" or "1" leaves the list as it was.
                    if (mjob.getString("code").equals("100")){//未登录或登录异常
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingAddrListActivity.this);//提示框
                        builder.setMessage("您还没有登录，请先登录");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Login is started without a result code, so returning from it
                                // does not reload the list through onActivityResult.
                                startActivity(new Intent(SettingAddrListActivity.this,LoginActivity.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    }else if (mjob.getString("code").equals("1")){//正常返回
                        Gson gson = new Gson();//json解析
                        // The whole response is parsed a second time, now into the typed
                        // GetAddrListGson.
                        GetAddrListGson mGson = gson.fromJson(""+result,GetAddrListGson.class);
                        mInfoList = mGson.getResult();//获取列表

                        madpter = new AddrListAdapter(SettingAddrListActivity.this,mInfoList);
                        SettingAddrListAct_List.setAdapter(madpter);

                        //地址列表的监听器
                        SettingAddrListAct_List.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
                            @Override
                            public void onListItemClick(View v, int position) {
                                Intent intent = new Intent(SettingAddrListActivity.this,AddAddrActivity.class);//跳转到更改地址界面
                                intent.putExtra("addressId",mInfoList.get(position).getAddress_id());//id
                                intent.putExtra("UserName",mInfoList.get(position).getTrue_name());//姓名
                                intent.putExtra("phoneNum",mInfoList.get(position).getMob_phone());//手机号
                                intent.putExtra("addr",mInfoList.get(position).getArea_info());//地址区域
                                intent.putExtra("addrDetail",mInfoList.get(position).getAddress());//地址详情
                                intent.putExtra("isDefaut",mInfoList.get(position).getIs_default());//默认状态
                                intent.putExtra("latitude",mInfoList.get(position).getLatitude());//纬度
                                intent.putExtra("longitude",mInfoList.get(position).getLongitude());//经度
                                // "Change" marks an edit; the add button opens the same screen
                                // with no extras at all.
                                intent.putExtra("Type","Change");//修改地址
                                // Request code 900; as with adding, the list reloads only if
                                // AddAddrActivity returns result code 1.
                                startActivityForResult(intent,900);
                            }
                        });
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Object error) {

            }

        });
    }


    /**
     * 接收返回状态码，为1时刷新地址列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on the result code, not the request code: code 1 reloads after either add or edit,
        // while RESULT_CANCELED (0) and RESULT_OK (-1) leave the list alone.
        switch (resultCode){
            case 1:
                mAddrListHttpRequest();//地址列表请求
                break;
        }
    }

    /**
     * 滑动删除监听器
     */
    private void sildeDelet(){
        /**
         * 滑动删除的样式
         */
        Menu menu = new Menu(true, false, 1);
        // The only item added, so it becomes buttonPosition 0 on direction -1, which is exactly
        // the case the menu click listener handles.
        menu.addItem(new MenuItem.Builder().setWidth(150)
                .setBackground(new ColorDrawable(Color.RED))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setTextSize(20)
                .setDirection(-1)
                .build());
        SettingAddrListAct_List.setMenu(menu);
        SettingAddrListAct_List.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {

            @Override
            public void onSlideOpen(View view, View parentView, int position, int direction) {

            }

            @Override
            public void onSlideClose(View view, View parentView, int position, int direction) {

            }
        });

        //滑动监听器 删除操作
        SettingAddrListAct_List.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {

                // Returns 2 for the delete button and 0 for anything else; the list view reads
                // this value after the click.
                switch (direction) {
                    case -1:
                        switch (buttonPosition) {
                            case 0:
                                //调用网络请求移除数据，成功后再从集合中移除
                                reMoveAddHttpRequest(mInfoList.get(itemPosition).getAddress_id(),itemPosition);
                                return 2;
                        }
                        break;
                }
                return 0;
            }
        });

    }


    /**
     * 删除地址
     */
    private void reMoveAddHttpRequest(String address_id, final int itemPosition){
        // 记下要删的地址本身：确认前列表可能已变，位置不再可靠
        final GetAddrListInfo item = mInfoList.get(itemPosition);
        // Sent through mRequest, whereas the list fetch uses mGetRequest; the address is
        // identified by its server id, not by its list position.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token",mSharedPreferences.getString("Token",""));
        requestParams.addBodyParameter("method","mk.address.addressDel.post");
        requestParams.addBodyParameter("address_id",address_id);
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mjson = new JSONObject(""+result);
                    // The code is read with getInt here, where the list fetch compares it as text.
                    if (mjson.getInt("code") == 1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingAddrListActivity.this);//提示框
                        builder.setMessage("删除成功");
                        builder.setTitle("温馨提示");
                        // 只能点确认关闭，行一定随之移除
                        builder.setCancelable(false);
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The row is removed after the user confirms the dialog, wherever
                                // the deleted address now stands.
                                mInfoList.remove(item);
                                madpter.notifyDataSetChanged();//刷新适配器
                            }
                        });
                        builder.create().show();
                    }else {
                        // A failed delete shows the server's "msg" and keeps the row; if "msg" is
                        // absent, the JSONException is caught and nothing is shown.
                        Toast.makeText(SettingAddrListActivity.this,mjson.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the row stays in place and the user sees no
            // message.
            @Override
            public void onFaild(Object error) {

            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Registered each time the screen resumes and unregistered in onStop, so the receiver is
        // active only while the screen is showing.
        BoardCastUtils.registerMessageReceiver(this);//注册广播
    }

    @Override
    protected void onPause() {
        // JPush is told about the pause before the activity finishes its own onPause, which
        // mirrors onResume, where JPush is told after super.onResume.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);//注销广播
    }

}
