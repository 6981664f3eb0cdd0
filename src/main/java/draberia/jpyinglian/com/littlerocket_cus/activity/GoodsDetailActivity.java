/*
 * Shows one product's details passed in by Intent extras, fetches its favorite state and its
 * newest comment from the server, and lets the user add or remove it as a favorite. onCreate reads
 * the extras and the saved token, fires the goods-info and comment requests, then wires click
 * handlers and fills the static fields. The asynchronous callbacks later set the favorite icon,
 * the image click target and the comment preview. The shared field isFav is written by the
 * goods-info reply and by each successful add or remove, and it decides which confirmation dialog
 * the favorite icon opens. When the extra "searchAdd" is "true", the screen also shows a shop
 * shortcut, records the search term in the local SearchNameKind table, and returns result code 300
 * on back.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import draberia.jpyinglian.com.littlerocket_cus.App;
import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.db.SearchNameKind;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetCommentListGson;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetCommentListItemInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsDetailActivity extends AppCompatActivity {

    @ViewInject(R.id.GoodsDetailAct_Actionbar_backIcon)
    private ImageView GoodsDetailAct_Actionbar_backIcon;

    @ViewInject(R.id.GoodDetailAct_Img)
    private ImageView GoodDetailAct_Img;

    @ViewInject(R.id.GoodDetailAct_goodName)
    private TextView GoodDetailAct_goodName;

    @ViewInject(R.id.GoodDetailAct_goodPrice)
    private TextView GoodDetailAct_goodPrice;

    @ViewInject(R.id.GoodDetailAct_favIcon)
    private ImageView GoodDetailAct_favIcon;

    @ViewInject(R.id.GoodDetailAct_Intro)
    private TextView GoodDetailAct_Intro;

    @ViewInject(R.id.GoodDetailAct_commentRatingBar)
    private RatingBar GoodDetailAct_commentRatingBar;

    @ViewInject(R.id.GoodDetailAct_commentDetail)
    private TextView GoodDetailAct_commentDetail;

    @ViewInject(R.id.GoodDetailAct_commentTime)
    private TextView GoodDetailAct_commentTime;

    @ViewInject(R.id.GoodDetailAct_hasSaled)
    private TextView GoodDetailAct_hasSaled;

    @ViewInject(R.id.GoodDetailAct_commentLayout)
    private PercentRelativeLayout GoodDetailAct_commentLayout;

    @ViewInject(R.id.GoodsDetailAct_turnToShop)
    private ImageView GoodsDetailAct_turnToShop;

    /**
     * Login token read from the "userInfo" preferences, or an empty string when none is stored; it
     * is sent as-is with the goods-info and favorite requests.
     */
    private String Token;
    /**
     * 0 means not favorited and any other value means favorited; it stays 0 until the goods-info
     * reply arrives, so an early tap on the favorite icon offers the add dialog.
     */
    private int isFav;
    private String goodId;
    /**
     * Holds the "searchAdd" extra; only the exact string "true" selects the search path in
     * onCreate and onKeyDown.
     */
    private String isAdd;

    private String searchName;
    DbManager db;
    /**
     * Set to the matching stored search term when one exists, otherwise to an empty string, which
     * selects the plain insert branch below.
     */
    String reSearchName;
    /**
     * Becomes true once any stored term equals searchName; nothing resets it, and onCreate runs
     * once per instance.
     */
    private boolean hasRe = false;

    private String goodImg;
    private String goodName;
    private String goodPrice;
    private String goodsaleNum;
    private String goodJS;
    private String store_id;
    private String goodUnit;

    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        // Binds every @ViewInject field to its view in the layout set above; the fields are null
        // until this runs, so it must come before any listener or setText call.
        x.view().inject(this);

        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        db = x.getDb(((App) getApplicationContext()).getDaoConfig());

        Token = mSharedPreferences.getString("Token", "");

        Intent intent = getIntent();
        goodName = intent.getStringExtra("goodName");
        goodId = intent.getStringExtra("goodId");
        goodImg = intent.getStringExtra("goodImg");
        goodPrice = intent.getStringExtra("goodPrice");
        goodsaleNum = intent.getStringExtra("goodsaleNum");
        goodJS = intent.getStringExtra("goodJS");
        goodUnit = intent.getStringExtra("goodUnit");
        isAdd = intent.getStringExtra("searchAdd");

        store_id = intent.getStringExtra("store_id");

        // Both requests are asynchronous, so the views filled below show the Intent data first,
        // and the server-driven parts (favorite icon, comment preview) change when the replies
        // come back.
        mGoodDetailHttpRequest();
        mCommentHttpRequest();

        // Opens the full comment list for this product; only the goods id is passed along.
        GoodDetailAct_commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(GoodsDetailActivity.this, CommentListActivity.class);
                intent.putExtra("goodId", goodId);
                startActivity(intent);

            }
        });

        if (isAdd.equals("true")) { //searchAdd

            GoodsDetailAct_turnToShop.setVisibility(View.VISIBLE);

            GoodsDetailAct_turnToShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(GoodsDetailActivity.this, ShopActivity.class);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);

                }
            });

            GoodsDetailAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Result code 300 tells the launching screen that this detail page was opened
                    // from a search; the non-search back handler finishes without setting a
                    // result.
                    setResult(300);
                    finish();
                }
            });

            searchName = intent.getStringExtra("searchName");

            // Keeps the search history ordered by recency: a term already stored is moved to the
            // end, and a new term is appended. Example: stored [a, b, c] with searchName b becomes
            // [a, c, b] once the table is dropped and rewritten in list order. A database error is
            // printed and the screen still opens.
            try {
                List<SearchNameKind> mHSNameInfo = db.selector(SearchNameKind.class).findAll();

                // When findAll gives null, the table has no rows, so the term is simply saved as
                // the first entry.
                if (null != mHSNameInfo) {
                    for (int i = 0; i < mHSNameInfo.size(); i++) {
                        if (searchName.equals(mHSNameInfo.get(i).getSearchName())) {
                            reSearchName = mHSNameInfo.get(i).getSearchName();
                            mHSNameInfo.remove(i);
                            hasRe = true;
                        }
                    }

                    if (!hasRe) {
                        reSearchName = "";
                    }

                    // Dropping the table and saving each entry again is what makes the stored row
                    // order follow the reordered list.
                    if (!reSearchName.equals("")) {
                        SearchNameKind renameOb = new SearchNameKind();
                        renameOb.setSearchName(reSearchName);
                        mHSNameInfo.add(renameOb);
                        db.dropTable(SearchNameKind.class);

                        for (int j = 0; j < mHSNameInfo.size(); j++) {
                            SearchNameKind nameOb = new SearchNameKind();
                            nameOb.setSearchName(mHSNameInfo.get(j).getSearchName());
                            db.save(nameOb);
                        }
                    } else {
                        // No match means the term is new, so it is added as one more row without
                        // touching the existing ones.
                        SearchNameKind nameOb = new SearchNameKind();
                        nameOb.setSearchName(searchName);
                        db.save(nameOb);
                    }

                } else {
                    SearchNameKind nameOb = new SearchNameKind();
                    nameOb.setSearchName(searchName);
                    db.save(nameOb);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {

            // Opened from elsewhere: the shop shortcut is hidden but keeps its space in the
            // layout, and the back icon just closes the screen.
            GoodsDetailAct_turnToShop.setVisibility(View.INVISIBLE);
            GoodsDetailAct_Actionbar_backIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.this.finish();
                }
            });
        }

        // fit() scales the image to the view's size; the same drawable is shown while loading and
        // when the URL fails.
        Picasso.with(GoodsDetailActivity.this)
                .load(goodImg)
                .fit()
                .error(R.drawable.formalerroricon)
                .placeholder(R.drawable.formalerroricon)
                .into(GoodDetailAct_Img);

        GoodDetailAct_goodName.setText(goodName);
        // Price and sold count come straight from the extras as strings. The sold line joins count
        // and unit with no space, e.g. "12" and unit "件" shows 已售：12件.
        GoodDetailAct_goodPrice.setText("￥" + goodPrice);
        GoodDetailAct_hasSaled.setText("已售：" + goodsaleNum + goodUnit);
        GoodDetailAct_Intro.setText(goodJS);

        GoodDetailAct_favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current isFav picks the dialog: add when 0, remove otherwise. Either request
                // runs only after the user confirms; cancel just closes the dialog.
                if (isFav == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GoodsDetailActivity.this);
                    builder.setMessage("是否确定立即收藏该商品");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mFavHttpRequest();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GoodsDetailActivity.this);
                    builder.setMessage("是否确定立即取消收藏该商品");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mRemoveFavHttpRequest();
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
            }
        });
    }

    /**
     * Asks the server to add this product to the user's favorites. A reply with code 1 sets isFav
     * to 1 and switches the icon to selected, while any other code only toasts the server's msg.
     * The failure callback is empty, so on a network error isFav and the icon stay as they were
     * and no message appears.
     */
    private void mFavHttpRequest() {

        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("goods_id", goodId);
        requestParams.addBodyParameter("method", "mk.member_favorites.addGoodFavorites.post");
        requestParams.addBodyParameter("token", Token);

        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Concatenating with an empty string turns whatever object the callback
                    // receives into text for the JSON parser.
                    JSONObject mjsonb = new JSONObject("" + result);
                    if (mjsonb.getInt("code") == 1) {
                        Toast.makeText(GoodsDetailActivity.this, mjsonb.getString("msg"), Toast.LENGTH_SHORT).show();
                        isFav = 1;
                        GoodDetailAct_favIcon.setImageResource(R.drawable.fav_selected);
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, mjsonb.getString("msg"), Toast.LENGTH_SHORT).show();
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

    /**
     * Removes the favorite by sending the goods id as the single entry of fav_ids with type
     * "goods". On code 1 isFav returns to 0 and the icon to unselected; other replies and failures
     * are handled as in mFavHttpRequest.
     */
    private void mRemoveFavHttpRequest() {

        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("fav_ids", goodId);
        requestParams.addBodyParameter("method", "mk.member_favorites.delBatchFavorites.post");
        requestParams.addBodyParameter("token", Token);
        requestParams.addBodyParameter("type", "goods");

        BaseRequest.mRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mjsonb = new JSONObject("" + result);
                    if (mjsonb.getInt("code") == 1) {
                        Toast.makeText(GoodsDetailActivity.this, mjsonb.getString("msg"), Toast.LENGTH_SHORT).show();
                        isFav = 0;
                        GoodDetailAct_favIcon.setImageResource(R.drawable.fav_unselected);
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, mjsonb.getString("msg"), Toast.LENGTH_SHORT).show();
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

    /**
     * Fetches full product info to learn the favorite flag, which the Intent extras do not carry.
     * The path result.goods_info.is_favorites must exist; if it does not, the JSONException is
     * printed and both the icon and the image click target are left unset.
     */
    private void mGoodDetailHttpRequest() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);

        requestParams.addBodyParameter("goods_id", goodId);
        requestParams.addBodyParameter("method", "mk.goods.goodsInfo.get");
        requestParams.addBodyParameter("token", Token);

        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(final Object result) {

                try {
                    JSONObject mjson = new JSONObject("" + result);
                    isFav = mjson.getJSONObject("result").getJSONObject("goods_info").getInt("is_favorites");
                    if (isFav == 0) {
                        GoodDetailAct_favIcon.setImageResource(R.drawable.fav_unselected);
                    } else {
                        GoodDetailAct_favIcon.setImageResource(R.drawable.fav_selected);
                    }

                    // The image becomes clickable only after a successful reply, because
                    // GoodImgActivity receives the whole raw response text as "Info".
                    GoodDetailAct_Img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GoodsDetailActivity.this, GoodImgActivity.class);
                            intent.putExtra("Info", "" + result);
                            startActivity(intent);
                        }
                    });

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

    /**
     * Requests the first page of comments with page size 2 and no token, then shows only the first
     * item as a preview: its content, time and score.
     */
    private void mCommentHttpRequest() {
        RequestParams requestParams = new RequestParams(BaseRequest.BaseUrl);
        requestParams.addBodyParameter("goods_id", goodId);
        requestParams.addBodyParameter("method", "mk.goods.goodsComments.get");
        requestParams.addBodyParameter("pagesize", "2");
        requestParams.addBodyParameter("curpage", "1");

        BaseRequest.mGetRequest(requestParams, new BaseRequest.OnNetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                GetCommentListGson commentGson = gson.fromJson("" + result, GetCommentListGson.class);

                ArrayList<GetCommentListItemInfo> Commentitem = commentGson.getResult().getItems();

                // goods without any comment: nothing to show
                if (Commentitem == null || Commentitem.isEmpty()) {
                    return;
                }

                GoodDetailAct_commentDetail.setText(Commentitem.get(0).getGeval_content());
                // geval_addtime is a timestamp string in seconds, turned into readable text by
                // timeStamp2Date.
                GoodDetailAct_commentTime.setText(timeStamp2Date(Commentitem.get(0).getGeval_addtime(), "yyyy-MM-dd HH:mm:ss"));
                // The score arrives as a string, e.g. "4" gives 4.0 stars; a non-numeric value
                // makes Float.parseFloat throw NumberFormatException.
                GoodDetailAct_commentRatingBar.setRating(Float.parseFloat(Commentitem.get(0).getGeval_scores()));
            }

            @Override
            public void onFaild(Object error) {

            }

            @Override
            public void onProgress(long total, long progress) {

            }
        });
    }

    /**
     * Converts a Unix timestamp in seconds, given as a decimal string, into text in the given
     * pattern, using the device's default time zone and locale. Null, empty or the literal "null"
     * gives ""; a null or empty format falls back to yyyy-MM-dd HH:mm:ss.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" multiplies by 1000 as text, turning seconds into the milliseconds Date
        // expects: "60" becomes 60000 ms, one minute after the epoch. A non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled and consumed with true; repeated back events and
        // all other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Mirrors the back icon handlers set in onCreate, so the hardware key and the toolbar
            // icon report the same result to the caller.
            if (isAdd.equals("true")) {
                setResult(300);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush's resume and pause hooks are called from the matching activity lifecycle
        // callbacks.
        JPushInterface.onResume(this);
        // The message receiver is registered on each resume and unregistered in onStop.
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
