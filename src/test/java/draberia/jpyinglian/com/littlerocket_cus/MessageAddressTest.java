/*
 * Drives the message list, the push dialog and the address book through real taps and swipes under
 * Robolectric, checking what each screen shows and which screen it opens next. Each result one
 * activity hands back is fed to the screen that asked for it by hand with receiveResult, then the
 * test waits for that screen to reload. Swipe-to-delete is replayed as raw touch events on the
 * list, and list rows are read by asking the adapter to draw them. Push dialogs are opened with
 * the same broadcast the app listens for.
 */
package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.AddAddrActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MapActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MessageActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OrderActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OrderDetailActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.PushDialogActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.SettingAddrListActivity;
import draberia.jpyinglian.com.littlerocket_cus.gson.OrderListItemInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.BoardCastUtils;

/** Messages, the push dialog and the address book. */
public class MessageAddressTest extends AppTestBase {

    /**
     * Deletes a message by swipe and checks the deletion both at once and after a fresh load, then
     * opens an order from a message, then deletes two rows while the server cannot answer.
     */
    @Test
    public void messagesListDeleteBySlideAndOpenOrder() throws Exception {
        login("13800000001", "123456");
        MessageActivity act = start(MessageActivity.class, null);
        ListView list = (ListView) act.findViewById(R.id.MessageAct_List);
        // The row count before any deletion; every later count is taken relative to it.
        int n = waitForRows(list);
        // Row 1 is the one to delete, so its text is kept to show it is gone afterwards.
        String gone = rowText(list, 1);

        slideOpenAndTapDelete(list, 1);
        waitForDialog("删除成功");
        // The adapter drops the row in place: with n = 5, four rows stay without reloading the
        // screen.
        assertEquals(n - 1, list.getAdapter().getCount());
        assertFalse(rowText(list, 1).equals(gone));

        // A fresh screen loads the list from the server again, so the deletion must have reached
        // the server.
        MessageActivity again = start(MessageActivity.class, null);
        ListView list2 = (ListView) again.findViewById(R.id.MessageAct_List);
        assertEquals(n - 1, waitForRows(list2));
        // Stays -1 if no row holds the unpaid state; otherwise it ends as the last such row.
        int unpaid = -1;
        for (int i = 0; i < n - 1; i++) {
            assertFalse(rowText(list2, i).equals(gone));
            unpaid = rowText(list2, i).contains("待付款") ? i : unpaid;
        }

        // the unpaid order's message opens its detail
        list2.performItemClick(list2.getAdapter().getView(unpaid, null, list2), unpaid, unpaid);
        // The intent must target the detail screen; its extras are then checked one by one.
        Intent detail = opened(again, OrderDetailActivity.class);
        assertEquals("03", detail.getStringExtra("Statu"));
        OrderListItemInfo order = (OrderListItemInfo) detail.getSerializableExtra("ItemsInfo");
        assertEquals("待付款", order.getState_desc());
        assertTrue(rowText(list2, unpaid).contains(order.getOrder_sn()));
        // Starting the detail screen with that same intent checks that it shows the order number
        // the message carried.
        OrderDetailActivity shown = start(OrderDetailActivity.class, detail);
        assertEquals("订单编号：" + order.getOrder_sn(),
                text(shown, R.id.OrderDetailAct_OrderSn));

        // two rows deleted before the first reply arrives (the server is held): each its own message
        String third = rowText(list2, 2);
        // While the lock is held the second swipe hits the list before the first deletion has been
        // answered, so it still sees the original rows 0 and 1.
        synchronized (serverLock()) {
            slideOpenAndTapDelete(list2, 0);
            slideOpenAndTapDelete(list2, 1);
        }
        // Both deletions land, so with n = 5 only two of the four reloaded rows remain.
        waitForCount(list2, n - 3);
        // The row that was third is now first, which shows that rows 0 and 1 were removed and no
        // other row was.
        assertEquals(third, rowText(list2, 0));
    }

    /**
     * Push dialogs while the address screen is paused, resumed and then covered by another screen,
     * and where each of the dialog's buttons leads.
     */
    @Test
    public void pushBroadcastOpensDialogWhoseButtonsLead() throws Exception {
        // The controller is kept so the test can pause, resume and stop this screen around each
        // push.
        ActivityController<SettingAddrListActivity> screen = Robolectric.buildActivity(SettingAddrListActivity.class,
                new Intent(app, SettingAddrListActivity.class)).setup();
        PushDialogActivity dialog = start(PushDialogActivity.class, push("订单20001005，商家拒绝接单"));
        // Paused as it would be with the dialog on top of it.
        screen.pause();
        assertEquals("订单20001005，商家拒绝接单",
                text(dialog, R.id.push_message));
        dialog.findViewById(R.id.PushAct_NagitiveBtn).performClick();
        assertTrue(dialog.isFinishing());
        // The negative button only closes the dialog and opens nothing.
        assertEquals(null, nextStarted(dialog));

        // back on the screen after the dialog: the next push opens one dialog
        screen.resume();
        dialog = start(PushDialogActivity.class, push("订单20001005，商家拒绝接单"));
        dialog.findViewById(R.id.PushAct_PositiveBtn).performClick();
        // The positive button opens the orders screen, with the flag chosen from the text after
        // the comma.
        Intent orders = nextStarted(dialog);
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("已拒绝", orders.getStringExtra("IntentFlag"));
        assertTrue(dialog.isFinishing());

        // the screen opens another, which is then in front
        screen.get().findViewById(R.id.SettingAddrList_addBtn).performClick();
        // The add button's activity is started over the paused screen, and the screen is then
        // stopped, so a different activity is in front when the next push arrives.
        screen.pause();
        start(AddAddrActivity.class, nextStarted(screen.get()));
        screen.stop();
        dialog = start(PushDialogActivity.class, push("订单20001000，商家已发货"));
        dialog.findViewById(R.id.PushAct_PositiveBtn).performClick();
        // A different second part of the message gives a different flag.
        assertEquals("已发货", nextStarted(dialog).getStringExtra("IntentFlag"));
        // a message with no second part still opens
        dialog = start(PushDialogActivity.class, push("订单已送达"));
        assertEquals("订单已送达", text(dialog, R.id.push_message));
    }

    /**
     * Adds an address through the form and the map picker, edits it, deletes it, and checks that
     * the server kept each step.
     */
    @Test
    public void addressBookAddEditDelete() throws Exception {
        login("13800000001", "123456");
        SettingAddrListActivity book = start(SettingAddrListActivity.class, null);
        ListView list = (ListView) book.findViewById(R.id.SettingAddrListAct_List);
        int n = waitForRows(list);

        // add: name, phone, a place picked on the map, detail, default on
        book.findViewById(R.id.SettingAddrList_addBtn).performClick();
        Intent addIntent = nextStarted(book);
        AddAddrActivity add = start(AddAddrActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.AddAddrAct_NameEdt)).setText("王五");
        ((EditText) add.findViewById(R.id.AddAddrAct_PhoneEdt)).setText("13912345678");
        add.findViewById(R.id.AddAddrAct_Addr).performClick();
        Intent mapIntent = nextStarted(add);
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // With the location permission and a last known GPS fix set, the map screen has a position
        // to list nearby places from.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2776);
        fix.setLongitude(120.1701);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapActivity map = start(MapActivity.class, mapIntent);
        ListView places = (ListView) map.findViewById(R.id.MapAct_List);
        // Six places must load before the first one is picked.
        waitForCount(places, 6);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(map.isFinishing());
        // The map's result is handed to the form by hand, as the platform would deliver it, so the
        // form shows the picked place's name.
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("西湖文化广场", text(add, R.id.AddAddrAct_Addr));
        ((EditText) add.findViewById(R.id.AddAddrAct_DetailAddr)).setText("3号楼501");
        ((android.widget.CompoundButton) add.findViewById(R.id.AddAddrAct_SwitchBtn)).setChecked(true);
        add.findViewById(R.id.SettingAddrList_confirmBtn).performClick();
        confirmDialog("是否确定添加该收货地址");
        waitForToast("添加地址成功");
        assertTrue(add.isFinishing());
        // Handing back the form's result is what makes the list reload and show n + 1 rows.
        shadowOf(book).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitForCount(list, n + 1);
        int added = -1;
        // Runs up to n inclusive because the list now has n + 1 rows; the new row can sit at any
        // position.
        for (int i = 0; i <= n; i++) {
            if (rowText(list, i).contains("王五")) {
                added = i;
            }
        }
        String row = rowText(list, added);
        // The row text is the failure message, so a mismatch shows what the row actually held.
        assertTrue(row, row.contains("13912345678") && row.contains("西湖文化广场") && row.contains("默认"));

        // edit the added one from the list
        list.performItemClick(list.getAdapter().getView(added, null, list), added, added);
        Intent editIntent = nextStarted(book);
        // The edit intent carries the saved latitude as a string, which must equal this exact
        // text.
        assertEquals("30.2775", editIntent.getStringExtra("latitude"));
        AddAddrActivity edit = start(AddAddrActivity.class, editIntent);
        EditText name = (EditText) edit.findViewById(R.id.AddAddrAct_NameEdt);
        assertEquals("王五", name.getText().toString());
        name.setText("王小五");
        edit.findViewById(R.id.SettingAddrList_confirmBtn).performClick();
        confirmDialog("是否确定修改该收货地址");
        // The success message after an edit is a dialog that must be confirmed, where adding
        // showed a toast.
        confirmDialog("修改地址成功");
        assertTrue(edit.isFinishing());
        shadowOf(book).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        // The reload is asynchronous, so the test polls until that row holds the new name.
        waitFor(listHas(list, added, "王小五"));

        // delete it by its slide menu
        slideOpenAndTapDelete(list, added);
        confirmDialog("删除成功");
        assertEquals(n, list.getAdapter().getCount());
        SettingAddrListActivity again = start(SettingAddrListActivity.class, null);
        ListView list2 = (ListView) again.findViewById(R.id.SettingAddrListAct_List);
        assertEquals(n, waitForRows(list2));
        for (int i = 0; i < n; i++) {
            // No row may still contain the surname shared by the old and the new name, so neither
            // version survives.
            assertFalse(rowText(list2, i).contains("王"));
        }
    }

    /**
     * The form stops at the first rule broken: empty fields first, then the phone number, before
     * any dialog.
     */
    @Test
    public void addressFormRefusesEmptyFieldAndMalformedPhone() throws Exception {
        AddAddrActivity add = start(AddAddrActivity.class, null);
        ((EditText) add.findViewById(R.id.AddAddrAct_NameEdt)).setText("王五");
        ((EditText) add.findViewById(R.id.AddAddrAct_PhoneEdt)).setText("13912345678");
        add.findViewById(R.id.SettingAddrList_confirmBtn).performClick();
        // Address and detail are still empty, so the empty-field toast is shown.
        assertEquals("请填写完所有的信息", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.AddAddrAct_Addr).performClick();
        Intent picked = new Intent().putExtra("mlatitude", "30.27").putExtra("mlongitude", "120.16")
                .putExtra("addrName", "武林广场");
        // Result code 0 with data, yet the place still counts as filled, as the next toast proves.
        shadowOf(add).receiveResult(nextStarted(add), 0, picked);
        ((EditText) add.findViewById(R.id.AddAddrAct_DetailAddr)).setText("1号");
        ((EditText) add.findViewById(R.id.AddAddrAct_PhoneEdt)).setText("1391234");
        add.findViewById(R.id.SettingAddrList_confirmBtn).performClick();
        // Every field is now filled, so only the seven-digit phone number is rejected.
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A rejected form never opens the confirmation dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---------------------------------------------------------------- helpers

    /** Sends a push and returns the one dialog it opens. */
    private Intent push(String message) {
        // The same action and extra key the app's receiver listens for.
        app.sendBroadcast(new Intent(BoardCastUtils.MESSAGE_RECEIVED_ACTION).putExtra("message", message));
        // Runs the main looper so the broadcast reaches the receiver and the receiver's
        // startActivity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Reading a started activity removes it from the queue, so a second one here would mean
        // two dialogs for one push.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        return dialog;
    }

    /** Waits for the list's first rows and returns their count. */
    private int waitForRows(final ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the first reply is set, and an empty adapter means
                // rows have not arrived yet.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list.getAdapter().getCount();
    }

    /**
     * Returns a condition for waitFor that holds once row i exists and contains text.
     */
    private Callable<Boolean> listHas(final ListView list, final int i, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The count check keeps getView from being asked for a row that is not there yet.
                return list.getAdapter() != null && list.getAdapter().getCount() > i && rowText(list, i).contains(text);
            }
        };
    }

    /** All the visible texts of a list row, as the adapter draws it. */
    private static String rowText(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    /**
     * Gathers the text of every visible TextView under v in depth-first order, each one followed
     * by a space.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            // A hidden TextView contributes nothing, so "A", a hidden "B" and "C" give "A C ".
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
        }
        String s = "";
        // A group that is not visible is skipped with all its children, even visible ones.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    /** Slides a row left with the finger as a user would, then taps the delete button it shows. */
    private void slideOpenAndTapDelete(ListView list, int position) throws Exception {
        // Layout and posted work must finish first, or the list's children may not be measured
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Touches the row's vertical middle, 20 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Twenty moves of 10 px each, from 10 to 200, so the finger ends 200 px to the left.
        for (int dx = 10; dx <= 200; dx += 10) {
            touch(list, MotionEvent.ACTION_MOVE, x - dx, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        // Lets the menu finish opening before the tap, or the tap would land on the row itself.
        shadowOf(Looper.getMainLooper()).idle();
        // the delete button now shows at the row's right end
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one event straight to v, with down time and event time both now and no meta keys.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool; dispatch is synchronous, so nothing still holds it.
        e.recycle();
    }
}
