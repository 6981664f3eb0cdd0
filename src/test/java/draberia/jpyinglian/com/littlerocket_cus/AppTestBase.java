package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.LoginActivity;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import shopserver.ShopServer;

/**
 * Starts the server stand-in for each test, points the app at it and gives the waits and the
 * steps that several tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created anew for every test in startServer and stopped in stopServer.
     */
    protected ShopServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        // xUtils keeps the first Application it saw; Robolectric makes a new one per test.
        Field field = x.Ext.class.getDeclaredField("app");
        field.setAccessible(true);
        // Cleared first, so the init below takes this test's App and not the one from the test
        // before.
        field.set(null, null);
        app = (App) RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        server = ShopServer.start();
        // Both URLs come from the server just started, so they can only be set after start().
        BaseRequest.BaseUrl = server.apiUrl();
        BaseRequest.MapUrl = server.mapUrl();
    }

    @After
    public void stopServer() throws Exception {
        // Each test gets a new App, so the database xUtils opened for this one is closed here.
        x.getDb(app.getDaoConfig()).close();
        server.stop();
    }

    /** Makes the app's following calls to the shop server fail (the server answers 404) until serverUp. */
    protected void serverDown() {
        // Only the shop API moves; MapUrl is left as it is, so map searches still answer.
        BaseRequest.BaseUrl = server.apiUrl() + "/down";
    }

    protected void serverUp() {
        BaseRequest.BaseUrl = server.apiUrl();
    }

    /** The server stand-in's state: while a test holds its lock, the server answers nothing. */
    protected Object serverLock() throws Exception {
        Field shop = ShopServer.class.getDeclaredField("shop");
        shop.setAccessible(true);
        return shop.get(server);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive there). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. The condition is always checked at least once, and the test fails
        // only after a check that comes past the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Run the queued main-looper work first, so replies that have already arrived are
            // handled before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The HTTP calls run off the main looper, so real time has to pass for their answers
            // to be posted.
            Thread.sleep(20);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The next activity the given one started, or null. */
    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drops the starts seen so far (all screens share one record of them). */
    protected void drainStarted() {
        // The loop body is empty on purpose: each call removes one start, until none are left.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** Waits for the next screen the activity starts, which must be of the given class; its intent. */
    protected Intent next(final Activity from, Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only peek here, so nextStarted below still gets the same intent.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the activity starts the given screen, dropping starts of other screens; its intent. */
    protected Intent opened(final Activity from, final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Stops at the first start of the wanted class. Starts of other classes taken on
                // the way are dropped for good.
                for (Intent i; found[0] == null && (i = nextStarted(from)) != null; ) {
                    found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the list to show exactly n rows. */
    protected void waitForCount(final ListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the first load sets it.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    /** Waits for the list to show n rows and gives the texts of the given view id in each row. */
    protected List<String> rows(ListView list, int n, int id) throws Exception {
        waitForCount(list, n);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A null convertView makes a fresh row for each position, so the texts do not depend
            // on which rows are laid out on screen.
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    /** Scrolls the list to its end and drags its pull layout up as a finger would (loads the next page). */
    protected static void pullUp(ListView list, View layout) {
        // Selecting the last row puts the list at its end before the drag.
        drag(list, layout, list.getAdapter().getCount() - 1, -20);
    }

    /** Scrolls the list to its top and drags its pull layout down as a finger would (refreshes page 1). */
    protected static void pullDown(ListView list, View layout) {
        drag(list, layout, 0, 20);
    }

    private static void drag(ListView list, View layout, int position, int step) {
        // Selecting first and idling lets the list scroll before the touch arrives.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Pull up, step -20: down at y 600, moves up to y 200. Pull down, step 20: down at y 200,
        // moves to y 600. Both travel 400 px in 20 moves.
        float y = 400 - 10 * step;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        // The finger is lifted where the last move ended.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + step * 20, 0));
    }

    /** Robolectric runs no draw pass, so a pull's spinner never ends: call the listener as its end does. */
    protected static void refresh(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in a private field, so it has to be read by reflection.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Set before the call, so only the app's own end of the refresh turns it off; tests assert
        // that with isRefreshing().
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Pulls up (load more) or down (refresh) with the server down, waits for the told failure, then pulls again with it up. */
    protected void pullAgainAfterFailure(ListView list, View layout, boolean up) throws Exception {
        serverDown();
        // Cleared so that the toast waited for below comes from this pull and not from an earlier
        // one.
        ShadowToast.reset();
        if (up) {
            pullUp(list, layout);
        } else {
            pullDown(list, layout);
        }
        waitForToast("加载失败");
        serverUp();
        if (up) {
            pullUp(list, layout);
        } else {
            pullDown(list, layout);
        }
    }

    /** Waits until the latest alert dialog shows with the given message. */
    protected void waitForDialog(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The "" + makes a null message compare as text, so it cannot throw.
                return d != null && d.isShowing() && message.equals("" + shadowOf(d).getMessage());
            }
        });
    }

    /** Clicks a button of the latest alert dialog, running the main looper before and after. */
    protected static void clickDialog(int button) {
        // Idle first so the dialog is shown and its buttons exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the latest alert dialog's positive button. */
    protected static void confirm() {
        clickDialog(AlertDialog.BUTTON_POSITIVE);
    }

    /** Waits for the dialog with the given message and clicks its positive button. */
    protected void confirmDialog(String message) throws Exception {
        waitForDialog(message);
        confirm();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // A given intent is changed in place by setClass.
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(app, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, target);
        // setup() takes the screen through create, start and resume before returning it.
        return controller.setup().get();
    }

    /** Marks the walkthrough as seen and logs the member in through the login screen. */
    protected void login(String name, String password) throws Exception {
        prefs().edit().putString("isFirst", "0").commit();
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.LoginAct_userName_edt)).setText(name);
        ((EditText) login.findViewById(R.id.LoginAct_passWord_edt)).setText(password);
        login.findViewById(R.id.LoginAct_Confirmbtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A saved token is the sign that the login reply has been handled.
                return !prefs().getString("Token", "").equals("");
            }
        });
    }
}
