/*
 * Drives LoadingActivity's three-page pager and checks that the start button is hidden before the
 * last page and shown on it, with the flag for the current page checked. Pressing the button sets
 * isFirst to "1" in the prefs and starts SplashActivity, and after two seconds of main-looper time
 * Splash starts MainActivity. A second launch of LoadingActivity, with the flag already set,
 * finishes at once and starts Splash directly.
 */
package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import org.junit.Test;

import java.time.Duration;

import draberia.jpyinglian.com.littlerocket_cus.activity.LoadingActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MainActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.SplashActivity;

/** The first-run walkthrough, then Splash and home; a second launch skips it. */
public class WalkthroughTest extends AppTestBase {
    @Test
    public void walkthroughShowsThreePagesThenHome() {
        LoadingActivity loading = start(LoadingActivity.class, null);
        ViewPager pager = (ViewPager) loading.findViewById(R.id.Loading_Pager);
        View startBtn = loading.findViewById(R.id.Start_Btn);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is the middle page: the button must still be hidden there and banner_Flag2
        // checked, so the test does not reach the last page by skipping ahead.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, startBtn.getVisibility());
        assertTrue(((CheckedTextView) loading.findViewById(R.id.banner_Flag2)).isChecked());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, startBtn.getVisibility());
        assertTrue(((CheckedTextView) loading.findViewById(R.id.banner_Flag3)).isChecked());

        startBtn.performClick();
        // home locates afresh only on "1"
        assertEquals("1", prefs().getString("isFirst", ""));
        Intent splash = nextStarted(loading);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashActivity = start(SplashActivity.class, splash);
        // Runs the main looper's queued tasks through two seconds of simulated time, so Splash's
        // hand-off to MainActivity happens without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted(splashActivity).getComponent().getClassName());

        // The prefs still hold isFirst as "1" from the walkthrough above, and that saved flag is
        // what makes this launch skip the pages.
        LoadingActivity second = start(LoadingActivity.class, null);
        assertTrue(second.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }
}
