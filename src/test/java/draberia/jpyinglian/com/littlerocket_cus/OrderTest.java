/*
 * Runs checkout, online payment, the order tabs and rating end to end under Robolectric against
 * the test server. Each test logs in, taps through real screens and hands each screen's result to
 * the screen that opened it with receiveResult. placeOrder and call create orders by sending the
 * buyStep1 and buyStep2 requests straight to the server's API, so the order tabs have data to page
 * through. PayTask's paid switch is static, so the one test that turns it on turns it off in a
 * finally block.
 */
package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.AddAddrActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.CommentListActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.EvaluateActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MapActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OnlinePayActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OrderActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OrderDetailActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.PayFirstStepActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.PayFirstStepAddrActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopActivity;
import draberia.jpyinglian.com.littlerocket_cus.adapter.OrderListAdpter;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemInfo;

/** Checkout, online payment, orders and rating. */
public class OrderTest extends AppTestBase {
    /** Cart, a new address picked, online payment answered unpaid, the order placed unpaid. */
    @Test
    public void checkoutWithNewAddressPlacesAnUnpaidOrder() throws Exception {
        // The first member has a voucher and an address in range, unlike the member in the last
        // test.
        login("13800000001", "123456");
        final PayFirstStepActivity pay = checkout();
        waitForText(pay, R.id.PayFirstStepAct_UserName, "张三");
        assertEquals("武林广场", text(pay, R.id.PayFirstStepAct_UserAddr));
        ListView lines = (ListView) pay.findViewById(R.id.PayFirstStepAct_List);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        // 5.50 twice makes 11.00 for the first line.
        assertEquals("红富士苹果 x2 ￥5.50 ￥11.00", text(line, R.id.PayFirstStepList_Adapter_GoodName) + " "
                + text(line, R.id.PayFirstStepList_Adapter_GoodCount) + " " + text(line, R.id.PayFirstStepList_Adapter_GoodPrice)
                + " " + text(line, R.id.PayFirstStepList_Adapter_GoodTotalPrice));
        // 11.00 + 19.90 = 30.90 for the goods; the 5 off voucher gives 30.90 - 5 = 25.9 to pay.
        assertEquals("30.90 满30减5 5 25.9", text(pay, R.id.PayFirstStepAct_totalPrice) + " " + text(pay, R.id.PayFirstAct_waiVoucherName)
                + " " + text(pay, R.id.PayFirstStepAct_discount) + " " + text(pay, R.id.PayFirstStepAct_needPayPrice));
        // with three usable vouchers (5, 4, 3) the best one is taken at first
        JsonObject reply = JsonParser.parseString(pay.getIntent().getStringExtra("result")).getAsJsonObject();
        JsonArray vouchers = reply.getAsJsonObject("result").getAsJsonArray("store_cart_list").get(0).getAsJsonObject()
                .getAsJsonArray("store_voucher_list");
        vouchers.add(JsonParser.parseString("{\"voucher_t_id\":\"6\",\"voucher_title\":\"满30减4\",\"voucher_price\":\"4\"}"));
        vouchers.add(JsonParser.parseString("{\"voucher_t_id\":\"7\",\"voucher_title\":\"满30减3\",\"voucher_price\":\"3\"}"));
        // The screen starts again from a copy of the intent with the changed reply; the 5 off
        // voucher must still win over 4 and 3.
        PayFirstStepActivity best = start(PayFirstStepActivity.class, new Intent(pay.getIntent()).putExtra("result", reply.toString()));
        assertEquals("满30减5 5 25.9", text(best, R.id.PayFirstAct_waiVoucherName) + " " + text(best, R.id.PayFirstStepAct_discount)
                + " " + text(best, R.id.PayFirstStepAct_needPayPrice));

        // the address screen adds an address, which is then picked
        pay.findViewById(R.id.PayFirstStepAct_firstLayout).performClick();
        Intent toAddr = opened(pay, PayFirstStepAddrActivity.class);
        PayFirstStepAddrActivity addr = start(PayFirstStepAddrActivity.class, toAddr);
        ListView addrList = (ListView) addr.findViewById(R.id.PayFirstStepAddrAct_List);
        // The member already has two addresses before one is added.
        waitForCount(addrList, 2);
        addr.findViewById(R.id.PayFirstStepAddrAct_addBtn).performClick();
        Intent toAdd = opened(addr, AddAddrActivity.class);
        AddAddrActivity add = start(AddAddrActivity.class, toAdd);
        ((EditText) add.findViewById(R.id.AddAddrAct_NameEdt)).setText("王五");
        ((EditText) add.findViewById(R.id.AddAddrAct_PhoneEdt)).setText("13700000005");
        ((EditText) add.findViewById(R.id.AddAddrAct_DetailAddr)).setText("体育场路2号");
        add.findViewById(R.id.AddAddrAct_Addr).performClick();
        // Result code 0, but the picked place in the data is still taken by the form.
        shadowOf(add).receiveResult(opened(add, MapActivity.class), 0, new Intent()
                .putExtra("mlatitude", "30.2720").putExtra("mlongitude", "120.1530").putExtra("addrName", "体育场路"));
        add.findViewById(R.id.SettingAddrList_confirmBtn).performClick();
        confirm();
        waitForToast("添加地址成功");
        shadowOf(addr).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        // The new address is the third row, index 2, which is the one picked.
        waitForCount(addrList, 3);
        addrList.performItemClick(addrList.getAdapter().getView(2, null, addrList), 2, 2);
        // The chooser's result carries the picked address back to checkout.
        shadowOf(pay).receiveResult(toAddr, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
        assertEquals("王五 13700000005 体育场路", text(pay, R.id.PayFirstStepAct_UserName) + " "
                + text(pay, R.id.PayFirstStepAct_UserPhone) + " " + text(pay, R.id.PayFirstStepAct_UserAddr));

        // online payment; submitting opens the payment screen with the amount and the order data
        choosePayment(pay, 0);
        assertEquals("在线支付", text(pay, R.id.PayFirstStepAct_secLayout_PayType));
        pay.findViewById(R.id.PayFirstAct_confirm).performClick();
        confirm();
        Intent toPay = opened(pay, OnlinePayActivity.class);
        // The cart pairs hold the first good twice and the second once, matching the three adds in
        // checkout().
        assertEquals("101|2,103|1 1|1|5", toPay.getStringExtra("cart_ids") + " " + toPay.getStringExtra("voucher"));
        OnlinePayActivity online = start(OnlinePayActivity.class, toPay);
        // The payment screen shows the amount after the voucher.
        assertEquals("25.9", text(online, R.id.OnlinePayAct_NeedPay));

        // paying sends buyStep2; the payment stand-in answers unpaid
        online.findViewById(R.id.OnlinePayAct_payIcon_aliBtn).performClick();
        // PayTask answers unpaid here, so a failure dialog is shown and the orders screen is
        // opened anyway.
        confirmDialog("支付失败！");
        OrderActivity orders = start(OrderActivity.class, opened(online, OrderActivity.class));
        ListView list = (ListView) orders.findViewById(R.id.OrderAct_List);
        waitForCount(list, 2);
        // The flag of the first tab shows, so the new order is listed as unpaid.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.OrderAct_Tab1_Flag).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("鲜果时光 实付款：￥25.90 立即支付", text(row, R.id.orderListAdapter_ShopName) + " "
                + text(row, R.id.orderListAdapter_price) + " " + text(row, R.id.orderListAdapter_PayBtn));
    }

    /** An unpaid order paid from the order list; the stand-in set to paid, the order moves to the paid list. */
    @Test
    public void payingAnOrderOpensThePaidList() throws Exception {
        login("13800000001", "123456");
        // The flag value opens the orders screen from the settings entry, on the unpaid tab.
        OrderActivity orders = start(OrderActivity.class, new Intent().putExtra("IntentFlag", "设置界面"));
        ListView list = (ListView) orders.findViewById(R.id.OrderAct_List);
        waitForCount(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.orderListAdapter_PayBtn).performClick();
        OnlinePayActivity online = start(OnlinePayActivity.class, opened(orders, OnlinePayActivity.class));
        assertEquals("19.90", text(online, R.id.OnlinePayAct_NeedPay));
        // Set only around the payment tap and cleared in finally, so later tests see unpaid again
        // even if the wait fails.
        PayTask.setPaidForTest(true);
        try {
            online.findViewById(R.id.OnlinePayAct_payIcon_aliBtn).performClick();
            waitForDialog("支付成功！");
        } finally {
            PayTask.setPaidForTest(false);
        }
        // A toast is shown along with the success dialog.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        confirm();
        assertTrue(online.isFinishing());
        OrderActivity paid = start(OrderActivity.class, opened(online, OrderActivity.class));
        // The paid list may arrive after the screen starts, so the test waits for the second tab's
        // flag.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paid.findViewById(R.id.OrderAct_Tab2_Flag).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, paid.findViewById(R.id.OrderAct_Tab1_Flag).getVisibility());
        list = (ListView) paid.findViewById(R.id.OrderAct_List);
        assertEquals("邻家便利店", rows(list, 1, R.id.orderListAdapter_ShopName).get(0));
        paid.findViewById(R.id.OrderAct_Tab1).performClick();
        // The only unpaid order was just paid, so the first tab shows its empty text.
        waitForEmpty(paid);
    }

    /** Tabs, paging, cancel from the detail, confirm receipt, detail and back. */
    @Test
    public void ordersMoveBetweenTabs() throws Exception {
        login("13800000001", "123456");
        // Eleven offline orders for store 2's goods: one more than the ten the waiting tab shows
        // on its first page.
        for (int i = 0; i < 11; i++) {
            placeOrder("201|8", "offline");
        }
        OrderActivity orders = start(OrderActivity.class, new Intent().putExtra("IntentFlag", "设置界面"));
        ListView list = (ListView) orders.findViewById(R.id.OrderAct_List);
        waitForCount(list, 1);

        // the unpaid order is cancelled in its detail; back on the list it has left the unpaid tab
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent toDetail = opened(orders, OrderDetailActivity.class);
        OrderDetailActivity detail = start(OrderDetailActivity.class, toDetail);
        assertEquals("订单状态：待付款", text(detail, R.id.OrderDetailAct_State));
        detail.findViewById(R.id.OrderDetailAct_CancelBtn).performClick();
        confirm();
        waitForToast("操作成功");
        assertTrue(detail.isFinishing());
        // The detail's result makes the list reload, after which the unpaid tab is empty.
        shadowOf(orders).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        waitForEmpty(orders);

        // eleven waiting orders: ten, then the eleventh on pulling up
        orders.findViewById(R.id.OrderAct_Tab2).performClick();
        waitForCount(list, 10);
        View pull = orders.findViewById(R.id.mPull_Layout);
        // a failed load-more or refresh is told, and the same pull works again once the server answers
        pullAgainAfterFailure(list, pull, true);
        waitForCount(list, 11);
        pullAgainAfterFailure(list, pull, false);
        waitForCount(list, 10);

        // the shipped order is received and moves to the last tab
        orders.findViewById(R.id.OrderAct_Tab3).performClick();
        waitForCount(list, 1);
        // On a shipped order the row's button confirms receipt, after a confirmation dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.orderListAdapter_PayBtn).performClick();
        confirm();
        waitForDialog("确认收货成功！是否立即前往评价。");
        // The negative button declines going to rate, so the list stays on this screen.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        orders.findViewById(R.id.OrderAct_Tab4).performClick();
        // The received order joins the finished tab, which then holds four rows.
        waitForCount(list, 4);
        orders.findViewById(R.id.OrderAct_Tab3).performClick();
        waitForEmpty(orders);

        // a finished order's detail; back returns to the list's last tab
        orders.findViewById(R.id.OrderAct_Tab4).performClick();
        waitForCount(list, 4);
        // Row 3 is the last of the four; its state allows rating, so no cancel button shows.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        toDetail = opened(orders, OrderDetailActivity.class);
        detail = start(OrderDetailActivity.class, toDetail);
        assertEquals("订单状态：待评价", text(detail, R.id.OrderDetailAct_State));
        assertEquals(View.GONE, detail.findViewById(R.id.OrderDetailAct_CancelBtn).getVisibility());
        detail.findViewById(R.id.OrderDetailAct_Actionbar_backIcon).performClick();
        assertTrue(detail.isFinishing());
        // Going back through the icon finishes with result code 504, which the list handles on
        // return.
        assertEquals(504, shadowOf(detail).getResultCode());
    }

    /** A received order rated, a comment per good; the comment then shows for the good. */
    @Test
    public void ratingAnOrderShowsTheComments() throws Exception {
        login("13800000001", "123456");
        // This flag opens the tab that holds the three orders named below.
        OrderActivity orders = start(OrderActivity.class, new Intent().putExtra("IntentFlag", "已拒绝"));
        final ListView list = (ListView) orders.findViewById(R.id.OrderAct_List);
        waitForCount(list, 3);
        // newest first: 交易完成 (rated), 已拒绝, 待评价
        TextView rate = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.orderListAdapter_PayBtn);
        assertEquals("评价订单", rate.getText().toString());
        rate.performClick();
        Intent toRate = opened(orders, EvaluateActivity.class);
        EvaluateActivity evaluate = start(EvaluateActivity.class, toRate);
        ListView goods = (ListView) evaluate.findViewById(R.id.evaluateAct_List);
        waitForCount(goods, 2);
        View milk = goods.getAdapter().getView(0, null, goods), chips = goods.getAdapter().getView(1, null, goods);
        assertEquals("纯牛奶 原味薯片", text(milk, R.id.evaluateAdapter_goodName) + " " + text(chips, R.id.evaluateAdapter_goodName));

        // a good without a comment is refused
        ((EditText) milk.findViewById(R.id.evaluateAdapter_evaText)).setText("牛奶很新鲜");
        evaluate.findViewById(R.id.evaluateAct_confirmBtn).performClick();
        confirm();
        confirmDialog("订单产品的评价信息不能为空");

        // the milk's row, reused for the chips, shows and takes the chips' comment and rating
        ((RatingBar) milk.findViewById(R.id.evaluateAdapter_ratingBar)).setRating(4);
        View reused = goods.getAdapter().getView(1, milk, goods);
        // The second good has no comment yet and rates 5.0 by default, so the text is an empty
        // comment, a space and 5.0.
        assertEquals(" 5.0", text(reused, R.id.evaluateAdapter_evaText) + " " + ((RatingBar) reused.findViewById(R.id.evaluateAdapter_ratingBar)).getRating());
        ((EditText) reused.findViewById(R.id.evaluateAdapter_evaText)).setText("薯片很脆");
        ((RatingBar) reused.findViewById(R.id.evaluateAdapter_ratingBar)).setRating(3);
        // Redrawing position 0 into the same view brings back 牛奶很新鲜 and 4.0, so the adapter keeps
        // each good's comment and rating apart from the view.
        reused = goods.getAdapter().getView(0, reused, goods);
        assertEquals("牛奶很新鲜 4.0", text(reused, R.id.evaluateAdapter_evaText) + " " + ((RatingBar) reused.findViewById(R.id.evaluateAdapter_ratingBar)).getRating());
        chips = goods.getAdapter().getView(1, null, goods);
        // A new view for position 1 shows what was typed into the reused one, so the edits were
        // saved to the second good.
        assertEquals("薯片很脆 3.0", text(chips, R.id.evaluateAdapter_evaText) + " " + ((RatingBar) chips.findViewById(R.id.evaluateAdapter_ratingBar)).getRating());
        evaluate.findViewById(R.id.evaluateAct_confirmBtn).performClick();
        confirm();
        confirmDialog("产品评论成功！");
        assertTrue(evaluate.isFinishing());
        shadowOf(orders).receiveResult(toRate, shadowOf(evaluate).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After rating, the row's button is gone while the list still holds three orders.
                return list.getAdapter().getCount() == 3 && list.getAdapter().getView(2, null, list).findViewById(R.id.orderListAdapter_PayBtn).getVisibility() == View.GONE;
            }
        });

        // a finished order not yet rated offers rating on a new row and on a reused one; a refused one opens nothing
        ArrayList<OrderListItemInfo> items = new ArrayList<>();
        for (String state : new String[]{"待评价", "交易完成", "已拒绝"}) {
            // The ids come from the list size, so the three states get 90, 91 and 92; each has
            // evaluation_state 0.
            items.add(new Gson().fromJson("{\"order_id\":\"9" + items.size() + "\",\"state_desc\":\"" + state
                    + "\",\"evaluation_state\":\"0\",\"order_goods\":[]}", OrderListItemInfo.class));
        }
        OrderListAdpter rows = new OrderListAdpter(orders, items, 3);
        // Row 1 is the finished order that has not been rated, order 91.
        rows.getView(1, null, list).findViewById(R.id.orderListAdapter_PayBtn).performClick();
        assertEquals("91", opened(orders, EvaluateActivity.class).getStringExtra("order_id"));
        // A view first drawn for row 0 and then reused for row 1 must still open order 91.
        View row = rows.getView(1, rows.getView(0, null, list), list);
        row.findViewById(R.id.orderListAdapter_PayBtn).performClick();
        assertEquals("91", opened(orders, EvaluateActivity.class).getStringExtra("order_id"));
        // Clears the started activities so the check below sees only what the refused row starts.
        drainStarted();
        rows.getView(2, row, list).findViewById(R.id.orderListAdapter_PayBtn).performClick();
        assertNull(nextStarted(orders));

        // Good 203 is the second good rated above, so its one comment is 薯片很脆 with 3 stars.
        CommentListActivity comments = start(CommentListActivity.class, new Intent().putExtra("goodId", "203"));
        ListView commentList = (ListView) comments.findViewById(R.id.CommentListAct_commentlist);
        waitForCount(commentList, 1);
        View comment = commentList.getAdapter().getView(0, null, commentList);
        assertEquals("薯片很脆", text(comment, R.id.CommentListAdapter_Content));
        assertEquals(3f, ((RatingBar) comment.findViewById(R.id.CommentListAdapter_commentRatingBar)).getRating(), 0);
    }

    /** Checkout rules: no payment way chosen, and no address in the shop's range. */
    @Test
    public void checkoutRefusesWithoutPaymentOrAddress() throws Exception {
        // This member has no address in the shop's delivery range and no usable voucher.
        login("13900000003", "111111");
        PayFirstStepActivity pay = checkout();
        waitForText(pay, R.id.PayFirstStepAct_UserName, "没有在配送范围内的收货地址");
        // no voucher: the amount to pay is the goods total
        assertEquals("30.90", text(pay, R.id.PayFirstStepAct_needPayPrice));
        pay.findViewById(R.id.PayFirstAct_confirm).performClick();
        // Submitting with no payment way chosen stops at a dialog.
        confirmDialog("您还未选择支付方式哟");

        // without an address the order is neither sent (cash on delivery) nor passed on to payment
        choosePayment(pay, 1);
        pay.findViewById(R.id.PayFirstAct_confirm).performClick();
        waitForToast("请选择收货地址");
        choosePayment(pay, 0);
        // The same toast was already shown, so it is reset for the second wait to prove a new
        // toast.
        ShadowToast.reset();
        pay.findViewById(R.id.PayFirstAct_confirm).performClick();
        waitForToast("请选择收货地址");
        assertFalse(pay.isFinishing());
        // Neither payment way started another screen or closed checkout.
        assertNull(nextStarted(pay));
    }

    /** Fills the cart at the first shop (红富士苹果 5.50 twice, 阳光玫瑰葡萄 19.90) and checks out. */
    private PayFirstStepActivity checkout() throws Exception {
        // The saved position is read by the shop and checkout screens; the keys are used as
        // spelled.
        prefs().edit().putString("latitude", "30.2712").putString("lontitude", "120.1521").commit();
        ShopActivity shop = start(ShopActivity.class, new Intent().putExtra("store_id", "1"));
        final ExpandableListView goods = (ExpandableListView) shop.findViewById(R.id.ShopAct_GoodsList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return goods.getExpandableListAdapter() != null;
            }
        });
        // Adds child 0 twice and child 1 once, idling after each tap so each cart change is
        // processed before the next.
        for (int child : new int[]{0, 0, 1}) {
            goods.getExpandableListAdapter().getChildView(0, child, false, null, goods)
                    .findViewById(R.id.ShopAct_GoodList_Child_GoodAdd).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shop.findViewById(R.id.ShopAct_bottomLayout_payBtn).performClick();
        // Pay opens checkout, which is started from the intent the shop sent.
        return start(PayFirstStepActivity.class, opened(shop, PayFirstStepActivity.class));
    }

    /**
     * Opens the payment-way dialog and taps the row at index which: 0 is online payment, 1 is cash
     * on delivery.
     */
    private void choosePayment(Activity pay, int which) {
        pay.findViewById(R.id.PayFirstStepAct_secLayout).performClick();
        // The dialog opened by the tap is the latest one; its list holds the payment ways.
        ListView names = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        names.performItemClick(names.getAdapter().getView(which, null, names), which, which);
    }

    /** Places an order for the logged-in member at the server, as checkout does (default address). */
    private void placeOrder(String cart, String payName) throws Exception {
        // The token saved at login; the requests below are only valid with it.
        String token = prefs().getString("Token", "");
        // Step one returns the vat_hash that step two must send back.
        JsonObject step1 = call("mk.orders.buyStep1.post&token=" + token + "&cart_ids=" + cart);
        // The first address the server lists for store 2 is used as the default address.
        String address = call("mk.address.orderAddressList.get&store_id=2&token=" + token)
                .getAsJsonArray("result").get(0).getAsJsonObject().get("address_id").getAsString();
        JsonObject step2 = call("mk.orders.buyStep2.post&token=" + token + "&cart_ids=" + cart + "&address_id=" + address
                + "&pay_name=" + payName + "&vat_hash=" + step1.getAsJsonObject("result").get("vat_hash").getAsString());
        // Code 1 means the server placed the order.
        assertEquals("1", step2.get("code").getAsString());
    }

    private JsonObject call(String query) throws Exception {
        // Only the pipe is encoded, as %7C; the rest of the query is sent as written, so it must
        // hold no other characters that need escaping.
        URL url = new URL(server.apiUrl() + "?method=" + query.replace("|", URLEncoder.encode("|", "UTF-8")));
        // Reads the reply as UTF-8 and requires a JSON object at the top level.
        return JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
    }

    /**
     * Waits until the order screen shows its empty text.
     */
    private void waitForEmpty(final Activity orders) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return orders.findViewById(R.id.orderAct_NoInfoTv).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Waits until the view with this id shows exactly the expected text; the data fills it after
     * the screen starts.
     */
    private void waitForText(final Activity a, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).equals(expected);
            }
        });
    }
}
