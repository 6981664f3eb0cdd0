package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.LoginActivity;
import draberia.jpyinglian.com.littlerocket_cus.utils.BaseRequest;
import shopserver.ShopServer;

/**
 * Starts the server stand-in for each test, points the app at it and gives the waits and the
 * steps that several jobs share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ShopServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        // xUtils keeps the first Application it saw; Robolectric makes a new one per test.
        Field field = x.Ext.class.getDeclaredField("app");
        field.setAccessible(true);
        field.set(null, null);
        app = (App) RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        server = ShopServer.start();
        BaseRequest.BaseUrl = server.apiUrl();
        BaseRequest.MapUrl = server.mapUrl();
    }

    @After
    public void stopServer() throws Exception {
        x.getDb(app.getDaoConfig()).close();
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive there). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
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

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(app, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, target);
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
                return !prefs().getString("Token", "").equals("");
            }
        });
    }
}
