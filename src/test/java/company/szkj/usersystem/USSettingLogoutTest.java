/*
 * Logs out through the settings screen reached from MineFragment's setting row, confirms the
 * dialog, and follows each started intent to the next screen. The test checks that the session is
 * cleared, that the login screen opened afterwards does not log back in from the saved account and
 * password, and that refreshing the fragment shows its login area again.
 */
package company.szkj.usersystem;

import static company.szkj.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.yljt.platform.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.ui.me.MineFragment;

/** J25 logging out from the settings reached from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class USSettingLogoutTest {

    @Test
    public void logoutFromSettings() {
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
        SPUtils sp = new SPUtils(ApplicationLL.getContext(), "composition");
        // Saved credentials are written so the test can show the login screen after logout does
        // not use them to log in again.
        sp.putString("login_account", "xiaoming01");
        sp.putString("login_password", "abc123");
        MineFragment mine = TestSupport.host(new MineFragment());
        View loginArea = mine.getView().findViewById(R.id.llUSLoginArea);
        // Logged in, the fragment hides llUSLoginArea; the same view object is checked again after
        // refreshSign.
        assertEquals(View.GONE, loginArea.getVisibility());

        mine.getView().findViewById(R.id.tvSetting).performClick();
        Intent toSettings = shadowOf(mine.getActivity()).getNextStartedActivity();
        USSettingActivity settings = Robolectric.buildActivity(USSettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.tvLoginExit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出当前的账号吗？", shadowOf(confirm).getMessage().toString());
        // The positive button runs the logout; idle lets its work finish before the asserts.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(settings.isFinishing());
        assertNull(ApplicationLL.instance.getLoginUser());
        Intent toLogin = shadowOf(settings).getNextStartedActivity();
        assertEquals(USLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Built from the intent settings started; after idling it stays open and logged out in
        // spite of the saved credentials.
        USLoginActivity login = Robolectric.buildActivity(USLoginActivity.class, toLogin).setup().get();
        idle();
        assertFalse(login.isFinishing());
        assertNull(ApplicationLL.instance.getLoginUser());

        mine.refreshSign(); // what the tab's pull-to-refresh runs
        assertEquals(View.VISIBLE, loginArea.getVisibility());
    }
}
