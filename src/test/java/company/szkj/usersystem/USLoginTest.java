/*
 * Drives the login screen under Robolectric against the cloud that TestSupport.startCloud brings
 * up, covering account-and-password login, the submit button's input checks and QQ login. Tests
 * that need an account create it with TestSupport.signUpAndLogin and then clear the session, so
 * the screen starts logged out. Every typed submit goes through submit, which idles the main
 * looper so cloud callbacks and toasts have landed before the asserts read them. What the screen
 * saves for the next start is read back from the "composition" preferences through sp.
 */
package company.szkj.usersystem;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.yljt.platform.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;

/**
 * J22 logging in with account and password, keeping the account for the next start's auto login;
 * J23 logging in with QQ through the sign-in stand-in; the checks of the login button.
 */
@RunWith(RobolectricTestRunner.class)
public class USLoginTest {

    /**
     * The "composition" preferences, where the login screen keeps login_account, login_password
     * and is_auto_login; opened in setUp after the cloud has started.
     */
    private SPUtils sp;

    @Before
    public void setUp() {
        TestSupport.startCloud();
        sp = new SPUtils(ApplicationLL.getContext(), "composition");
    }

    @Test
    public void loginKeepsAccount() {
        // The account is stored as "zw_xiaoming01" while the screen is typed "xiaoming01": the
        // asserts below show login adds the "zw_" prefix and saves the account as typed.
        TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
        // Clears the session signUpAndLogin left, so only this screen can log the user in.
        ApplicationLL.instance.setLoginUser(null);

        USLoginActivity login = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        // tvUserLogin is the agreement toggle; loginChecks shows that submitting without it brings
        // up the privacy dialog instead of logging in.
        login.findViewById(R.id.tvUserLogin).performClick();
        submit(login, "xiaoming01", "abc123");

        assertEquals("登录成功", lastToast());
        assertTrue(login.isFinishing());
        LoginUser user = ApplicationLL.instance.getLoginUser();
        assertEquals("zw_xiaoming01", user.getUsername());
        assertEquals(1, USRegisterTest.findUsers("zw_xiaoming01").get(0).useCounts);
        assertEquals("xiaoming01", sp.getString("login_account"));
        assertEquals("abc123", sp.getString("login_password"));
        assertTrue(sp.getBoolean("is_auto_login", false)); // the next start logs in with these (MainActivityTest)
    }

    @Test
    public void loginChecks() {
        TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
        ApplicationLL.instance.setLoginUser(null);
        USLoginActivity login = Robolectric.buildActivity(USLoginActivity.class).setup().get();

        // Before agreeing, the agreement check comes ahead of every field check, shown as an alert
        // dialog rather than a toast, and nobody is logged in.
        submit(login, "xiaoming01", "abc123");
        assertEquals("请先勾选同意隐私政策和用户协议!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(ApplicationLL.instance.getLoginUser());

        login.findViewById(R.id.tvUserLogin).performClick();
        // The field checks run in this order: empty account or password, account under 6
        // characters, password under 6, and only then the server login; each call replaces the
        // last toast.
        submit(login, "xiaoming01", "");
        assertEquals("账号密码不能为空噢!", lastToast());
        submit(login, "xiao", "abc123");
        assertEquals("账号至少6位!", lastToast());
        submit(login, "xiaoming01", "abc");
        assertEquals("密码至少6位!", lastToast());
        // A wrong password of valid length passes every local check and is refused by the server;
        // the screen stays open and nothing is saved to preferences.
        submit(login, "xiaoming01", "abc124");
        assertEquals("登录失败，请检查账号密码是否正确！", lastToast());
        assertFalse(login.isFinishing());
        assertNull(ApplicationLL.instance.getLoginUser());
        assertNull(sp.getString("login_account"));
    }

    @Test
    public void qqLoginSignsUpThenLogsIn() {
        USLoginActivity login = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        login.findViewById(R.id.tvUserLogin).performClick();
        // QQ login needs no typed account: it signs the user up, logs in, and saves the QQ openId
        // as login_account, so the username is "zw_" plus that openId.
        login.findViewById(R.id.btnSubmitQQ).performClick();
        idle();

        assertEquals("登录成功", lastToast());
        assertTrue(login.isFinishing());
        LoginUser user = ApplicationLL.instance.getLoginUser();
        String openId = sp.getString("login_account");
        assertEquals("zw_" + openId, user.getUsername());
        assertTrue(user.nickName.startsWith("QQ用户"));

        // Logged out, the same QQ user signs in again: the name is taken (202) and it logs in.
        new UserSystemUtils().needLoginAgain(login);
        // Advances the main looper clock by a second so work needLoginAgain posted with a delay
        // has run before the next screen is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        USLoginActivity again = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        idle();
        assertNull(ApplicationLL.instance.getLoginUser());
        again.findViewById(R.id.tvUserLogin).performClick();
        again.findViewById(R.id.btnSubmitQQ).performClick();
        idle();
        assertTrue(again.isFinishing());
        // The same objectId and a single stored record show the second QQ login reused the account
        // instead of creating another.
        assertEquals(user.getObjectId(), ApplicationLL.instance.getLoginUser().getObjectId());
        assertEquals(1, USRegisterTest.findUsers("zw_" + openId).size());
    }

    /**
     * Fills account and password, clicks submit and idles; the agreement toggle is left to the
     * caller.
     */
    private static void submit(USLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
    }
}
