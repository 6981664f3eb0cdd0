package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.EventPageActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.FavGoodListActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.FavShopListActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.GoodsDetailActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MyValueVoucherActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopActivity;

/** Favourite goods and shops, vouchers, events with voucher exchange. */
public class FavouriteVoucherTest extends AppTestBase {

    /**
     * The point is saved after login, so every screen the test starts later reads this near point
     * from the same prefs as the login's token.
     */
    private void loginNear(String name, String password) throws Exception {
        login(name, password);
        prefs().edit().putString("latitude", "30.2712").putString("lontitude", "120.1521").commit();
        // Without this drain, the screen the login opened would stay queued and could be mistaken
        // for the first screen a later step starts.
        drainStarted(); // what the login screen started
    }

    /** Confirms the latest dialog and gives the message of the dialog the server's reply opens. */
    private String confirmForReply() throws Exception {
        // The asking dialog is held before the click so the wait can tell the reply dialog from it
        // by identity. The reply arrives through the main looper, which waitFor keeps running; if
        // no new dialog appears, waitFor fails after its 10 s limit.
        final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != ask;
            }
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Long-presses the list's first shown row and confirms the dialog. */
    private void deleteFirstRow(ListView list) {
        // Idling first lets the list lay out its children. getChildAt(0) is the first row on
        // screen, not adapter position 0, so callers scroll to the top when they need the newest
        // item.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performLongClick();
        // confirm clicks whichever alert dialog is latest, here the one the long press just
        // opened.
        confirm();
    }

    @Test
    public void favouriteGoodsFromDetailPagedDeleteAndOpenShop() throws Exception {
        // Of the 11 favourites added, 10 fill the first page and the 11th is left for the
        // load-more.
        loginNear("13800000002", "654321");
        // nine older favourites, so the list has two pages
        for (String goodId : new String[]{"101", "103", "104", "202", "203", "204", "301", "302", "303"}) {
            // Adds a favourite through the API with the member's saved token, bypassing the
            // screens. Opening the stream sends the request, and the reply body is not read.
            new URL(server.apiUrl() + "?method=mk.member_favorites.addGoodFavorites.post&goods_id=" + goodId
                    + "&token=" + prefs().getString("Token", "")).openStream().close();
        }
        // These two are added after the nine, so they are the newest and head the list.
        for (String goodId : new String[]{"102", "201"}) {
            Intent intent = new Intent();
            intent.putExtra("goodId", goodId);
            // The store id is the good id's first digit: for example, "201" gives store "2" and
            // "102" gives store "1".
            intent.putExtra("store_id", goodId.substring(0, 1));
            intent.putExtra("searchAdd", "false");
            final GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The image's click listener appears only once the detail has loaded, so the
                    // heart is clicked on a filled page.
                    return detail.findViewById(R.id.GoodDetailAct_Img).hasOnClickListeners();
                }
            });
            detail.findViewById(R.id.GoodDetailAct_favIcon).performClick();
            // The heart asks before adding; confirm accepts, and the success toast marks the
            // server's answer.
            confirm();
            waitForToast("收藏成功");
        }

        FavGoodListActivity favs = start(FavGoodListActivity.class, null);
        ListView list = (ListView) favs.findViewById(R.id.FavGoodListAct_List);
        // rows waits for exactly 10, the first page; the newest favourite, good 201, is first and
        // good 102 is second.
        assertEquals("[矿泉水, 海南香蕉]", rows(list, 10, R.id.favgoodlist_adapter_goodName).subList(0, 2).toString());
        View pull = favs.findViewById(R.id.FavGoodListAct_pullView);
        // a failed load-more or refresh is told, and the same pull works again once the server answers
        pullAgainAfterFailure(list, pull, true);
        // The retried load-more adds the single 11th row, making 10 + 1; the last row is the
        // oldest of the nine.
        assertEquals("红富士苹果", rows(list, 11, R.id.favgoodlist_adapter_goodName).get(10));
        // Idling lays the list out again, so the first visible position reflects where the list
        // settled after the new page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the next page keeps the scroll position", list.getFirstVisiblePosition() > 0);
        assertEquals("已经全部加载完成", text(favs, R.id.loadstate_tv));
        // A refresh asks for page 1 again, so the list drops back from 11 rows to 10, newest
        // first.
        pullAgainAfterFailure(list, pull, false);
        assertEquals("矿泉水", rows(list, 10, R.id.favgoodlist_adapter_goodName).get(0));

        // Row 1 is good 102, so its shop is store "1", opened with the favourites type.
        // nextStarted does not wait, so the start must happen within the click.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent shop = nextStarted(favs);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("store_id"));
        assertEquals("Fav", shop.getStringExtra("Type"));

        // Scrolling to the top makes the first child on screen the newest favourite.
        list.setSelection(0);
        deleteFirstRow(list);
        waitForToast("取消收藏成功");
        // The row leaves the list where it is, 10 → 9, without a reload from the server.
        assertEquals(9, list.getAdapter().getCount());

        // A new screen loads from the server: the 10 remaining favourites fill one page, and the
        // former second row now leads.
        favs = start(FavGoodListActivity.class, null);
        list = (ListView) favs.findViewById(R.id.FavGoodListAct_List);
        assertEquals("海南香蕉", rows(list, 10, R.id.favgoodlist_adapter_goodName).get(0));
    }

    @Test
    public void favouriteShopsFromShopListDeleteAndOpen() throws Exception {
        loginNear("13800000002", "654321");
        // Store 5 is added last, so it heads the favourite shops list.
        for (String storeId : new String[]{"3", "5"}) {
            Intent intent = new Intent();
            intent.putExtra("store_id", storeId);
            final ShopActivity shop = start(ShopActivity.class, intent);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shop.findViewById(R.id.ShopAct_ShopView_favIcon).hasOnClickListeners();
                }
            });
            shop.findViewById(R.id.ShopAct_ShopView_favIcon).performClick();
            // The shop screen's heart asks through a dialog; confirmForReply accepts it and
            // returns the message of the server's reply.
            assertEquals("收藏店铺成功", confirmForReply());
        }

        FavShopListActivity favs = start(FavShopListActivity.class, null);
        ListView list = (ListView) favs.findViewById(R.id.FavShopListAct_List);
        assertEquals("[远郊农场, 早安面包坊]", rows(list, 2, R.id.shoppage_shoplist_adapter_shopName).toString());

        // the far shop (beyond its delivery range) does not open; the near one does
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // For the shop beyond its range, the click must start nothing at all.
        assertNull(nextStarted(favs));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent shop = nextStarted(favs);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // Row 1 is store 3, the near shop, so only this click opens a shop screen.
        assertEquals("3", shop.getStringExtra("store_id"));
        View pull = favs.findViewById(R.id.FavShopList_pullView);
        // After a failed refresh, a second refresh with the server up restores the same two shops.
        pullAgainAfterFailure(list, pull, false);
        assertEquals("[远郊农场, 早安面包坊]", rows(list, 2, R.id.shoppage_shoplist_adapter_shopName).toString());

        // a refresh while the delete's reply is on its way (the server is held): the deleted shop goes
        synchronized (serverLock()) {
            deleteFirstRow(list);
            Thread.sleep(500);
            pullDown(list, pull);
        }
        waitForToast("取消收藏成功");
        // The refresh's answer must not bring back the deleted shop, and the overlap must not
        // raise a request-failure toast.
        assertEquals("[早安面包坊]", rows(list, 1, R.id.shoppage_shoplist_adapter_shopName).toString());
        assertFalse(ShadowToast.showedToast("请求失败"));

        // A new screen confirms that the delete reached the server.
        favs = start(FavShopListActivity.class, null);
        list = (ListView) favs.findViewById(R.id.FavShopListAct_List);
        assertEquals("[早安面包坊]", rows(list, 1, R.id.shoppage_shoplist_adapter_shopName).toString());
        // deleting the last one shows the empty text
        ShadowToast.reset();
        deleteFirstRow(list);
        waitForToast("取消收藏成功");
        // Removing the only row leaves an empty list, which shows the empty text view.
        assertEquals(View.VISIBLE, favs.findViewById(R.id.favgoodlist_EmptyTv).getVisibility());

        // a token the server no longer takes is told, not a crash
        prefs().edit().putString("Token", "expired").commit();
        // The reset makes sure the failure toast waited for comes from this start, not from
        // earlier in the test.
        ShadowToast.reset();
        start(FavShopListActivity.class, null);
        waitForToast("加载失败");
    }

    @Test
    public void vouchersFromServerAllAndUsable() throws Exception {
        // This member's seeded vouchers are one expired and one usable, as the checks below show.
        loginNear("13800000001", "123456");
        MyValueVoucherActivity vv = start(MyValueVoucherActivity.class, null);
        ListView list = (ListView) vv.findViewById(R.id.mVVAct_List);
        assertEquals("[邻家便利店, 鲜果时光]", rows(list, 2, R.id.EventPage_List_ShopName).toString());
        View ended = list.getAdapter().getView(0, null, list);
        // An expired voucher shows its state text in the gone view, which stays visible.
        assertEquals("已过期", text(ended, R.id.EventPage_List_VVgoneview));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.EventPage_List_VVgoneview).getVisibility());
        View usable = list.getAdapter().getView(1, null, list);
        assertEquals("满30减5", text(usable, R.id.EventPage_List_EventDetail));
        assertEquals("5", text(usable, R.id.EventPage_List_Price));
        // A usable voucher hides the expired marker and shows its rule and the amount off.
        assertEquals(View.GONE, usable.findViewById(R.id.EventPage_List_VVgoneview).getVisibility());

        TextView btn = (TextView) vv.findViewById(R.id.mVVAct_Btn);
        // The button switches the list to usable vouchers only. Its label then offers to show them
        // all again, so the same button toggles back.
        btn.performClick();
        assertEquals("[鲜果时光]", rows(list, 1, R.id.EventPage_List_ShopName).toString());
        assertEquals("查看所有的优惠卷", btn.getText().toString());
    }

    @Test
    public void eventVoucherExchangeShowsUnderVouchers() throws Exception {
        loginNear("13800000002", "654321");
        // Only the event list is checked here; its four shops come from the server near the saved
        // point.
        EventPageActivity events = start(EventPageActivity.class, null);
        ListView list = (ListView) events.findViewById(R.id.EventPage_List);
        List<String> shops = rows(list, 4, R.id.EventPage_List_ShopName);
        // The bakery is looked up by name, so the test does not depend on the order the server
        // lists shops in.
        int bakery = shops.indexOf("早安面包坊");
        View row = list.getAdapter().getView(bakery, null, list);
        assertEquals("满20减3", text(row, R.id.EventPage_List_EventDetail));
        row.findViewById(R.id.EventPage_List_confirmBtn).performClick();
        assertEquals("领取成功,是否立即进入店铺", confirmForReply());
        // The reply dialog asks whether to enter the shop; accepting it starts the bakery's shop,
        // store "3".
        confirm();
        Intent shop = nextStarted(events);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("store_id"));

        MyValueVoucherActivity vv = start(MyValueVoucherActivity.class, null);
        ListView vouchers = (ListView) vv.findViewById(R.id.mVVAct_List);
        // The exchanged voucher now shows on the voucher screen for this member.
        assertEquals("[早安面包坊]", rows(vouchers, 1, R.id.EventPage_List_ShopName).toString());

        // a failed refresh of the events is told and ends
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) events.findViewById(R.id.mEventPage_SwipeRLayout);
        serverDown();
        // refresh fires the listener directly, because under Robolectric a pulled spinner never
        // reaches its end.
        refresh(swipe);
        waitForToast("刷新失败");
        // The failure path must also stop the spinner, not only show the toast.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void eventRulesFarShopSecondExchangeAndFarPlace() throws Exception {
        loginNear("13800000001", "123456");
        EventPageActivity events = start(EventPageActivity.class, null);
        ListView list = (ListView) events.findViewById(R.id.EventPage_List);
        List<String> shops = rows(list, 4, R.id.EventPage_List_ShopName);
        // a shop beyond its delivery range offers no button
        View far = list.getAdapter().getView(shops.indexOf("远郊农场"), null, list);
        // A shop beyond its delivery range hides the exchange button and shows the not-sending
        // view instead.
        assertEquals(View.GONE, far.findViewById(R.id.EventPage_List_confirmBtn).getVisibility());
        assertEquals(View.VISIBLE, far.findViewById(R.id.EventPage_List_NotSending).getVisibility());
        // the member already holds this shop's voucher
        View fruit = list.getAdapter().getView(shops.indexOf("鲜果时光"), null, list);
        assertEquals("满30减5", text(fruit, R.id.EventPage_List_EventDetail));
        fruit.findViewById(R.id.EventPage_List_confirmBtn).performClick();
        // This member already holds the fruit shop's voucher, so the server refuses and the reply
        // still offers to enter the shop.
        assertEquals("您的代金券已达最大领取数，不能再领取了,是否立即进入店铺?", confirmForReply());

        // no shop near a far saved place
        prefs().edit().putString("latitude", "31.2304").putString("lontitude", "121.4737").commit();
        // A new screen reads the far point just saved; the screen already open keeps its earlier
        // list.
        final EventPageActivity farEvents = start(EventPageActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return farEvents.findViewById(R.id.EventPage_EmptyTv).getVisibility() == View.VISIBLE;
            }
        });
        // The empty view shows and the list's adapter has no rows.
        assertEquals(0, ((ListView) farEvents.findViewById(R.id.EventPage_List)).getAdapter().getCount());
    }
}
