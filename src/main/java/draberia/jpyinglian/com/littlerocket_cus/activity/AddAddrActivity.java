/*
 * Collects a receiver name, an 11-character phone number, a place picked on a map and a detail
 * line, then posts them to the shared address endpoint as either a new address or an edit of an
 * existing one. An intent carrying a "Type" extra switches the screen into edit mode and pre-fills
 * every field plus the coordinates and the address id. Without that extra the form starts empty.
 * Confirming checks the fields, asks for confirmation in a dialog, then sends the add or edit
 * request, and a success code sets result 1 and closes the screen. Coordinates come back from
 * MapActivity through onActivityResult and are held only as strings until they are sent.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.kyleduo.switchbutton.SwitchButton;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建地址
 */
public class AddAddrActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.AddAddrAct_Actionbar_backIcon)
    private ImageView AddAddrAct_Actionbar_backIcon;
    @ViewInject(R.id.AddAddrAct_SwitchBtn)
    private SwitchButton AddAddrAct_SwitchBtn;
    @ViewInject(R.id.AddAddrAct_NameEdt)
    private EditText AddAddrAct_NameEdt;
    @ViewInject(R.id.AddAddrAct_PhoneEdt)
    private EditText AddAddrAct_PhoneEdt;
    @ViewInject(R.id.AddAddrAct_Addr)
    private TextView AddAddrAct_Addr;
    @ViewInject(R.id.AddAddrAct_DetailAddr)
    private EditText AddAddrAct_DetailAddr;
    @ViewInject(R.id.SettingAddrList_confirmBtn)
    private TextView SettingAddrList_confirmBtn;

    /**
     * Coordinates as strings, filled either from edit-mode extras or from the map result; they are
     * only sent as request parameters, never parsed.
     */
    private String mlatitude;
    private String mlongitude;
    /**
     * userInfo preferences, read only for the login token sent with each request.
     */
    SharedPreferences mSharedPreferences;

    /**
     * Kept equal to the switch by its change listener and turned into is_default "0" or "1" when a
     * request is built.
     */
    private boolean isDefault;//是否设为默认地址
    /**
     * Set only when the launching intent has a Type extra; on confirm it picks the edit request
     * over the add request.
     */
    private boolean isEditing;//地址是否在编辑状态
    /**
     * Filled only in edit mode; sent as address_id so the server knows which record to change.
     */
    private String addressId;//地址id
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_addr);
        x.view().inject(this);
        mSharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        // initEvent must run before the edit-mode prefill, because it forces the switch off;
        // running it afterwards would wipe a default flag loaded from the intent.
        initEvent();
        Intent intent = getIntent();
        // Any non-null Type value means edit mode; the value itself is never read.
        if(intent.getStringExtra("Type")!=null){
            isEditing = true;
            AddAddrAct_NameEdt.setText(intent.getStringExtra("UserName"));
            AddAddrAct_PhoneEdt.setText(intent.getStringExtra("phoneNum"));
            AddAddrAct_Addr.setText(intent.getStringExtra("addr"));
            AddAddrAct_DetailAddr.setText(intent.getStringExtra("addrDetail"));
            mlatitude =intent.getStringExtra("latitude");
            mlongitude =intent.getStringExtra("longitude");
            addressId = intent.getStringExtra("addressId");
            // Only the text "1" marks the address as default; checking the switch also fires its
            // listener, and isDefault is set directly here as well.
            if(intent.getStringExtra("isDefaut").equals("1")){
                AddAddrAct_SwitchBtn.setChecked(true);
                isDefault = true;
            }
        }
        AddAddrAct_Actionbar_backIcon.setOnClickListener(this);
    }

    private void initEvent() {
        AddAddrAct_Addr.setOnClickListener(this);
        SettingAddrList_confirmBtn.setOnClickListener(this);
        AddAddrAct_SwitchBtn.setChecked(false);
        // The listener keeps isDefault in step with the switch, so both requests read the flag
        // instead of the widget.
        AddAddrAct_SwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault = isChecked;
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.AddAddrAct_Actionbar_backIcon:
                finish();
                break;
            case R.id.SettingAddrList_confirmBtn:
                // If any of the four fields is empty, submission is blocked; the text is compared
                // as it stands, so a field holding only spaces passes.
                if (AddAddrAct_NameEdt.getText().toString().equals("")||AddAddrAct_PhoneEdt.getText().toString().equals("")||AddAddrAct_Addr.getText().toString().equals("")||AddAddrAct_DetailAddr.getText().toString().equals("")){
                    Toast.makeText(this,"请填写完所有的信息",Toast.LENGTH_LONG).show();
                }else {
                    // The only phone check is length: exactly 11 characters is required, so for
                    // example a 10-digit entry gets the wrong-number toast.
                    if(AddAddrAct_PhoneEdt.getText().length()==11){
                        // The two dialogs differ only in wording (add vs. modify) and in the
                        // request they send, and each request goes out only from the positive
                        // button.
                        if(!isEditing) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("是否确定添加该收货地址");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mAddAddrHttpRequest();
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消",  new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("是否确定修改该收货地址");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mChangeAddrHttpRequest();
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消",  new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }else {
                        Toast.makeText(this,"请填写正确的手机号码",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.AddAddrAct_Addr:
                // The request code 0 is not checked when the result comes back; onActivityResult
                // switches on the result code instead.
                startActivityForResult(new Intent(this,MapActivity.class),0);
                break;
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 is handled; data can still be null, for example when the picker
        // closes without setting a result, so it is checked before the extras are read.
        switch (resultCode){
            case 0:
                if(data !=null) {
                    mlatitude = data.getStringExtra("mlatitude");
                    mlongitude = data.getStringExtra("mlongitude");
                    // addrName becomes the visible area text, which both requests send as
                    // area_info.
                    AddAddrAct_Addr.setText(data.getStringExtra("addrName"));
                }
                break;
        }
    }

    /**
     * 新建地址接口
     */
    private void mAddAddrHttpRequest() {
        // is_default is sent as "1" or "0", derived from the switch flag.
        int Defaultmark =0;
        if (isDefault){
            Defaultmark =1;
        }
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token",mSharedPreferences.getString("Token",""));
        requestParams.addBodyParameter("is_default",Defaultmark+"");
        requestParams.addBodyParameter("area_info",AddAddrAct_Addr.getText().toString());
        // The add request joins the detail and area with a space, e.g. detail "Room 5" and area
        // "Main St" give "Room 5 Main St"; the edit request sends the detail line alone.
        requestParams.addBodyParameter("address",AddAddrAct_DetailAddr.getText().toString()+" "+AddAddrAct_Addr.getText().toString());
        requestParams.addBodyParameter("mob_phone",AddAddrAct_PhoneEdt.getText().toString());
        // Area and city ids are fixed at "1"; the place itself travels as area_info plus the
        // coordinates.
        requestParams.addBodyParameter("area_id","1");
        requestParams.addBodyParameter("city_id","1");
        // String concatenation turns a coordinate that was never set into the text "null".
        requestParams.addBodyParameter("latitude",mlatitude+"");
        requestParams.addBodyParameter("longitude",mlongitude+"");
        // One base URL serves every call, and the method parameter selects the server action.
        requestParams.addBodyParameter("method","mk.address.addressAdd.post");
        requestParams.addBodyParameter("true_name",AddAddrAct_NameEdt.getText().toString());
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            public void onSuccess(Object result) {
                try {
                    JSONObject mjob = new JSONObject(result+"");
                    // Code "100" means not logged in: it offers a jump to LoginActivity while
                    // keeping this screen open. Code "1" is success, and any other code is ignored
                    // with no message.
                    if(mjob.getString("code").equals("100")){
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddAddrActivity.this);
                                                            builder.setMessage("您还没有登录，请先登录");
                                                            builder.setTitle("提示");
                                                            builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    startActivity(new Intent(AddAddrActivity.this,LoginActivity.class));
                                                                }
                                                            });
                                                            builder.setNegativeButton("取消",  new android.content.DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            builder.create().show();
                    }else if(mjob.getString("code").equals("1")) {
                        Toast.makeText(AddAddrActivity.this, mjob.getString("msg"), Toast.LENGTH_LONG).show();
                        // Result 1 tells the caller that an address was saved; it is set before
                        // finish so that the caller receives it.
                        setResult(1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddAddrActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
            // On a transport failure the same generic toast appears, and the form stays filled so
            // the user can retry.
            public void onFaild(Object error) {
                Toast.makeText(AddAddrActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            public void onProgress(long total, long current) {

            }
        });

    }

    /**
     * 修改地址接口
     */
    private void mChangeAddrHttpRequest() {
        // Builds the same parameters as the add request except for the method name, the address_id
        // and an address field that holds only the detail line.
        int Defaultmark =0;
        if (isDefault){
            Defaultmark =1;
        }
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token",mSharedPreferences.getString("Token",""));
        requestParams.addBodyParameter("is_default",Defaultmark+"");
        requestParams.addBodyParameter("area_info",AddAddrAct_Addr.getText().toString());
        requestParams.addBodyParameter("address",AddAddrAct_DetailAddr.getText().toString());
        requestParams.addBodyParameter("mob_phone",AddAddrAct_PhoneEdt.getText().toString());
        requestParams.addBodyParameter("area_id","1");
        requestParams.addBodyParameter("city_id","1");
        requestParams.addBodyParameter("latitude",mlatitude+"");
        requestParams.addBodyParameter("longitude",mlongitude+"");
        requestParams.addBodyParameter("method","mk.address.addressEdit.post");
        requestParams.addBodyParameter("true_name",AddAddrAct_NameEdt.getText().toString());
        // addressId comes from the launching intent and is set only in edit mode, which is the
        // only path that reaches this method.
        requestParams.addBodyParameter("address_id",addressId);
        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            public void onSuccess(Object result) {
                try {
                    JSONObject mjob = new JSONObject(result+"");
                    // Only code "1" is handled: a dialog confirms the change, and result 1 plus
                    // finish happen only once the user presses its button; other codes, including
                    // not logged in, show nothing.
                    if(mjob.getString("code").equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddAddrActivity.this);
                                builder.setMessage("修改地址成功");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        setResult(1);
                                        finish();
                                    }
                                });
                        builder.create().show();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddAddrActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
            public void onFaild(Object error) {
                Toast.makeText(AddAddrActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            public void onProgress(long total, long current) {

            }
        });

    }

    /**
     * The push receiver registered here is unregistered in onStop, so it is active only while the
     * screen is in front; the JPush resume and pause calls are paired in the same way.
     */
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        BoardCastUtils.registerMessageReceiver(this);
    }

    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
