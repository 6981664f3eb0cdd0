/*
 * Drives the account screens end to end, reading SMS codes from the log tag SMSSDK and checking
 * toasts, stored preferences and which screen each click opens. The steps at the bottom fill the
 * register or reset form, read the last logged code, and log in through the login screen. Each
 * test uses its own phone numbers, and later steps rely on earlier ones in the same test, such as
 * a reset password or a changed number.
 */
package draberia.jpyinglian.com.littlerocket_cus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import draberia.jpyinglian.com.littlerocket_cus.activity.ChangePhoneActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.EventPageActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.FavGoodListActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.FavShopListActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ForgetPassWordActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.LoginActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MainActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MessageActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.MyValueVoucherActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.OrderActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.PersonalSettingDetailActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.PersonalSettingPageActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.RegisterActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.SettingAddrListActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.SettingDetailActivity;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopPageActivity;

/** Login, register and reset password; personal pages, change phone and logout. */
public class AccountTest extends AppTestBase {
    @Test
    public void visitorRegisterLoginAndResetPassword() throws Exception {
        prefs().edit().putString("isFirst", "0").commit();
        LoginActivity login = start(LoginActivity.class, null);
        // A visitor login opens home without storing a Token, so visitors stay logged out.
        login.findViewById(R.id.LoginAct_VisitorLoginbtn).performClick();
        next(login, MainActivity.class);
        assertFalse(prefs().contains("Token"));

        login = start(LoginActivity.class, null);
        login.findViewById(R.id.LoginAct_registerbtn).performClick();
        // next returns the Intent the click fired, and starting the screen from it gives the
        // register screen the extras the login screen sent.
        RegisterActivity register = start(RegisterActivity.class, next(login, RegisterActivity.class));
        fillWithCode(register, "13700000007", "abc123");
        register.findViewById(R.id.RegisterAct_confirmBtn).performClick();
        waitForToast("注册成功");
        assertTrue(register.isFinishing());

        assertLoginOpensHome("13700000007", "abc123");
        // These checks read the preferences the login just wrote, so they show what a login stores
        // for a new account, whose name and phone both equal its number.
        assertTrue(prefs().getString("userId", "").length() > 0);
        assertTrue(prefs().getString("HeadImg", "").endsWith("/img/avatar.png"));
        assertEquals("13700000007", prefs().getString("member_name", ""));
        assertEquals("13700000007", prefs().getString("member_phone", ""));
        assertTrue(prefs().contains("member_greeting"));

        login = start(LoginActivity.class, null);
        login.findViewById(R.id.LoginAct_ForgetPassWord).performClick();
        ForgetPassWordActivity forget = start(ForgetPassWordActivity.class, next(login, ForgetPassWordActivity.class));
        fillWithCode(forget, "13700000007", "new456");
        forget.findViewById(R.id.RegisterAct_confirmBtn).performClick();
        waitForToast("密码重置成功");
        assertTrue(forget.isFinishing());

        // Clearing the preferences first lets the next check prove a failed login writes nothing
        // to them.
        prefs().edit().clear().commit();
        // The old password must fail after the reset, showing the error toast and opening no
        // screen.
        assertNull(tryLogin("13700000007", "abc123"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAll().isEmpty());
        assertLoginOpensHome("13700000007", "new456");
    }

    @Test
    public void malformedPhoneAndWrongCodeAreRefused() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.RegisterAct_PhoneEd)).setText("137000");
        ((EditText) register.findViewById(R.id.RegisterAct_PassWordEd)).setText("abc123");
        // A six-digit number fails the format check both when asking for a code and, below, when
        // confirming.
        register.findViewById(R.id.RegisterAct_getCode).performClick();
        assertEquals("您输入的手机号码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // No SMSSDK log proves no code was requested for the bad number.
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        // Resetting the toasts makes the next assert see a toast shown by the confirm click, not
        // the one left from the code button.
        ShadowToast.reset();
        register.findViewById(R.id.RegisterAct_confirmBtn).performClick();
        assertEquals("您输入的手机号码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        fillWithCode(register, "13700000009", "abc123");
        EditText code = (EditText) register.findViewById(R.id.RegisterAct_CodeEd);
        // Picking 1001 when the real code is 1000, and 1000 otherwise, guarantees a wrong code.
        code.setText(code.getText().toString().equals("1000") ? "1001" : "1000");
        register.findViewById(R.id.RegisterAct_confirmBtn).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // the code service keeps this screen's handler: close it as the back button does
        register.findViewById(R.id.RegisterAct_Actionbar_backIcon).performClick();
        // A failed login then shows the wrong code created no account.
        assertNull(tryLogin("13700000009", "abc123"));
    }

    @Test
    public void personalPagesChangePhoneAndLogout() throws Exception {
        login("13800000002", "654321");
        final PersonalSettingPageActivity page = start(PersonalSettingPageActivity.class, null);
        final TextView greeting = (TextView) page.findViewById(R.id.SettingPage_Greeting);
        final ImageView avatar = (ImageView) page.findViewById(R.id.SettingPage_ImgIcon);
        // The greeting and avatar arrive after the page starts, so the test waits for both before
        // reading them.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Drawable d = avatar.getDrawable();
                // the server's avatar.png is 64 px wide, the placeholder 48
                return greeting.getText().length() > 0 && d instanceof BitmapDrawable
                        && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
            }
        });
        assertEquals("今天也要好好吃饭", greeting.getText().toString());
        assertEquals("13800000002", text(page, R.id.SettingPage_UserName));
        // entries and screens pair by index: clicking entries[i] must open screens[i], so both
        // arrays keep the same length and order; the avatar stays last because its Intent, left in
        // opened, starts the detail screen.
        int[] entries = {R.id.naviBar_homePagebtn_layout, R.id.naviBar_Shopbtn_layout, R.id.naviBar_Eventbtn_layout,
                R.id.SettingPage_MessageBtn, R.id.SettingPage_SettingBtn, R.id.SettingPage_item2_layout,
                R.id.SettingPage_item3_layout, R.id.SettingPage_item4_layout, R.id.SettingPage_item5_layout,
                R.id.SettingPage_item1_layout, R.id.SettingPage_ImgIcon};
        Class<?>[] screens = {MainActivity.class, ShopPageActivity.class, EventPageActivity.class,
                MessageActivity.class, SettingDetailActivity.class, MyValueVoucherActivity.class,
                FavShopListActivity.class, FavGoodListActivity.class, SettingAddrListActivity.class,
                OrderActivity.class, PersonalSettingDetailActivity.class};
        Intent opened = null;
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(entries[i]).performClick();
            opened = next(page, screens[i]);
            if (screens[i] == OrderActivity.class) {
                // The order screen is told it was opened from this page through the IntentFlag
                // extra.
                assertEquals("设置界面", opened.getStringExtra("IntentFlag"));
            }
        }

        PersonalSettingDetailActivity detail = start(PersonalSettingDetailActivity.class, opened);
        assertEquals("13800000002", text(detail, R.id.PersonalDetailAct_Name));
        assertEquals("13800000002", text(detail, R.id.PersonalDetailAct_Phone));
        detail.findViewById(R.id.PersonalDetailAct_PhoneLayout).performClick();
        // The change-phone screen is built with a controller so the test can pause, stop and
        // destroy it after it finishes.
        ActivityController<ChangePhoneActivity> changing = Robolectric.buildActivity(ChangePhoneActivity.class,
                next(detail, ChangePhoneActivity.class)).setup();
        ChangePhoneActivity change = changing.get();
        ((EditText) change.findViewById(R.id.ChangePhoneAct_PhoneEd)).setText("13700000008");
        change.findViewById(R.id.ChangePhoneAct_getCode).performClick();
        String code = smsCode("13700000008");
        // a wrong code: the code service's message, and the screen stays
        ((EditText) change.findViewById(R.id.ChangePhoneAct_Ed)).setText(code.equals("1000") ? "1001" : "1000");
        change.findViewById(R.id.ChangePhoneAct_confirmBtn).performClick();
        // The confirm button opens a dialog before the code is checked; confirm answers it.
        confirm();
        waitForToast("验证码错误");
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.ChangePhoneAct_Ed)).setText(code);
        change.findViewById(R.id.ChangePhoneAct_confirmBtn).performClick();
        // The dialog is kept: the logout check below waits until a newer dialog than this one
        // appears.
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("修改账号成功");
        assertTrue(change.isFinishing());
        // Taking the screen through pause, stop and destroy mimics leaving it, before another
        // screen submits a code.
        changing.pause().stop().destroy();
        // A fresh detail screen must show the new number.
        assertEquals("13700000008", text(start(PersonalSettingDetailActivity.class, null), R.id.PersonalDetailAct_Phone));

        // a code submitted later on another screen runs no step of the closed change-phone screen
        ShadowToast.reset();
        // With toasts cleared just before, a later "修改账号成功" toast could only come from the
        // destroyed screen reacting to this submission.
        ForgetPassWordActivity forget = start(ForgetPassWordActivity.class, null);
        fillWithCode(forget, "13700000008", "new789");
        forget.findViewById(R.id.RegisterAct_confirmBtn).performClick();
        waitForToast("密码重置成功");

        SettingDetailActivity settings = start(SettingDetailActivity.class, null);
        settings.findViewById(R.id.SettingDetailAct_LogoutBtn).performClick();
        assertFalse(prefs().contains("Token"));
        MainActivity home = start(MainActivity.class, next(settings, MainActivity.class));
        drainStarted(); // home's own start asks for the location permission
        home.findViewById(R.id.naviBar_PersonalSettingbtn_layout).performClick();
        // Waiting for a dialog other than the kept change-phone one shows the login prompt has
        // appeared.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != confirm;
            }
        });
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帐号未登录，请登录！", shadowOf(ask).getMessage().toString());
        confirm();
        // Confirming the prompt sends the user to the login screen.
        next(home, LoginActivity.class);
        assertFalse(ShadowToast.showedToast("修改账号成功"));
        // the server took the new number: it logs in with it, the old one no more
        assertLoginOpensHome("13700000008", "new789");
        assertNull(tryLogin("13800000002", "new789"));
    }

    // ---------------------------------------------------------------- steps

    /** Phone, the SMS stand-in's code for it, and a password on the register / reset screen. */
    private void fillWithCode(Activity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.RegisterAct_PhoneEd)).setText(phone);
        // The code button makes the code service log a line under SMSSDK, which smsCode reads
        // next; the register and reset screens share these view ids.
        screen.findViewById(R.id.RegisterAct_getCode).performClick();
        ((EditText) screen.findViewById(R.id.RegisterAct_CodeEd)).setText(smsCode(phone));
        ((EditText) screen.findViewById(R.id.RegisterAct_PassWordEd)).setText(password);
    }

    private String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Only the newest SMSSDK line counts; with no line at all, get(-1) throws.
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.startsWith("code for " + phone + ": "));
        // The code is the text after the last space, e.g. "code for 13700000007: 4821" gives
        // "4821".
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /** Logs in on the login screen; the screen it opened, or null when it stayed. */
    private Intent tryLogin(String name, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.LoginAct_userName_edt)).setText(name);
        ((EditText) login.findViewById(R.id.LoginAct_passWord_edt)).setText(password);
        // Clearing toasts first makes the wait end on a toast from this login, success or failure.
        ShadowToast.reset();
        login.findViewById(R.id.LoginAct_Confirmbtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // Called only after a toast appears, so the result reflects what the click did.
        return nextStarted(login);
    }

    private void assertLoginOpensHome(String name, String password) throws Exception {
        // A null from tryLogin fails here as well, through getComponent.
        assertEquals(MainActivity.class.getName(), tryLogin(name, password).getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getString("Token", "").length() > 0);
    }
}
