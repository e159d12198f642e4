/*
 * Drives the register screen against the test cloud: reaching it from the login screen, a
 * successful registration, and the checks its submit button runs in order. findUsers reads stored
 * user records by exact username and is shared with USLoginTest, where it counts the records a
 * login left behind.
 */
package company.szkj.usersystem;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;

/** J24 registering an account from the login screen, and the checks of the register button. */
@RunWith(RobolectricTestRunner.class)
public class USRegisterTest {

    @Before
    public void setUp() {
        TestSupport.startCloud();
    }

    @Test
    public void registerFromLoginScreen() {
        USLoginActivity login = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        // tvRegisterNew starts USRegisterActivity; the captured intent is what builds the register
        // screen, so it starts as the login screen asked.
        login.findViewById(R.id.tvRegisterNew).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(USRegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        USRegisterActivity register = Robolectric.buildActivity(USRegisterActivity.class, toRegister).setup().get();

        // tvUserRegister is the agreement toggle; registerChecks shows that a submit without it is
        // refused before any field check.
        register.findViewById(R.id.tvUserRegister).performClick();
        submit(register, "xiaoming01", "abc123", "abc123");

        assertEquals("注册成功，快去登录体验吧！", lastToast());
        assertTrue(register.isFinishing());
        // The record is stored as "zw_" plus the typed account, and it gets a non-empty nickname
        // even though the form asks for none.
        List<LoginUser> users = findUsers("zw_xiaoming01");
        assertEquals(1, users.size());
        assertFalse(users.get(0).nickName.isEmpty());
    }

    @Test
    public void registerChecks() {
        USRegisterActivity register = Robolectric.buildActivity(USRegisterActivity.class).setup().get();
        submit(register, "xiaoming01", "abc123", "abc123");
        assertEquals("请先勾选同意隐私政策和用户协议!", lastToast());

        register.findViewById(R.id.tvUserRegister).performClick();
        // Checks in order: empty field, account under 6 characters, password under 6, then the two
        // passwords differing; each call overwrites the last toast.
        submit(register, "", "abc123", "abc123");
        assertEquals("账号密码不能为空噢!", lastToast());
        submit(register, "xiao", "abc123", "abc123");
        assertEquals("账号至少6位!", lastToast());
        submit(register, "xiaoming01", "abc", "abc");
        assertEquals("密码至少6位!", lastToast());
        submit(register, "xiaoming01", "abc123", "abc124");
        assertEquals("两次输入的密码不一致!", lastToast());
        // None of the refused submits reached the cloud.
        assertEquals(0, findUsers("zw_xiaoming01").size());

        // After this refused signup the cloud holds exactly one "zw_linxi2019" record, so the name
        // was already taken; the server refuses it and the screen stays open.
        submit(register, "linxi2019", "abc123", "abc123");
        assertEquals("注册失败,账号有可能被占用！", lastToast());
        assertFalse(register.isFinishing());
        assertEquals(1, findUsers("zw_linxi2019").size());
    }

    /**
     * Fills account, password and repeated password, clicks submit and idles so the resulting
     * toast is set.
     */
    private static void submit(USRegisterActivity register, String account, String password, String again) {
        ((EditText) register.findViewById(R.id.etAccount)).setText(account);
        ((EditText) register.findViewById(R.id.etPassword)).setText(password);
        ((EditText) register.findViewById(R.id.etPasswordAgain)).setText(again);
        register.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    /**
     * Returns the records whose username equals the argument, read after idle() has run the query
     * callback that fills the list.
     */
    static List<LoginUser> findUsers(String username) {
        final List<LoginUser> found = new ArrayList<>();
        BmobQuery<LoginUser> query = new BmobQuery<>();
        query.addWhereEqualTo("username", username);
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }
}
