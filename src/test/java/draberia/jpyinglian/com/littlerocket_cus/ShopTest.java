/*
 * Drives the shop screens end to end under Robolectric against a stubbed backend: the nearby-shop
 * list with its paging and sort buttons, a shop's goods tabs, cart, favourites and checkout, goods
 * detail, the comment list and search with its history. Each test sets the stored coordinates
 * through at() before opening a location-based screen. It then starts activities, clicks views
 * directly and polls with waitFor until asynchronous replies have filled the adapters, asserting
 * on the rows' texts. Private helpers wrap the repeated steps of opening a shop, switching its
 * left-list tab and adding goods, so the cart tests read as the user's clicks. Expected names,
 * prices and ids come from the stub data the base class serves.
 */
package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.CommentListActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.GoodImgActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.GoodsDetailActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.HomePage_ChangeAddr_Activity;
import draberia.jpyinglian.com.littlerocket_cus.activity.LoginActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.PayFirstStepActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.SearchActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopPageActivity;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;

/** Shop list, shop and cart, goods detail, comments, search. */
public class ShopTest extends AppTestBase {

    /**
     * Marks the first-run flag as done and stores the coordinates as strings under the keys the
     * screens read. commit() writes synchronously, so the next activity started sees them.
     */
    private void at(String lat, String lng) {
        prefs().edit().putString("isFirst", "0").putString("latitude", lat).putString("lontitude", lng).commit();
    }

    /**
     * Polls until the list has an adapter with at least one row and row 0's view under id shows
     * exactly the given text. Row 0 is built fresh with a null convertView, so the check reflects
     * the adapter's current data rather than a recycled view.
     */
    private void waitForFirstRow(final ListView list, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && text(list.getAdapter().getView(0, null, list), id).equals(text);
            }
        });
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so an icon swap can be
     * asserted as equality with an R.drawable constant.
     */
    private static int drawable(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens a shop as the shop list does and waits for its goods and info. */
    private ActivityController<ShopActivity> shop(String storeId) throws Exception {
        // Opens the shop the way the shop list does and returns once its goods and info have
        // loaded.
        drainStarted(); // what earlier screens started
        Intent in = new Intent(app, ShopActivity.class).putExtra("store_id", storeId);
        final ActivityController<ShopActivity> c = Robolectric.buildActivity(ShopActivity.class, in).setup();
        // A left-list count above 2 means the two fixed rows (recommended, favourites) plus at
        // least one category have arrived. Non-empty name and notice texts show the separate
        // shop-info reply has also landed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView left = (ListView) c.get().findViewById(R.id.ShopAct_leftList);
                return left.getAdapter() != null && left.getAdapter().getCount() > 2
                        && text(c.get(), R.id.ShopAct_ShopView_ShopName).length() > 0
                        && text(c.get(), R.id.ShopAct_Events_layout_noticetv).length() > 0;
            }
        });
        return c;
    }

    /** Picks a row of the shop's left list: 0 recommended, 1 favourites, 2.. categories. */
    private ExpandableListView tab(ShopActivity shop, int row) {
        // The position is passed as both position and id. The returned goods list is looked up
        // after the click, so it shows the tab just picked.
        ListView left = (ListView) shop.findViewById(R.id.ShopAct_leftList);
        left.performItemClick(left.getAdapter().getView(row, null, left), row, row);
        return (ExpandableListView) shop.findViewById(R.id.ShopAct_GoodsList);
    }

    /** A goods row of the shop's list as the list shows it now. */
    private static View goods(ExpandableListView list, int child) {
        // Builds child `child` of group 0 with a null convertView, so the counts read from it
        // match the adapter's data at this moment.
        return list.getExpandableListAdapter().getChildView(0, child, false, null, list);
    }

    private static void add(ExpandableListView list, int child) {
        // Clicks the add button on a freshly built row, which works because the adapter wires the
        // listener while building the view.
        goods(list, child).findViewById(R.id.ShopAct_GoodList_Child_GoodAdd).performClick();
        // Idling the main looper runs the cart updates posted by the click before the caller reads
        // totals.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopListPagesSortsAndOpensShop() throws Exception {
        at("30.2712", "120.1521");
        ShopPageActivity page = start(ShopPageActivity.class, null);
        ListView list = (ListView) page.findViewById(R.id.shoppage_shoplist);
        View pull = page.findViewById(R.id.ShopPage_mPull_Layout);
        List<String> names = rows(list, 10, R.id.shoppage_shoplist_adapter_shopName);
        // nearest first, the closed shop after the open ones
        assertEquals("鲜果时光", names.get(0));
        assertEquals("老杭州小吃", names.get(9));
        // Row 9 shows the closed-shop status text while row 0 is open, so open shops sort ahead of
        // closed ones.
        assertEquals("已打烊", rows(list, 10, R.id.favlistadapter_store_status).get(9));
        // a row reused for a shop without online payment hides that badge
        View row = list.getAdapter().getView(9, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, row.findViewById(R.id.shoppage_shoplist_adapter_payIcon).getVisibility());

        // After a failed load-more, the next pull-up brings page two: an eleventh shop at index 9,
        // shifting the closed one down.
        pullAgainAfterFailure(list, pull, true);
        assertEquals("远郊农场", rows(list, 11, R.id.shoppage_shoplist_adapter_shopName).get(9));
        assertEquals("已经全部加载完成", text(page, R.id.loadstate_tv));
        // A pull-up with nothing left must end with the all-loaded toast.
        pullUp(list, pull);
        waitForToast("已经全部加载完毕");

        // each sort button sorts as its label says
        RadioButton bySales = (RadioButton) page.findViewById(R.id.shoppage_shopRbtnType2);
        RadioButton byPrice = (RadioButton) page.findViewById(R.id.shoppage_shopRbtnType3);
        assertEquals("销量最高", bySales.getText().toString());
        bySales.performClick();
        // Sales order puts a different shop first. Price order is checked on row 0's minimum-order
        // text, distance order on the nearest shop's name again.
        waitForFirstRow(list, R.id.shoppage_shoplist_adapter_shopName, "邻家便利店");
        assertEquals("起送价最低", byPrice.getText().toString());
        byPrice.performClick();
        waitForFirstRow(list, R.id.shoppage_shoplist_adapter_Price, "5");
        assertEquals("距离最近", ((RadioButton) page.findViewById(R.id.shoppage_shopRbtnType1)).getText().toString());
        page.findViewById(R.id.shoppage_shopRbtnType1).performClick();
        waitForFirstRow(list, R.id.shoppage_shoplist_adapter_shopName, "鲜果时光");

        // back from the address screen with another sort chosen: the list loads once, by distance
        byPrice.performClick();
        waitForFirstRow(list, R.id.shoppage_shoplist_adapter_Price, "5");
        // Request and result code 2 are what the address screen returns. The list must reload by
        // distance even though the price button was checked.
        page.onActivityResult(2, 2, new Intent());
        waitForFirstRow(list, R.id.shoppage_shoplist_adapter_shopName, "鲜果时光");
        // One pull-up reaches the same eleven rows as before, so paging restarted from page one
        // after the reload.
        pullUp(list, pull);
        assertEquals("远郊农场", rows(list, 11, R.id.shoppage_shoplist_adapter_shopName).get(9));

        // Opening row 0 must pass its store id and open/closed status to the shop screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent shop = nextStarted(page);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("store_id"));
        assertEquals("营业中", shop.getStringExtra("store_status"));
    }

    @Test
    public void noShopNearOffersAnotherPlace() throws Exception {
        // Coordinates far from every stub shop, so the list comes back empty and the no-info
        // button appears.
        at("39.9042", "116.4074");
        ShopPageActivity page = start(ShopPageActivity.class, null);
        final View noInfo = page.findViewById(R.id.shopPage_noInfo_Btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noInfo.getVisibility() == View.VISIBLE;
            }
        });
        noInfo.performClick();
        Intent change = nextStarted(page);
        assertEquals(HomePage_ChangeAddr_Activity.class.getName(), change.getComponent().getClassName());
        // New coordinates are stored before delivering the result, because the reload reads them
        // from preferences.
        at("30.2712", "120.1521");
        // Result code 2 matches what the shop list expects from the address screen. The list then
        // loads and the empty-state button hides.
        shadowOf(page).receiveResult(change, 2, new Intent());
        ListView list = (ListView) page.findViewById(R.id.shoppage_shoplist);
        assertEquals("鲜果时光", rows(list, 10, R.id.shoppage_shoplist_adapter_shopName).get(0));
        assertEquals(View.GONE, noInfo.getVisibility());
    }

    @Test
    public void shopCartFavouriteAndCheckout() throws Exception {
        login("13800000001", "123456");
        at("30.2712", "120.1521");
        // Logged in first, so favourite and checkout requests go through.
        ShopActivity shop = shop("1").get();
        assertEquals("鲜果时光", text(shop, R.id.ShopAct_ShopView_ShopName));
        assertEquals("20元起送", text(shop, R.id.ShopAct_ShopView_SendPrice));
        assertEquals("满30减5，满50送香蕉一斤", text(shop, R.id.ShopAct_Events_layout_noticetv));

        // recommended goods first: 红富士苹果, 阳光玫瑰葡萄
        ExpandableListView list = (ExpandableListView) shop.findViewById(R.id.ShopAct_GoodsList);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        add(list, 0);
        // Worked example: one apple at 5.50 against a 20 minimum leaves 20 - 5.50 = 14.50 to go,
        // and the pay button stays hidden below the minimum.
        assertEquals("￥5.50", text(shop, R.id.ShopAct_bottomLayout_totalPrice));
        assertEquals("1", text(shop, R.id.ShopAct_buycar_count));
        assertEquals("还差￥14.50起送", text(shop, R.id.ShopAct_bottomLayout_sendPrice));
        assertEquals(View.GONE, shop.findViewById(R.id.ShopAct_bottomLayout_payBtn).getVisibility());

        // Category row 2 contains the same apple, and its row must already show the count of 1
        // from the recommended tab.
        list = tab(shop, 2);
        assertEquals("1", text(goods(list, 0), R.id.ShopAct_GoodList_Child_GoodBuyCount));
        // a category row showing its count, reused for a fixed row, shows no count there
        ListView left = (ListView) shop.findViewById(R.id.ShopAct_leftList);
        // Row 2 is a category and shows its count badge. Reusing that view for fixed row 1 must
        // hide the badge.
        View row = left.getAdapter().getView(2, null, left);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ShopAct_leftList_count).getVisibility());
        assertEquals(View.GONE, left.getAdapter().getView(1, row, left).findViewById(R.id.ShopAct_leftList_count).getVisibility());
        add(list, 1);
        add(list, 2);
        // Adding category children 1 and 2 brings the total from 5.50 to 29.20, over the minimum,
        // so the pay button shows.
        assertEquals("￥29.20", text(shop, R.id.ShopAct_bottomLayout_totalPrice));
        assertEquals("3", text(shop, R.id.ShopAct_buycar_count));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ShopAct_bottomLayout_payBtn).getVisibility());
        // The favourites tab shows the same apple with the same cart count, so counts are shared
        // across tabs.
        list = tab(shop, 1);
        assertEquals("红富士苹果", text(goods(list, 0), R.id.ShopAct_GoodList_Child_GoodName));
        assertEquals("1", text(goods(list, 0), R.id.ShopAct_GoodList_Child_GoodBuyCount));

        // the cart pop-up lists the goods and changes their counts
        shop.findViewById(R.id.ShopAct_bottomLayout_img).performClick();
        // The cart opens as a popup window, and its list lives in the popup's content view.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView cart = (ListView) pop.getContentView().findViewById(R.id.popCar_List);
        assertEquals("[红富士苹果, 海南香蕉, 阳光玫瑰葡萄]", rows(cart, 3, R.id.popCar_goodName).toString());
        // Row 0 (apple) gets one more and row 1 (banana) one less, which drops the banana. 29.20 +
        // 5.50 - banana gives 30.90, so the banana cost 3.80. The badge stays at 3: two apples and
        // one grape.
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.popCarList_addIcon).performClick();
        cart.getAdapter().getView(1, null, cart).findViewById(R.id.popCarList_reduceIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2, 1]", rows(cart, 2, R.id.popCarList_count).toString());
        assertEquals("￥30.90", text(shop, R.id.ShopAct_bottomLayout_totalPrice));
        assertEquals("3", text(shop, R.id.ShopAct_buycar_count));
        pop.dismiss();

        // The first tap asks for confirmation before adding the favourite. The second tap removes
        // it without one, and each tap swaps the icon resource.
        shop.findViewById(R.id.ShopAct_ShopView_favIcon).performClick();
        confirm();
        confirmDialog("收藏店铺成功");
        assertEquals(R.drawable.fav_selected, drawable(shop, R.id.ShopAct_ShopView_favIcon));
        shop.findViewById(R.id.ShopAct_ShopView_favIcon).performClick();
        confirmDialog("取消收藏店铺成功");
        assertEquals(R.drawable.fav_unselected, drawable(shop, R.id.ShopAct_ShopView_favIcon));

        shop.findViewById(R.id.ShopAct_bottomLayout_payBtn).performClick();
        Intent pay = next(shop, PayFirstStepActivity.class);
        // cart_ids pairs each goods id with its quantity: apple 101 twice, grape 103 once. The
        // full reply goes along in result, carrying the 30.90 total. The shop screen finishes once
        // payment starts.
        assertEquals("101|2,103|1", pay.getStringExtra("cart_ids"));
        assertEquals("1", pay.getStringExtra("store_id"));
        assertTrue(pay.getStringExtra("result").contains("\"store_goods_total\":\"30.90\""));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void checkoutRefusedBelowMinimumClosedOrLoggedOut() throws Exception {
        at("30.2712", "120.1521");
        // Shop 4 is closed, yet goods can still be added. Five of its first category item make
        // 30.00, at 6.00 each.
        ShopActivity closed = shop("4").get();
        ExpandableListView list = tab(closed, 2);
        for (int i = 0; i < 5; i++) {
            add(list, 0);
        }
        assertEquals("￥30.00", text(closed, R.id.ShopAct_bottomLayout_totalPrice));
        closed.findViewById(R.id.ShopAct_bottomLayout_payBtn).performClick();
        // Checkout is refused with a dialog saying the shop is closed.
        confirmDialog("该店铺已打烊");

        // Shop 3's first item leaves 2.00 short of the minimum. Adding the second item makes the
        // button visible, but without a login it opens the login prompt.
        ShopActivity shop = shop("3").get();
        list = tab(shop, 2);
        add(list, 0);
        assertEquals("还差￥2.00起送", text(shop, R.id.ShopAct_bottomLayout_sendPrice));
        assertEquals(View.GONE, shop.findViewById(R.id.ShopAct_bottomLayout_payBtn).getVisibility());
        add(list, 1);
        shop.findViewById(R.id.ShopAct_bottomLayout_payBtn).performClick();
        waitForDialog("您还没有登录，请先登录");
        // The negative button dismisses the prompt. The next tap must prompt again, which shows
        // checkout was not left blocked.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // cancelled: checkout can be started again
        shop.findViewById(R.id.ShopAct_bottomLayout_payBtn).performClick();
        confirmDialog("您还没有登录，请先登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(shop).getComponent().getClassName());

        // the shop info request fails (the others pass): goods still count, no checkout is offered
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String q = ex.getRequestURI().getRawQuery();
                // The API method name travels in the query string, so a substring test selects the
                // shop-info request.
                byte[] b = q.contains("getStoreCommInfo") ? new byte[0] : new URL(server.apiUrl() + "?" + q).openStream().readAllBytes();
                // An empty body gets 404 with length -1, which tells HttpServer to send no body.
                // Other replies get 200 and their exact byte length.
                ex.sendResponseHeaders(b.length == 0 ? 404 : 200, b.length == 0 ? -1 : b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        gate.start();
        // BaseRequest.BaseUrl is static, so from here every request of the app goes through the
        // proxy until it is changed again.
        BaseRequest.BaseUrl = "http://127.0.0.1:" + gate.getAddress().getPort() + "/api";
        Intent in = new Intent(app, ShopActivity.class).putExtra("store_id", "3");
        ShopActivity noInfo = Robolectric.buildActivity(ShopActivity.class, in).setup().get();
        final ListView left = (ListView) noInfo.findViewById(R.id.ShopAct_leftList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the goods are waited for, since the info texts never fill in this case.
                return left.getAdapter() != null && left.getAdapter().getCount() > 2;
            }
        });
        add(tab(noInfo, 2), 0);
        assertEquals("1", text(noInfo, R.id.ShopAct_buycar_count));
        // Without the shop info no minimum is known. The bar shows a fixed not-reached text and
        // keeps the pay button hidden.
        assertEquals("未达起送价", text(noInfo, R.id.ShopAct_bottomLayout_sendPrice));
        assertEquals(View.GONE, noInfo.findViewById(R.id.ShopAct_bottomLayout_payBtn).getVisibility());
        gate.stop(0);
        serverUp();
    }

    @Test
    public void goodsDetailFavouriteImagesAndComments() throws Exception {
        login("13800000002", "654321");
        at("30.2712", "120.1521");
        ActivityController<ShopActivity> c = shop("1");
        ExpandableListView list = tab(c.get(), 2);
        // Clicking category child 0 (the apple) starts the detail screen, which is then started
        // from that intent.
        goods(list, 0).performClick();
        final GoodsDetailActivity detail = start(GoodsDetailActivity.class, nextStarted(c.get()));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The image gains a click listener and the comment time fills in only after their
                // replies arrive, so both are waited on.
                return detail.findViewById(R.id.GoodDetailAct_Img).hasOnClickListeners()
                        && text(detail, R.id.GoodDetailAct_commentTime).length() > 0;
            }
        });
        assertEquals("红富士苹果", text(detail, R.id.GoodDetailAct_goodName));
        assertEquals("￥5.50", text(detail, R.id.GoodDetailAct_goodPrice));
        assertEquals("已售：36斤", text(detail, R.id.GoodDetailAct_hasSaled));
        // the latest comment
        assertEquals("个头大，就是有一个碰伤了", text(detail, R.id.GoodDetailAct_commentDetail));
        // The rating bar shows the latest comment's score as a float.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.GoodDetailAct_commentRatingBar)).getRating(), 0);

        detail.findViewById(R.id.GoodDetailAct_favIcon).performClick();
        confirm();
        waitForToast("收藏成功");
        assertEquals(R.drawable.fav_selected, drawable(detail, R.id.GoodDetailAct_favIcon));

        detail.findViewById(R.id.GoodDetailAct_Img).performClick();
        // The image screen's pager has one page for this item.
        GoodImgActivity images = start(GoodImgActivity.class, nextStarted(detail));
        assertEquals(1, ((ViewPager) images.findViewById(R.id.GoodImgAct_Pager)).getAdapter().getCount());

        // back in the shop the new favourite counts along with the cart
        c.pause().stop().restart().start().resume();
        final ExpandableListView favs = tab(c.get(), 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return favs.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        add(tab(c.get(), 2), 0);
        // An apple added in category row 2 must show its count on the favourites row, since the
        // cart is shared with that list.
        assertEquals("1", text(goods(tab(c.get(), 1), 0), R.id.ShopAct_GoodList_Child_GoodBuyCount));

        detail.findViewById(R.id.GoodDetailAct_favIcon).performClick();
        confirm();
        waitForToast("取消收藏成功");
        assertEquals(R.drawable.fav_unselected, drawable(detail, R.id.GoodDetailAct_favIcon));

        detail.findViewById(R.id.GoodDetailAct_commentLayout).performClick();
        Intent comments = nextStarted(detail);
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list is opened with the item's goods id, the same 101 used in the cart ids.
        assertEquals("101", comments.getStringExtra("goodId"));
    }

    @Test
    public void commentListPages() throws Exception {
        CommentListActivity comments = start(CommentListActivity.class, new Intent().putExtra("goodId", "601"));
        ListView list = (ListView) comments.findViewById(R.id.CommentListAct_commentlist);
        View pull = comments.findViewById(R.id.CommentListAct_mPull_Layout);
        // The first page has 8 comments, with the commenter's phone partly masked.
        List<String> page1 = rows(list, 8, R.id.CommentListAdapter_Content);
        assertEquals("温热正好", page1.get(0));
        assertEquals("139****0003", rows(list, 8, R.id.CommentListAdapter_UserName).get(0));
        // a failed load-more is told and ends; the next one loads page 2
        pullAgainAfterFailure(list, pull, true);
        assertEquals("珍珠很Q", rows(list, 9, R.id.CommentListAdapter_Content).get(8));
        assertEquals("已经全部加载完成", text(comments, R.id.loadstate_tv));
        pullUp(list, pull);
        waitForToast("已经全部加载完成");
        // a failed refresh is told and ends; the next one shows page 1
        pullAgainAfterFailure(list, pull, false);
        assertEquals(page1, rows(list, 8, R.id.CommentListAdapter_Content));
    }

    @Test
    public void searchHotWordsPagesAndHistory() throws Exception {
        at("30.2712", "120.1521");
        final SearchActivity search = start(SearchActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The fifth hot word is the last to fill, so its text means all five have arrived.
                return text(search, R.id.SearchAct_hotType5).length() > 0;
            }
        });
        assertEquals("苹果", text(search, R.id.SearchAct_hotType1));
        assertEquals("香蕉", text(search, R.id.SearchAct_hotType5));

        EditText box = (EditText) search.findViewById(R.id.SearchAct_etSearch);
        ListView list = (ListView) search.findViewById(R.id.SearchAct_searchList);
        View pull = search.findViewById(R.id.searchAct_mPull_Layout);
        // typed fast: the reply for the first letter comes (first) after the list was cleared
        synchronized (serverLock()) {
            box.setText("椰");
            box.setText("奶茶");
        }
        // The list must show only the second term's results, ten on the first page, even though
        // the first term's reply arrives later.
        assertEquals("珍珠奶茶", rows(list, 10, R.id.ShopAct_GoodList_Child_GoodName).get(0));
        pullAgainAfterFailure(list, pull, true);
        assertEquals("椰香奶茶", rows(list, 12, R.id.ShopAct_GoodList_Child_GoodName).get(11));
        pullUp(list, pull);
        waitForToast("已经全部加载完毕");

        // Row 11 comes from page two and must open that item's detail with its own goods and store
        // ids.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        Intent open = nextStarted(search);
        assertEquals("1102", open.getStringExtra("goodId"));
        assertEquals("11", open.getStringExtra("store_id"));
        // Refreshing after paging goes back to the first ten rows.
        pullDown(list, pull);
        assertEquals("珍珠奶茶", rows(list, 10, R.id.ShopAct_GoodList_Child_GoodName).get(0));
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, open);
        detail.findViewById(R.id.GoodsDetailAct_Actionbar_backIcon).performClick();
        // The detail screen's result is handed back by hand. The term searched then appears in the
        // history list and the main layout is shown again.
        shadowOf(search).receiveResult(open, shadowOf(detail).getResultCode(), null);
        ListView history = (ListView) search.findViewById(R.id.SearchAct_HistoryList);
        assertEquals("[奶茶]", rows(history, 1, android.R.id.text1).toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.SearchAct_Mainlayout).getVisibility());

        // a hot word, then the history entry again: no duplicates, the last searched on top
        search.findViewById(R.id.SearchAct_hotType1).performClick();
        // Reads one row only to wait until the hot word's results have loaded before clicking row
        // 0.
        rows(list, 1, R.id.ShopAct_GoodList_Child_GoodName);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        start(GoodsDetailActivity.class, nextStarted(search));
        // Clearing the box shows the history again. Tapping its entry searches that term again.
        search.findViewById(R.id.SearchAct_ivDeleteText).performClick();
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        waitForFirstRow(list, R.id.ShopAct_GoodList_Child_GoodName, "珍珠奶茶");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        start(GoodsDetailActivity.class, nextStarted(search));
        // A new search screen reads the saved history: the re-searched term is on top and listed
        // once, with the hot word after it.
        SearchActivity again = start(SearchActivity.class, null);
        history = (ListView) again.findViewById(R.id.SearchAct_HistoryList);
        assertEquals("[奶茶, 苹果]", rows(history, 2, android.R.id.text1).toString());
    }
}
