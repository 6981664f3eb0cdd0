/*
 * Tests the home screen and the change-place screen, with location and place names supplied
 * through Robolectric. A Geocoder shadow names any point from a static field. Before each test,
 * the location permission is granted, a GPS fix is set at a near point, and that name is reset.
 * Tests start screens, wait on the main looper for server and map data, then check views, prefs,
 * started intents and dialogs. The change-place screen finishes with result code 2; result reads
 * it, and receiveResult hands it back to the home screen.
 */
package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.EventPageActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.HomePage_ChangeAddr_Activity;
import draberia.jpyinglian.com.littlerocket_cus.activity.LoginActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MainActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.PersonalSettingPageActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopPageActivity;

/** Home (location, banner, goods, refresh, bottom bar, token check) and change place. */
@Config(shadows = HomeTest.ShadowPlaceGeocoder.class)
public class HomeTest extends AppTestBase {
    /** The platform Geocoder answers one place name for any point. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        static String place = "体育场路";

        /**
         * While this shadow is in the Config, every Geocoder's getFromLocation runs this code. The
         * point and maxResults are ignored, and it returns one address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            if (place == null) {
                // Returns an address with no feature name; home then shows an empty place label.
                return Collections.singletonList(a); // a point it knows no name for
            }
            a.setFeatureName(place);
            a.setAddressLine(0, "杭州市下城区" + place);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void locationGranted() {
        // Granting the fine-location permission up front lets the screens read a fix without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fixAt(30.2712, 120.1521);
        ShadowPlaceGeocoder.place = "体育场路";
    }

    private void fixAt(double latitude, double longitude) {
        // Sets a GPS last-known fix, stamped with the current time, on the shadow LocationManager;
        // passing different points moves the member.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void homeLocatesLoadsRefreshesAndNavigates() throws Exception {
        // "1" marks a first start; once the home has located, it stores "0".
        prefs().edit().putString("isFirst", "1").commit();
        final MainActivity home = start(MainActivity.class, null);
        final GridView grid = (GridView) home.findViewById(R.id.Homepage_Gridview);
        final ViewPager banner = (ViewPager) home.findViewById(R.id.Homepage_BannerImg);
        // Both adapters are set only after their server loads, so waiting on the two covers both
        // requests.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && banner.getAdapter() != null;
            }
        });
        assertEquals("体育场路", text(home, R.id.homePage_ActionBar_LocationTv));
        // The name the geocoder gives is shown in the action bar and also saved under
        // LocationName.
        assertEquals("体育场路", prefs().getString("LocationName", ""));
        assertEquals("0", prefs().getString("isFirst", ""));
        assertTrue(grid.getAdapter().getCount() > 1);
        assertTrue(banner.getAdapter().getCount() > 1);

        // pull down: both reload and the screen says so
        final ListAdapter oldGoods = grid.getAdapter();
        // The old adapters are kept because a reload sets new ones; assertNotSame against them
        // proves both lists were fetched again.
        final Object oldBanner = banner.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.mHomePage_SwipeRLayout);
        // This calls the listener directly, because a pulled spinner never finishes under
        // Robolectric.
        refresh(swipe);
        waitForToast("刷新成功");
        assertNotSame(oldGoods, grid.getAdapter());
        assertNotSame(oldBanner, banner.getAdapter());
        // a failed refresh is told and ends
        serverDown();
        // With the server down, this refresh must fail: it shows the failure toast and must also
        // stop the spinner.
        refresh(swipe);
        waitForToast("刷新失败");
        assertFalse(swipe.isRefreshing());
        // Restores the server so the navigation checks that follow get answers.
        serverUp();

        // the banner keeps only the pages next to the one shown
        banner.setCurrentItem(banner.getAdapter().getCount() - 2, false);
        // Idling lets the ViewPager lay out the pages for the new item without animation.
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager's default offscreen limit of 1 keeps at most the shown page plus one on each
        // side, so at most 3 children.
        assertTrue(banner.getChildCount() <= 3);

        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("鲜果时光", text(item, R.id.HomepageGoodAdapter_ShopName));
        // Item 1 belongs to store "1", so the click opens that shop screen.
        grid.performItemClick(item, 1, 1);
        Intent shop = nextStarted(home);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("store_id"));
        // The shop and event buttons start their screens within the click, so nextStarted needs no
        // wait.
        home.findViewById(R.id.naviBar_Shopbtn_layout).performClick();
        assertEquals(ShopPageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.naviBar_Eventbtn_layout).performClick();
        assertEquals(EventPageActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // the personal page needs a token the server knows: none offers the login
        home.findViewById(R.id.naviBar_PersonalSettingbtn_layout).performClick();
        // With no token, the personal button opens the login dialog instead of starting a screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("帐号未登录，请登录！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a later start keeps the saved place (no new fix), and a member gets the personal page
        ShadowPlaceGeocoder.place = "别处";
        // The geocoder now gives another name, so if home located again, the label would change.
        login("13800000001", "123456");
        final MainActivity again = start(MainActivity.class, null);
        // Drops the login screen's starts, so the next one seen comes from this home screen.
        drainStarted();
        // The label keeps the saved name, which shows this start did not geocode anew.
        assertEquals("体育场路", text(again, R.id.homePage_ActionBar_LocationTv));
        again.findViewById(R.id.naviBar_PersonalSettingbtn_layout).performClick();
        next(again, PersonalSettingPageActivity.class);
        // With a valid token, home opens the personal page and finishes itself.
        assertTrue(again.isFinishing());
    }

    @Test
    public void changePlaceByLocatingAddressOrSearch() throws Exception {
        // Logged in first; the logged-out case, which gets a login dialog on this screen, is
        // tested separately.
        login("13800000001", "123456");
        MainActivity home = start(MainActivity.class, null);
        drainStarted();
        home.findViewById(R.id.MainAct_LocationBtn).performClick();
        // The same intent starts the change screen here and is passed back with the result below.
        Intent open = nextStarted(home);
        assertEquals(HomePage_ChangeAddr_Activity.class.getName(), open.getComponent().getClassName());

        // no fix: told, the screen stays; locate again: the new place goes back to home
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A null last-known fix stands for a failed locate.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ShadowPlaceGeocoder.place = "凤起路";
        HomePage_ChangeAddr_Activity change = start(HomePage_ChangeAddr_Activity.class, open);
        change.findViewById(R.id.ChangeAddrAct_locationBtn).performClick();
        // The failed locate shows the failure toast and leaves the screen open.
        waitForToast("定位失败");
        assertFalse(change.isFinishing());
        fixAt(30.2712, 120.1521);
        change.findViewById(R.id.ChangeAddrAct_locationBtn).performClick();
        // The second locate succeeds, so the screen finishes at once with the geocoder's new name.
        Intent back = result(change);
        assertEquals("凤起路", back.getStringExtra("Location"));
        // Hands the result back to home with result code 2, and home shows the new name.
        shadowOf(home).receiveResult(open, 2, back);
        assertEquals("凤起路", text(home, R.id.homePage_ActionBar_LocationTv));

        // a saved address: its area goes back, its point is kept
        change = start(HomePage_ChangeAddr_Activity.class, open);
        final ListView addrs = (ListView) change.findViewById(R.id.ChangeAddrAct_List);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return addrs.getAdapter() != null;
            }
        });
        // The member's two saved addresses come from the server.
        assertEquals(2, addrs.getAdapter().getCount());
        addrs.performItemClick(addrs.getAdapter().getView(1, null, addrs), 1, 1);
        // The area name goes back as the result, and the address's point replaces the saved point
        // in prefs as text with four decimals.
        assertEquals("杭州东站", result(change).getStringExtra("Location"));
        assertEquals("30.2910", prefs().getString("latitude", ""));
        assertEquals("120.2130", prefs().getString("lontitude", ""));

        // typing a name lists the map service's places
        change = start(HomePage_ChangeAddr_Activity.class, open);
        ((EditText) change.findViewById(R.id.ChangeAddrAct_etSearch)).setText("广场");
        final ListView places = (ListView) change.findViewById(R.id.ChangeAddrAct_TvSearchList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return places.getAdapter() != null;
            }
        });
        assertEquals(2, places.getAdapter().getCount());
        View second = places.getAdapter().getView(1, null, places);
        // Each row of the place list is itself a TextView, so its text is read straight from the
        // row.
        assertEquals("西湖文化广场", ((TextView) second).getText().toString());
        places.performItemClick(second, 1, 1);
        assertEquals("西湖文化广场", result(change).getStringExtra("Location"));
        // Choosing a place also saves its latitude into prefs.
        assertEquals("30.2775", prefs().getString("latitude", ""));
    }

    @Test
    public void homeWithNoShopsNearOrAnUnknownToken() throws Exception {
        // far from every shop: no banner, the "no goods" views and a way to change the place
        // at a point the map has no name for: the place name is empty
        fixAt(31.2304, 121.4737);
        // Together with the far fix, this puts home where there are no shops and where the
        // geocoder gives no name.
        ShadowPlaceGeocoder.place = null;
        // The server does not know this token, so it stays in prefs until the dialog below clears
        // it.
        prefs().edit().putString("isFirst", "1").putString("Token", "old-token").commit();
        // The controller is kept, unlike with start, so the test can pause, stop and destroy the
        // screen later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        final MainActivity home = screen.get();
        final View none = home.findViewById(R.id.homePage_noInfo_Btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the no-goods button shows and the banner is hidden.
                return none.getVisibility() == View.VISIBLE
                        && home.findViewById(R.id.Homepage_BannerImg).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.Homepage_Gridview).getVisibility());
        // Drops earlier starts so the next start read is the one the no-goods button makes.
        drainStarted();
        none.performClick();
        assertEquals(HomePage_ChangeAddr_Activity.class.getName(), nextStarted(home).getComponent().getClassName());

        // a token the server no longer knows ("100"): the login dialog; cancel forgets it
        home.findViewById(R.id.naviBar_PersonalSettingbtn_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // Cancelling the login dialog clears the saved token.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // With null as the default, getting "" shows that the key holds an empty string, not that
        // it was removed.
        assertEquals("", prefs().getString("Token", null));
        // Cancelling starts no screen.
        assertNull(nextStarted(home));
        // The nameless address leaves the place label empty.
        assertEquals("", text(home, R.id.homePage_ActionBar_LocationTv));

        // a closed home screen stops its banner ticks (one every 3 s)
        screen.pause().stop().destroy();
        // Idling after destroy runs whatever the closing steps posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // 3200 ms is longer than one 3 s tick, so a tick still scheduled would have come due by
        // now.
        Thread.sleep(3200);
        // The handler is private, so it is read by reflection on the destroyed screen.
        Field handler = MainActivity.class.getDeclaredField("mhandler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(home)).hasMessages(0x111));
    }

    @Test
    public void changePlaceLoggedOutAndClearedSearch() throws Exception {
        // This test logs no one in, so the change screen finds no token and asks the member to log
        // in.
        HomePage_ChangeAddr_Activity change = start(HomePage_ChangeAddr_Activity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，请先登录", shadowOf(dialog).getMessage().toString());
        // Accepting the dialog starts the login screen.
        confirm();
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());

        // a name no place has lists nothing; clearing the box shows the saved addresses again
        EditText box = (EditText) change.findViewById(R.id.ChangeAddrAct_etSearch);
        box.setText("没有这个地方");
        final ListView places = (ListView) change.findViewById(R.id.ChangeAddrAct_TvSearchList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return places.getAdapter() != null;
            }
        });
        // The search list gets an adapter even when the map service finds nothing; it just has no
        // rows.
        assertEquals(0, places.getAdapter().getCount());
        // The delete button clears the box, hides the search list and shows the saved-address list
        // again.
        change.findViewById(R.id.ChangeAddrAct_ivDeleteText).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, places.getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.ChangeAddrAct_List).getVisibility());
    }

    /**
     * Idling lets the screen finish; the helper then asserts that it is finishing and that the
     * result code is 2, and returns the result intent.
     */
    private Intent result(HomePage_ChangeAddr_Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }
}
