/*
 * Lets the user pick a delivery address while placing an order. onCreate reads store_id and
 * sendDist from the launching intent, then mAddrListHttpRequest fetches the addresses for that
 * store and fills the ListView through PayFirstStepAddrListAdapter. Tapping a row whose distance
 * is within sendDist returns the contact name, phone, area text and address id to the caller and
 * finishes. The add button opens AddAddrActivity for a result, and a result code of 1 from it
 * reloads the list. JPush is told of resume and pause, and the BoardCastUtils receiver is
 * registered in onResume and unregistered in onStop.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.PayFirstStepAddrListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.bean.MyAppApiConfig;
import draberia.jpyinglian.com.littlerocket_cus.gson.PayFirstStepActAddrGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.PayFirstStepActAddrResult;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下单时选择收货地址
 */
public class PayFirstStepAddrActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled by x.view().inject in onCreate, so these are null until that call has run.
     */
    @ViewInject(R.id.PayFirstStepAddrAct_List) private ListView PayFirstStepAddrAct_List;
    @ViewInject(R.id.PayFirstStepAddrAct_addBtn) private TextView PayFirstStepAddrAct_addBtn;
    SharedPreferences mSharedPreferences;

    private ArrayList<PayFirstStepActAddrResult> mAddrList = new ArrayList<>();
    /**
     * Both come from the launching intent. sendDist is the delivery range: it is handed to the
     * adapter and parsed as a float on every row click, so a missing or non-numeric value throws
     * there.
     */
    private String sendDist,store_id;
    private Boolean isDefault = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_first_step_addr);
        // Must follow setContentView, because injection looks the annotated ids up in the layout
        // that is already set.
        x.view().inject(this);
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        store_id = intent.getStringExtra("store_id");
        sendDist = intent.getStringExtra("sendDist");
        PayFirstStepAddrAct_addBtn.setOnClickListener(this);
        mAddrListHttpRequest();
    }

    /**
     * Each call builds a new adapter and a new click listener over the freshly parsed list, so the
     * rows and the click lookups always refer to the same data, and a reload replaces both.
     */
    private void mAddrListHttpRequest() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        // Sends an empty token when no "Token" is stored under "userInfo".
        requestParams.addBodyParameter("token",mSharedPreferences.getString("Token",""));
        requestParams.addBodyParameter("store_id",store_id);
        requestParams.addBodyParameter("method", "mk.address.orderAddressList.get");

        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The result is turned into a string by concatenation before Gson parses it into
                // the wrapper, whose getResult list backs the adapter.
                PayFirstStepActAddrGson mGson = gson.fromJson(""+result, PayFirstStepActAddrGson.class);
                final ArrayList<PayFirstStepActAddrResult> resultList = mGson.getResult();
                PayFirstStepAddrListAdapter mAdapter = new PayFirstStepAddrListAdapter(PayFirstStepAddrActivity.this,resultList,sendDist);
                PayFirstStepAddrAct_List.setAdapter(mAdapter);

                PayFirstStepAddrAct_List.setOnItemClickListener(new ListView.OnItemClickListener() {
                    // Example: sendDist "3.0" and a row distance of "2.5" give 0.5, which is >= 0,
                    // so the row is returned; a distance of "3.5" gives -0.5 and the tap does
                    // nothing.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 只有在配送范围内的地址才可选
                        if(Float.parseFloat(sendDist)-Float.parseFloat(resultList.get(position).getDistance())>=0) {
                            Intent intent = new Intent(PayFirstStepAddrActivity.this, PayFirstStepActivity.class);
                            intent.putExtra("UserName", resultList.get(position).getTrue_name());
                            intent.putExtra("UserPhone", resultList.get(position).getTel_phone());
                            intent.putExtra("Addr", resultList.get(position).getArea_info());
                            intent.putExtra("mAddress_id",resultList.get(position).getAddress_id());
                            // Result code PAY_FIRST_ACT_LIST_RESULT is how the caller recognises
                            // that an address was chosen. Leaving without a pick sends no result.
                            setResult(MyAppApiConfig.PAY_FIRST_ACT_LIST_RESULT, intent);
                            finish();
                        }
                    }
                });
            }

            // The list keeps whatever adapter it had before, which is empty on the first load.
            @Override
            public void onFaild(Object error) {
                // 请求失败：提示
                Toast.makeText(PayFirstStepAddrActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.PayFirstStepAddrAct_addBtn:
                Intent intent = new Intent(PayFirstStepAddrActivity.this,AddAddrActivity.class);
                // Request code 3 is never checked; onActivityResult looks only at the result code.
                startActivityForResult(intent,3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns result code 1 to this activity triggers a reload, whatever the
        // request code.
        if(resultCode==1){
            mAddrListHttpRequest();
        }
    }

    /*---------------------------自定义广播事件------------------------------------*/
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Paired with the unregister call in onStop, so the receiver is registered only between
        // resume and stop.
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
