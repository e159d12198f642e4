/*
 * Tests account deletion, reached from settings through the account manage screen. A confirmed
 * delete removes the user, logs out, closes both screens and opens login. A failed request keeps
 * the account and shows a failure alert. With no logged-in user, or while the user has works
 * published, the delete is refused, and a paying VIP first sees a warning before the same refusal.
 */
package company.szkj.usersystem;

import static company.szkj.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.ZWOtherArticle;

/** J26 deleting the account from settings, and the refusals before it. */
@RunWith(RobolectricTestRunner.class)
public class USAccountDeleteTest {

    /**
     * This is the refusal shown while the user still has published works.
     */
    private static final String WORKS_TIP = "尊敬的用户你在我们平台上还有很多作品正在被其他小伙伴浏览，如果需要注销请先删除作品或者联系客服处理！";

    @Before
    public void setUp() {
        TestSupport.startCloud();
    }

    @Test
    public void deleteAccountFromSettings() {
        TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
        USSettingActivity settings = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        // The settings button only starts the manage screen, so the intent it started is used to
        // build that screen.
        settings.findViewById(R.id.tvAccountOut).performClick();
        Intent toManage = shadowOf(settings).getNextStartedActivity();
        USAccountManageActivity manage = Robolectric.buildActivity(USAccountManageActivity.class, toManage).setup().get();
        assertEquals("zw_xiaoming01", ((TextView) manage.findViewById(R.id.tvAccountNumber)).getText().toString());

        manage.findViewById(R.id.tvAccountOut).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion needs the confirm alert's positive button; the success message then comes in a
        // platform dialog whose OK finishes the flow.
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("确定要注销删除这个账号吗"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("注销成功，你的账号相关数据已清除！", ((TextView) done.findViewById(R.id.platform_dialog_message)).getText().toString());
        done.findViewById(R.id.okView).performClick();
        idle();

        // After OK the user is gone from the store and logged out, both screens are finishing, and
        // the login screen is started.
        assertEquals(0, USRegisterTest.findUsers("zw_xiaoming01").size());
        assertNull(ApplicationLL.instance.getLoginUser());
        assertTrue(manage.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(USLoginActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedDeleteKeepsTheAccountAndSaysSo() {
        TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
        USAccountManageActivity manage = Robolectric.buildActivity(USAccountManageActivity.class).setup().get();
        manage.findViewById(R.id.tvAccountOut).performClick();
        idle();
        // The network is switched off after the confirm alert is shown, so only the delete request
        // meets the outage.
        TestSupport.network(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("注销失败，请稍后再试!", latestAlert());
        assertEquals("zw_xiaoming01", ApplicationLL.instance.getLoginUser().getUsername());
        assertFalse(manage.isFinishing());
        TestSupport.network(true);
        // Once the network is back, the query shows the user still exists.
        assertEquals(1, USRegisterTest.findUsers("zw_xiaoming01").size());
    }

    @Test
    public void refusedWithoutUserOrWhileWorksArePublished() {
        // With no one logged in, the delete is refused with an alert before any confirm.
        USAccountManageActivity manage = Robolectric.buildActivity(USAccountManageActivity.class).setup().get();
        manage.findViewById(R.id.tvAccountOut).performClick();
        idle();
        assertEquals("账号登录信息有误，请稍后再试!", latestAlert());

        LoginUser user = TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
        ZWOtherArticle work = new ZWOtherArticle();
        work.name = "我的作文";
        work.userID = user.getObjectId();
        // A stored work with systemType 2 owned by this user is what triggers the refusal. The
        // empty listener ignores the save result, and idle lets the save finish.
        work.systemType = 2;
        work.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
        // A new manage screen is built so it sees the user logged in after signup.
        manage = Robolectric.buildActivity(USAccountManageActivity.class).setup().get();
        manage.findViewById(R.id.tvAccountOut).performClick();
        idle();
        assertEquals(WORKS_TIP, latestAlert());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();

        // A paying VIP is warned first, then meets the same refusal.
        user.isVip = true;
        // The VIP fields are set only on the local user object the test holds.
        user.spentMoney = 20;
        manage.findViewById(R.id.tvAccountOut).performClick();
        idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.platform_dialog_message)).getText().toString().startsWith("你是尊贵的VIP用户"));
        warning.findViewById(R.id.okView).performClick();
        idle();
        // assertNotSame proves that OK on the VIP warning showed a new refusal alert, not the
        // earlier one.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(WORKS_TIP, latestAlert());
        // Neither refusal removed the user.
        assertEquals(1, USRegisterTest.findUsers("zw_xiaoming01").size());
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
