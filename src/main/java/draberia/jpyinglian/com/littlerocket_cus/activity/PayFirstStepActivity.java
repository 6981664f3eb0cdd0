/*
 * Runs the first checkout step for a store's cart. It parses a JSON string passed in the launching
 * Intent, lists the first store's goods, and applies the voucher with the highest price to get the
 * amount due. A network request loads the delivery address, keeping only addresses within the
 * delivery distance, and the address picker can replace that choice. The payment dialog sets
 * pay_name. On confirm, cash on delivery posts the order from here, while online payment hands the
 * collected order fields to another activity. Listeners and callbacks write the shared fields
 * address_id, voucher, pay_name, finalPay and order_message, and submission reads them.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.adapter.PayFirstStepActListAdapter;
import draberia.jpyinglian.com.littlerocket_cus.bean.MyAppApiConfig;
import draberia.jpyinglian.com.littlerocket_cus.gson.PayFirstStepActAddrGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.PayFirstStepActAddrResult;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActPayFirstStepGoodAllInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActPayFirstStepGoodInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActPayFirstStepGoodManJianInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActPayFirstStepGoodManSongInfo;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActPayFirstStepGson;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also serves as the click listener for the four views that initEvent registers, so each of those
 * clicks goes through the switch in onClick.
 */
public class PayFirstStepActivity extends AppCompatActivity implements View.OnClickListener {

    //支付方式
    static final int ONLINEPAYFLAG = 0; //在线支付
    /**
     * The payment dialog writes these values into PayType, while the server receives the matching
     * string "online" or "offline" held in pay_name.
     */
    static final int SENDPAYFLAG = 1;   //货到付款

    @ViewInject(R.id.PayFirstAct_BottomTotalPrice) private TextView PayFirstAct_BottomTotalPrice;//总价
    @ViewInject(R.id.PayFirstAct_BottomVoucherPrice) private TextView PayFirstAct_BottomVoucherPrice;//优惠卷
    //返回
    @ViewInject(R.id.PayFirstStep_Actionbar_backIcon) private ImageView PayFirstStep_Actionbar_backIcon;
    //第二步layout
    @ViewInject(R.id.PayFirstStepAct_secLayout) private PercentRelativeLayout PayFirstStepAct_secLayout;
    //选择的支付方式
    @ViewInject(R.id.PayFirstStepAct_secLayout_PayType) private TextView PayFirstStepAct_secLayout_PayType;
    /**
     * Starts at -100, which matches neither flag, so before any choice PayType names no payment
     * method.
     */
    private int PayType = -100;
    //第一步layout
    @ViewInject(R.id.PayFirstStepAct_firstLayout) private PercentRelativeLayout PayFirstStepAct_firstLayout;
    //提交订单
    @ViewInject(R.id.PayFirstAct_confirm) private TextView PayFirstAct_confirm;
    @ViewInject(R.id.PayFirstStepAct_needPayPrice) private TextView PayFirstStepAct_needPayPrice;

    /**
     * Assigned together with address_id wherever an address is chosen. The order requests read
     * address_id.
     */
    private String mAddress_id = "";
    //listView
    @ViewInject(R.id.PayFirstStepAct_List)    private ListView PayFirstStepAct_List;
    @ViewInject(R.id.PayFirstStepAct_UserName)  private TextView PayFirstStepAct_UserName;
    @ViewInject(R.id.PayFirstStepAct_UserPhone)  private TextView PayFirstStepAct_UserPhone;
    @ViewInject(R.id.PayFirstStepAct_UserAddr)  private TextView PayFirstStepAct_UserAddr;
    //商品总价
    @ViewInject(R.id.PayFirstStepAct_totalPrice) private TextView PayFirstStepAct_totalPrice;
    @ViewInject(R.id.PayFirstAct_waiVoucherName) private TextView PayFirstAct_waiVoucherName;
    //优惠金额
    @ViewInject(R.id.PayFirstStepAct_discount) private TextView PayFirstStepAct_discount;
    //订单留言
    @ViewInject(R.id.PayFirstStepAct_oderMessage) private EditText PayFirstStepAct_oderMessage;
    //选取优惠卷
    @ViewInject(R.id.PayFirstStepAct_thirdLayout) private PercentRelativeLayout PayFirstStepAct_thirdLayout;
    private int voucherWitchFlag = 0;
    /**
     * Passed as the checked item of the payment dialog, where -1 preselects nothing. Only the
     * two-option case updates it with the chosen index.
     */
    private int SendTypeWitchFlag  = -1;
    @ViewInject(R.id.PayFirst_manjiantv) private TextView PayFirst_manjiantv;
    @ViewInject(R.id.PayFirst_manjianIcon) private TextView PayFirst_manjianIcon;
    @ViewInject(R.id.PayFirst_manjianDetail) private TextView PayFirst_manjianDetail;
    @ViewInject(R.id.PayFirst_manzengDetail) private TextView PayFirst_manzengDetail;
    @ViewInject(R.id.PayFirst_manzengIcon) private TextView PayFirst_manzengIcon;
    @ViewInject(R.id.PayFirst_manzengtv) private TextView PayFirst_manzengtv;

    //提交订单接口需要的参数

    private String token = "";
    /**
     * Taken from the launching Intent and sent unchanged to the order request or to the online
     * payment screen.
     */
    private String cart_ids = "";
    private String address_id = "";
    /**
     * Copied from the parsed checkout JSON in onCreate and sent back with the order.
     */
    private String vat_hash = "";
    /**
     * Stays empty when the store has no vouchers; otherwise it holds the chosen voucher in the
     * three-part form that mPayStep2HttpRequest documents.
     */
    private String voucher = "";
    private String pay_name = "";
    private String order_message = "";
    /**
     * Never changed here, so both submission paths send "0".
     */
    private String ifcart = "0";
    /**
     * Expected to be "1" or "0". onClick calls equals on this and isOnlinePay, so both Intent
     * extras must be present before any click.
     */
    private String isSendPay;
    private String isOnlinePay;
    private String resultInfo ;
    private String store_id;
    private String sendDist;
    /**
     * Holds the amount due as text. It is sent as needPay on the online path and is updated
     * whenever the voucher changes.
     */
    private String finalPay = "";
    //sharePrefrence
    SharedPreferences mSharedPreferences  ;
    /**
     * Index of the applied voucher in the voucher list. The best-price scan sets it, and the
     * voucher dialog both preselects and updates it.
     */
    private int  mposition = 0;
    /**
     * Collects the addresses whose distance is within sendDist, in server order, including an
     * in-range default address.
     */
    private ArrayList<PayFirstStepActAddrResult> mAddrList = new ArrayList<>();
    /**
     * Becomes true only when the default address is within range. It decides whether the first
     * in-range address is used as a fallback.
     */
    private Boolean isDefault = false;
    private int Dposition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_first_step);
        // Injection must run before initEvent and the later view calls, because the annotated
        // fields stay null until then.
        x.view().inject(PayFirstStepActivity.this);
        //读取本地保存的用户信息
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Falls back to an empty token when none was saved.
        token = mSharedPreferences.getString("Token","");
        Intent intent = getIntent();
        // Only registers listeners. The Intent extras that onClick needs are read just after, and
        // that is before any click can be handled.
        initEvent();
        resultInfo = intent.getStringExtra("result");
        isSendPay = intent.getStringExtra("isSendPay");
        isOnlinePay = intent.getStringExtra("isOnlinePay");
        store_id = intent.getStringExtra("store_id");
        sendDist = intent.getStringExtra("sendDist");
        cart_ids = intent.getStringExtra("cart_ids");
        //PayFirstStepAct_oderMessage添加监听事件来返回字符串
        PayFirstStepAct_oderMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the latest note text so that submission can send it without reading the
                // EditText.
                order_message = editable.toString();
            }
        });
        //获取数据，赋值给控件显示
        Gson gson = new Gson();
        // The extra must parse into a result with a non-empty store_cart_list. Only element 0 is
        // used, so only the first store's goods and vouchers appear here.
        final ShopActPayFirstStepGson result = gson.fromJson(resultInfo,ShopActPayFirstStepGson.class);
        vat_hash  = result.getResult().getVat_hash();
        final ShopActPayFirstStepGoodManSongInfo mMaiSongInfo = result.getResult().getStore_cart_list().get(0).getStore_mansong_rule_list();
        final ArrayList<ShopActPayFirstStepGoodManJianInfo>  mMaiJianInfoList = result.getResult().getStore_cart_list().get(0).getStore_voucher_list();
        final ArrayList<ShopActPayFirstStepGoodAllInfo> store_cart_list  = result.getResult().getStore_cart_list();
        ArrayList<ShopActPayFirstStepGoodInfo> goods_list = store_cart_list.get(0).getGoods_list();
        PayFirstStepActListAdapter mAdapter = new PayFirstStepActListAdapter(PayFirstStepActivity.this,goods_list);
        PayFirstStepAct_List.setAdapter(mAdapter);
        PayFirstStepAct_totalPrice.setText(store_cart_list.get(0).getStore_goods_total());//商品总价格
        PayFirstAct_BottomTotalPrice.setText(store_cart_list.get(0).getStore_goods_total());
        //没有优惠时应付即商品总价
        finalPay = store_cart_list.get(0).getStore_goods_total();
        PayFirstStepAct_needPayPrice.setText(finalPay);

        // Runs only when at least one voucher exists. Otherwise the discount views keep their
        // layout state and the voucher row gets no click listener.
        if( mMaiJianInfoList != null&&mMaiJianInfoList.size() != 0 ) {
            PayFirst_manjianIcon.setVisibility(View.VISIBLE);
            PayFirst_manjiantv.setVisibility(View.VISIBLE);
            PayFirst_manjianDetail.setVisibility(View.VISIBLE);
            // With a single voucher mposition stays 0, so the code after the scan writes the same
            // values again.
            if (mMaiJianInfoList.size() ==1){
                PayFirst_manjianDetail.setText(mMaiJianInfoList.get(0).getVoucher_title());//满减显示
                PayFirstAct_waiVoucherName.setText(mMaiJianInfoList.get(0).getVoucher_title());
                // Worked example: total "100" and voucher price "10" give 90.0. Float-to-string
                // concatenation makes finalPay "90.0".
                float fPrice = Float.parseFloat(store_cart_list.get(0).getStore_goods_total())- Float.parseFloat(mMaiJianInfoList.get(0).getVoucher_price());
                finalPay = ""+fPrice;
                PayFirstStepAct_discount.setText(mMaiJianInfoList.get(0).getVoucher_price());//满减的费用
                PayFirstStepAct_needPayPrice.setText(""+fPrice);
                PayFirstAct_BottomTotalPrice.setText(""+fPrice);//商品总价（优惠之后）
                PayFirstAct_BottomVoucherPrice.setText("| 已优惠"+mMaiJianInfoList.get(0).getVoucher_price());
                // Worked example: voucher template id 7, store 3 and price 10 produce "7|3|10".
                voucher = mMaiJianInfoList.get(0).getVoucher_t_id()+"|"+store_id+"|"+mMaiJianInfoList.get(0).getVoucher_price();
            }

            // The comparison parses prices with Integer.parseInt. A price string with a decimal
            // part, such as "10.00", therefore throws NumberFormatException, even though the
            // subtraction parses prices as floats.
            for ( int i  = 0 ; i < mMaiJianInfoList.size() ;i++){
                for ( int j = 0 ; j < mMaiJianInfoList.size() ;j++){
                    // The chosen index ends as the first voucher with the highest voucher_price,
                    // and stays 0 when all prices are equal. For prices [5, 10, 8], mposition ends
                    // as 1 (price 10).
                    if (Integer.parseInt(mMaiJianInfoList.get(mposition).getVoucher_price()) < Integer.parseInt(mMaiJianInfoList.get(j).getVoucher_price())){
                        mposition = j ;
                    }

                }
            }
            // Applies the voucher picked by the scan to every price view and to the voucher
            // string. The same index becomes the dialog's preselected item.
            PayFirst_manjianDetail.setText(mMaiJianInfoList.get(mposition).getVoucher_title());//满减显示
            PayFirstAct_waiVoucherName.setText(mMaiJianInfoList.get(mposition).getVoucher_title());
            float fPrice = Float.parseFloat(store_cart_list.get(0).getStore_goods_total())- Float.parseFloat(mMaiJianInfoList.get(mposition).getVoucher_price());
            finalPay = ""+fPrice;
            PayFirstStepAct_discount.setText(mMaiJianInfoList.get(mposition).getVoucher_price());//满减的费用
            PayFirstStepAct_needPayPrice.setText(""+fPrice);
            PayFirstAct_BottomTotalPrice.setText(""+fPrice);//商品总价（优惠之后）
            PayFirstAct_BottomVoucherPrice.setText("| 已优惠"+mMaiJianInfoList.get(mposition).getVoucher_price());
            voucher = mMaiJianInfoList.get(mposition).getVoucher_t_id()+"|"+store_id+"|"+mMaiJianInfoList.get(mposition).getVoucher_price();


            // The listener captures the final lists from this onCreate call, so the dialog always
            // offers the vouchers from the Intent's JSON.
            PayFirstStepAct_thirdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //遍历优惠卷，显示优惠卷选项
                    String[] manJianName = new String[mMaiJianInfoList.size()];
                    for ( int i = 0 ; i < mMaiJianInfoList.size() ; i ++ ){
                        manJianName[i] =  mMaiJianInfoList.get(i).getVoucher_title();
                    }
                    // Titles are listed in list order, so the index the dialog returns can be used
                    // directly on mMaiJianInfoList.
                    new AlertDialog.Builder(PayFirstStepActivity.this).setTitle("请选择优惠券")
                            .setSingleChoiceItems(manJianName, mposition, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saved so that reopening the dialog shows this voucher as
                                    // checked.
                                    mposition = which;
                                    //点击监听，改变用户选择的优惠卷
                                    float fPrice = Float.parseFloat(store_cart_list.get(0).getStore_goods_total())- Float.parseFloat(mMaiJianInfoList.get(which).getVoucher_price());
                                    finalPay = ""+fPrice;
                                    voucher = mMaiJianInfoList.get(which).getVoucher_t_id() +"|"+ store_id+"|" + mMaiJianInfoList.get(which).getVoucher_price();
                                    PayFirstStepAct_discount.setText(mMaiJianInfoList.get(which).getVoucher_price());//满减的费用
                                    PayFirstStepAct_needPayPrice.setText(""+fPrice);
                                    PayFirstAct_BottomTotalPrice.setText(""+fPrice);//商品总价（优惠之后）
                                    PayFirstAct_BottomVoucherPrice.setText("| 已优惠"+mMaiJianInfoList.get(which).getVoucher_price());
                                    PayFirstAct_waiVoucherName.setText(mMaiJianInfoList.get(which).getVoucher_title());
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }
        // The gift rule is only displayed. Nothing from it is sent with the order.
        if( mMaiSongInfo != null) {
            PayFirst_manzengIcon.setVisibility(View.VISIBLE);
            PayFirst_manzengtv.setVisibility(View.VISIBLE);
            PayFirst_manzengDetail.setVisibility(View.VISIBLE);
            PayFirst_manzengDetail.setText(mMaiSongInfo.getMansong_goods_name());//满赠信息显示
        }
        //获取收货地址
        mAddrListHttpRequest();
    }

    /**
     * Binds the back icon, address row, payment row and confirm button to onClick. The voucher row
     * gets its own listener in onCreate.
     */
    private void initEvent() {
        PayFirstStepAct_secLayout.setOnClickListener(this);
        PayFirstStepAct_firstLayout.setOnClickListener(this);
        PayFirstAct_confirm.setOnClickListener(this);
        PayFirstStep_Actionbar_backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //第二步的选取支付方式列表
        String [] payNames = null;
        // Both "1" offer two options, online only offers online payment, and any other combination
        // falls to cash on delivery alone. For example, both "0" offers cash on delivery.
        if (isSendPay.equals("1")&&isOnlinePay.equals("1")){
            payNames =  new String[]{"在线支付","货到付款"};
        }else  if (isOnlinePay.equals("1")&&isSendPay.equals("0")){
            payNames =  new String[]{"在线支付"};
        }else{
            payNames =  new String[]{"货到付款"};
        }
        switch (view.getId()){
            case  R.id.PayFirstStep_Actionbar_backIcon:
                finish();
                break;
            case R.id.PayFirstStepAct_firstLayout:  //选择收货地址

                // The picker receives the store, the delivery distance and the token so that it
                // can list and filter addresses itself.
                Intent intent = new Intent(this,PayFirstStepAddrActivity.class);
                intent.putExtra("store_id",store_id);
                intent.putExtra("sendDist",sendDist);
                intent.putExtra("Token",mSharedPreferences.getString("Token",""));
                // Request code 3 is sent, but onActivityResult checks only the result code
                // PAY_FIRST_ACT_LIST_RESULT.
                startActivityForResult(intent,3);
                break;
            case R.id.PayFirstStepAct_secLayout:   //选择支付方式

                new AlertDialog.Builder(PayFirstStepActivity.this).setTitle("请选择支付方式")
                        .setSingleChoiceItems(payNames, SendTypeWitchFlag, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               // The same flag test as above maps the index to a method. In the
                               // single-option cases which is ignored and SendTypeWitchFlag is not
                               // updated, so the dialog reopens with nothing checked.
                               if (isSendPay.equals("1")&&isOnlinePay.equals("1")){
                                   if (which == 0 ){
                                       PayFirstStepAct_secLayout_PayType.setText("在线支付");
                                       PayType = ONLINEPAYFLAG;
                                       SendTypeWitchFlag = which ;
                                       pay_name = "online";
                                   }else if(which == 1 ){
                                       PayFirstStepAct_secLayout_PayType.setText("货到付款");
                                       PayType = SENDPAYFLAG;
                                       SendTypeWitchFlag = which ;
                                       pay_name = "offline";
                                   }
                               }else  if (isOnlinePay.equals("1")&&isSendPay.equals("0")){
                                   PayFirstStepAct_secLayout_PayType.setText("在线支付");
                                   PayType = ONLINEPAYFLAG;
                                   pay_name = "online";
                               }else{
                                   PayFirstStepAct_secLayout_PayType.setText("货到付款");
                                   PayType = SENDPAYFLAG;
                                   pay_name = "offline";
                               }
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.PayFirstAct_confirm:  //提交订单
                // pay_name is filled in only by the payment dialog and address_id only by an
                // address in range, so an order cannot be submitted without both.
                if (pay_name.equals("")){
                        // Both buttons of this reminder only close it, and no order state changes.
                        android.app.AlertDialog.Builder builder  = new android.app.AlertDialog.Builder(PayFirstStepActivity.this);
                        builder.setMessage("您还未选择支付方式哟");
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
                    builder.create().show();
                }else if (address_id.equals("")){
                    Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                }else{
                // Asks for a final confirmation. Nothing is sent until its positive button is
                // pressed.
                android.app.AlertDialog.Builder builder  = new android.app.AlertDialog.Builder(PayFirstStepActivity.this);
                builder.setMessage("是否确定立即提交订单?");
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cash on delivery posts the order from this screen, while online payment
                        // moves the same data to OnlinePayActivity.
                        if ( pay_name.equals("offline")){
                                //调用支付接口
                           mPayStep2HttpRequest();
                        }else if (pay_name.equals("online")){
                            //跳转到支付界面
                                Intent intent = new Intent(PayFirstStepActivity.this,OnlinePayActivity.class);
                                // These extras mirror the buy step 2 request fields, with the same
                                // store_id prefix on the message. needPay carries the discounted
                                // amount due.
                                intent.putExtra("token",token);
                                intent.putExtra("cart_ids",cart_ids);
                                intent.putExtra("address_id",address_id);
                                intent.putExtra("vat_hash",vat_hash);
                                intent.putExtra("voucher",voucher);
                                intent.putExtra("pay_name",pay_name);
                                intent.putExtra("order_message",store_id+"|"+order_message);
                                intent.putExtra("ifcart",ifcart);
                                intent.putExtra("needPay",finalPay);
                                intent.putExtra("from","other");
                                startActivity(intent);
                                // Finishing removes this step from the back stack, so back from
                                // the payment screen does not return to it.
                                finish();
                        }
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                }
                break;
        }
    }

    /**
     * 获取用户收货地址
     */
    private void mAddrListHttpRequest() {
        // Requests this store's address list. The server reply is expected to include each
        // address's distance and default flag.
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("token",mSharedPreferences.getString("Token",""));
        requestParams.addBodyParameter("store_id",store_id);
        requestParams.addBodyParameter("method","mk.address.orderAddressList.get");
        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The callback result is turned into a string and parsed. A missing or malformed
                // result key would make mResult null or throw.
                PayFirstStepActAddrGson mGson = gson.fromJson(result+"", PayFirstStepActAddrGson.class);
                ArrayList<PayFirstStepActAddrResult> mResult = mGson.getResult();
                // An address is kept only if distance ≤ sendDist. Example: sendDist "5" with
                // distance "3.2" gives a margin of 1.8 and is kept, while distance "6" gives -1
                // and is dropped, even if it is the default.
                for ( int i = 0 ; i < mResult.size() ; i++ ){
                    if (mResult.get(i).getIs_default().equals("1")){
                        float distMargin = Float.parseFloat(sendDist)-Float.parseFloat(mResult.get(i).getDistance());
                        if (distMargin>=0){
                            // An in-range default address is shown and selected at once.
                            PayFirstStepAct_UserName.setText(mResult.get(i).getTrue_name());
                            mAddress_id = mResult.get(i).getAddress_id();
                            PayFirstStepAct_UserPhone.setText(mResult.get(i).getMob_phone());
                            PayFirstStepAct_UserAddr.setText(mResult.get(i).getArea_info());
                            isDefault = true;
                            mAddrList.add(mResult.get(i));
                            address_id = mResult.get(i).getAddress_id();
                        }
                    }else{
                        float distMargin = Float.parseFloat(sendDist)-Float.parseFloat(mResult.get(i).getDistance());
                        if (distMargin>=0){
                            mAddrList.add(mResult.get(i));
                        }
                    }
                }
                // Without an in-range default, the first kept address is selected, or the screen
                // prompts to add one when none is in range.
                if (!isDefault){
                    if (!isDefault){
                        if (mAddrList == null || mAddrList.size()==0){
                            // address_id stays empty in this case, so confirm keeps stopping at
                            // the address toast until the picker returns an address.
                            PayFirstStepAct_UserName.setText("没有在配送范围内的收货地址");
                            PayFirstStepAct_UserPhone.setVisibility(View.GONE);
                            PayFirstStepAct_UserAddr.setText("点击设置新的收货地址");
                        }else{
                            PayFirstStepAct_UserName.setText(mAddrList.get(0).getTrue_name());
                            mAddress_id = mAddrList.get(0).getAddress_id();
                            PayFirstStepAct_UserPhone.setText(mAddrList.get(0).getMob_phone());
                            PayFirstStepAct_UserAddr.setText(mAddrList.get(0).getArea_info());
                            address_id = mAddrList.get(0).getAddress_id();
                        }

                    }

                }
            }

            // Failures are ignored, so the address fields keep their layout text and address_id
            // stays empty.
            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address is applied by result code alone, whatever request code started the picker.
        super.onActivityResult(requestCode, resultCode, data);
        //从选择地址界面返回
        if (resultCode == MyAppApiConfig.PAY_FIRST_ACT_LIST_RESULT ){
            if (data != null){  //说明用户数据收集成功
                PayFirstStepAct_UserName.setText(data.getStringExtra("UserName"));
                // Both address id fields come from the same "mAddress_id" extra, so they stay
                // equal.
                mAddress_id = data.getStringExtra("mAddress_id");
                PayFirstStepAct_UserPhone.setText(data.getStringExtra("UserPhone"));
                PayFirstStepAct_UserAddr.setText(data.getStringExtra("Addr"));
                address_id =data.getStringExtra("mAddress_id");
            }
        }
    }

    /***
     * （货到付款，提交订单）
     */
    private  void mPayStep2HttpRequest(){

        // Builds the buy step 2 order request from the shared fields gathered on this screen.
        RequestParams mParams = new RequestParams(BaseRequest.BaseUrl);
        mParams.addBodyParameter("token",mSharedPreferences.getString("Token",""));
        mParams.addBodyParameter("cart_ids",cart_ids);
        mParams.addBodyParameter("method","mk.orders.buyStep2.post");
        mParams.addBodyParameter("address_id",address_id);
        mParams.addBodyParameter("vat_hash",vat_hash);
        mParams.addBodyParameter("voucher",voucher);  //数据结构：voucher_t_id|store_id|voucher_price
        mParams.addBodyParameter("pay_name",pay_name);  // online  offline
        // Worked example: store 3 with note "fast" sends "3|fast", and an empty note sends "3|".
        mParams.addBodyParameter("order_message",store_id+"|"+order_message);
        mParams.addBodyParameter("ifcart",ifcart);

        BaseRequest.mRequest(mParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                //下单成功,返回值msg,跳转界面
                try {
                    JSONObject mJob = new JSONObject(result + "");
                    // Only code 1 gives feedback. Other codes show nothing, and unparsable JSON is
                    // only printed.
                    if (mJob.getInt("code") == 1){//如果下单成功
                        //弹出对话框显示返回的msg
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PayFirstStepActivity.this);
                            builder.setMessage(mJob.getString("msg"));
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    // After the user acknowledges the server message, this opens
                                    // the order list with a cash-on-delivery flag and closes
                                    // checkout.
                                    Intent intent = new Intent(PayFirstStepActivity.this,OrderActivity.class);
                                    intent.putExtra("IntentFlag","货到付款");
                                    startActivity(intent);
                                    finish();

                                }
                            });
                            builder.create().show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    @Override
    protected void onResume() {
        // The receiver registered here is unregistered in onStop, so it stays registered while the
        // screen is visible.
        super.onResume();
        JPushInterface.onResume(this);
        BoardCastUtils.registerMessageReceiver(this);
    }
    @Override
    protected void onPause() {
        // Paired with the JPushInterface.onResume call in onResume.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //注销广播
        BoardCastUtils.unregisterMessageReceiver(this);
    }
}
