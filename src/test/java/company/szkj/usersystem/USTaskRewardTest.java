/*
 * Tests the task centre screen against the test cloud with a fresh "zw_tasktest" user that setUp
 * logs in. The day's task state lives in the "composition" preferences under the
 * UserSystemUtils.TASK_TAG_* keys; tests set them before start() or before a pause and resume of
 * controller, since the screen shows changes only when it resumes. Gold and VIP state live on the
 * stored user record, read back through TestSupport.storedUser and written through save. Helpers
 * check each task's label and enabled state, the five-step progress bar and which chest drawable
 * is shown.
 */
package company.szkj.usersystem;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yljt.platform.utils.SPUtils;
import com.yljt.platform.utils.SizeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.OrderInfo;

/**
 * J45 the task centre (started directly: nothing in the app starts it), J46 share to QQ, J47 rate
 * the app, J48 the WeChat mini program, J49 the two chests, and J38's refusals on this screen.
 */
@RunWith(RobolectricTestRunner.class)
public class USTaskRewardTest {

    /**
     * The user setUp signed up; tests change its integral and isVip and write it back through
     * save.
     */
    private LoginUser user;
    /**
     * Kept so tests can drive the screen's lifecycle (pause, stop, restart, resume) after start.
     */
    private ActivityController<USTaskRewardActivity> controller;
    private USTaskRewardActivity activity;

    @Before
    public void setUp() {
        TestSupport.startCloud();
        user = TestSupport.signUpAndLogin("zw_tasktest", "123456");
    }

    @Test
    public void taskCentreShowsGoldVipStateTasksAndProgress() {
        start();
        // Gold is shown as a float, so 42 reads "42.0".
        assertEquals("0.0", text(R.id.tvTaskMineGold));
        assertEquals("普通用户", text(R.id.tvVipName));
        assertTask(R.id.tvTaskSign, "去签到");
        assertTask(R.id.tvTaskShare, "去分享");
        assertTask(R.id.tvTaskComment, "去好评");
        assertTask(R.id.tvTaskPublish, "去发布");
        assertTask(R.id.tvTaskOpenWxxcx, "去打开");
        assertProgress(0);
        // Chest drawables: us_task_box0 while too few tasks are done, us_task_box1 when it can be
        // opened, us_task_box2 once opened.
        assertEquals(R.drawable.us_task_box0, image(R.id.ivTaskFirstBox));

        // today's sign-in and publish done, the user made VIP by the test
        sp().putBoolean(UserSystemUtils.TASK_TAG_SIGN, true);
        sp().putBoolean(UserSystemUtils.TASK_TAG_PUBLISH, true);
        // Changes to the local user object show only after save writes them to the cloud and the
        // screen resumes.
        user.isVip = true;
        user.integral = 42;
        save(user);
        // Pause then resume makes the screen reload the task flags and the stored user.
        controller.pause().resume();
        assertEquals("42.0", text(R.id.tvTaskMineGold));
        assertEquals("尊贵的Vip用户", text(R.id.tvVipName));
        assertTask(R.id.tvTaskSign, "已签到");
        assertTask(R.id.tvTaskPublish, "已发布");
        assertTask(R.id.tvTaskShare, "去分享");
        // Sign-in and publish are two of the five tasks, so progress is 2.
        assertProgress(2);
    }

    @Test
    public void shareToQqGivesFiveGold() {
        start();
        // The share finishes without leaving the screen; idle runs the reward update, and the 5
        // gold lands on the stored record.
        activity.findViewById(R.id.tvTaskShare).performClick();
        idle();
        assertEquals("分享成功,恭喜你获得奖励:5金币!", lastToast());
        // integral is a float, so it is compared with a delta of 0.
        assertEquals(5, TestSupport.storedUser(user.getObjectId()).integral, 0);
        assertTask(R.id.tvTaskShare, "已分享");
        assertProgress(1);
    }

    @Test
    public void rateGivesTenGoldOnceWhenBackAfterFiveSeconds() {
        start();
        // back from the store page within five seconds: no reward
        rateAndComeBackAfter(2);
        assertEquals(0, TestSupport.storedUser(user.getObjectId()).integral, 0);
        assertTask(R.id.tvTaskComment, "去好评");

        // Six seconds is past the five-second threshold, so this visit gives 10 gold and marks the
        // task done.
        rateAndComeBackAfter(6);
        assertEquals("恭喜你获得奖励:10金币!", lastToast());
        assertEquals(10, TestSupport.storedUser(user.getObjectId()).integral, 0);
        assertTask(R.id.tvTaskComment, "已好评");

        // once ever: another long visit to the store page gives nothing
        rateAndComeBackAfter(6);
        assertEquals(10, TestSupport.storedUser(user.getObjectId()).integral, 0);
    }

    @Test
    public void miniProgramRequestGoesToWeChatAndGivesNoGoldWhenNotSent() {
        start();
        activity.findViewById(R.id.tvTaskOpenWxxcx).performClick();
        idle();
        boolean sent = false;
        // The SDK logs under this tag; a message starting with "sendReq" shows the click handed a
        // request to the SDK.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sent |= item.msg.startsWith("sendReq");
        }
        assertTrue("the WeChat SDK got the request", sent);
        // no WeChat on this host: the SDK sends nothing, so nothing was opened and no gold is given
        assertEquals("打开失败", lastToast());
        assertEquals(0, TestSupport.storedUser(user.getObjectId()).integral, 0);
        assertTask(R.id.tvTaskOpenWxxcx, "去打开");
    }

    @Test
    public void chestsOpenAfterThreeAndFiveTasksOnceEach() {
        // three of the day's tasks done (each has its own test)
        sp().putBoolean(UserSystemUtils.TASK_TAG_SHARE, true);
        sp().putBoolean(UserSystemUtils.TASK_TAG_OPEN_WXXCX, true);
        sp().putBoolean(UserSystemUtils.TASK_TAG_COMMENT, true);
        // Three tasks done: the first chest is ready, the second not yet.
        start();
        assertEquals(R.drawable.us_task_box1, image(R.id.ivTaskFirstBox));
        assertEquals(R.drawable.us_task_box0, image(R.id.ivTaskSecondBox));
        // Clicking the chest that is not ready shows no dialog at all.
        activity.findViewById(R.id.ivTaskSecondBox).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.ivTaskFirstBox).performClick();
        idle();
        // The first chest gives 15 gold, reported in an alert dialog rather than a toast.
        assertEquals("打开成功,恭喜你获得奖励:15金币!", dialogMessage());
        assertEquals(15, TestSupport.storedUser(user.getObjectId()).integral, 0);
        assertEquals(R.drawable.us_task_box2, image(R.id.ivTaskFirstBox));
        // A second tap on the opened chest is refused and gold stays at 15.
        activity.findViewById(R.id.ivTaskFirstBox).performClick();
        idle();
        assertEquals("亲，你已经打开过宝箱了哦!", dialogMessage());
        assertEquals(15, TestSupport.storedUser(user.getObjectId()).integral, 0);

        // With sign-in and publish also done all five tasks count, so after resuming the second
        // chest is ready.
        sp().putBoolean(UserSystemUtils.TASK_TAG_SIGN, true);
        sp().putBoolean(UserSystemUtils.TASK_TAG_PUBLISH, true);
        controller.pause().resume();
        assertEquals(R.drawable.us_task_box1, image(R.id.ivTaskSecondBox));
        activity.findViewById(R.id.ivTaskSecondBox).performClick();
        idle();
        // The second chest gives 18 gold or, by chance, a double 36; gold is 15 + 18 = 33 or 15 +
        // 36 = 51, and the assert accepts either gold matched with its own message.
        float gold = TestSupport.storedUser(user.getObjectId()).integral;
        assertTrue(gold == 33 && "打开成功,恭喜你获得奖励:18金币!".equals(dialogMessage())
                || gold == 51 && "打开成功,恭喜你鸿运当头获得双倍奖励奖励:36金币!".equals(dialogMessage()));
        // Reopening the second chest is refused and the gold read above is unchanged.
        activity.findViewById(R.id.ivTaskSecondBox).performClick();
        idle();
        assertEquals("亲，你已经打开过宝箱了哦!", dialogMessage());
        assertEquals(gold, TestSupport.storedUser(user.getObjectId()).integral, 0);
    }

    @Test
    public void quickReturnFromStoreStopsTheRateTimer() {
        start();
        // Back after one second, under five, so no reward is due from this store visit.
        rateAndComeBackAfter(1);
        // stays on this screen, then leaves for another and comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.pause().resume();
        assertEquals(0, TestSupport.storedUser(user.getObjectId()).integral, 0);
        assertTask(R.id.tvTaskComment, "去好评");
    }

    @Test
    public void chestTappedTwiceBeforeTheServerAnswersGivesOnce() {
        sp().putBoolean(UserSystemUtils.TASK_TAG_SHARE, true);
        sp().putBoolean(UserSystemUtils.TASK_TAG_OPEN_WXXCX, true);
        sp().putBoolean(UserSystemUtils.TASK_TAG_COMMENT, true);
        start();
        // Both taps happen before idle() lets the server answer; only one 15-gold reward reaches
        // the stored user.
        activity.findViewById(R.id.ivTaskFirstBox).performClick();
        activity.findViewById(R.id.ivTaskFirstBox).performClick();
        idle();
        assertEquals(15, TestSupport.storedUser(user.getObjectId()).integral, 0);
    }

    @Test
    public void defaultHeadIsFiftyDpWide() throws Exception {
        start();
        ImageView head = activity.findViewById(R.id.ivMineHead);
        // Polls up to ten seconds of wall time, sleeping 20 ms and idling each pass, since the
        // head image arrives asynchronously and a single idle may not deliver it.
        long deadline = System.currentTimeMillis() + 10000;
        while (head.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull("the default head is loaded", head.getDrawable());
        // The default head's intrinsic width equals 50 dp converted to pixels for this context.
        assertEquals(SizeUtils.dp2px(activity, 50), head.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void exchangeWithoutLoginAsksToLogIn() {
        // Cleared before start so the screen opens with nobody logged in.
        ApplicationLL.instance.setLoginUser(null);
        start();
        activity.findViewById(R.id.tvTaskExchangeVip).performClick();
        idle();
        // Exchanging with nobody logged in starts the login screen.
        assertEquals(USLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangeRefusedWhenShortOfGoldOrAlreadyVip() {
        // With 499 gold the exchange is refused with vip_exchange_failed_tip and the user stays
        // non-VIP.
        user.integral = 499;
        save(user);
        start();
        activity.findViewById(R.id.tvTaskExchangeVip).performClick();
        idle();
        assertEquals(activity.getString(R.string.vip_exchange_failed_tip), dialogMessage());
        assertFalse(TestSupport.storedUser(user.getObjectId()).isVip);

        // With 600 gold but already VIP, the exchange is refused with the has-one tip, gold is
        // unchanged and no order is created.
        user.integral = 600;
        user.isVip = true;
        save(user);
        activity.findViewById(R.id.tvTaskExchangeVip).performClick();
        idle();
        assertEquals(activity.getString(R.string.vip_exchange_has_one_tip), dialogMessage());
        assertEquals(600, TestSupport.storedUser(user.getObjectId()).integral, 0);
        assertEquals(0, orderCount());
    }

    /**
     * Builds the screen through setup and idles so its cloud loads have landed; tests that seed
     * preferences do so before calling this.
     */
    private void start() {
        controller = Robolectric.buildActivity(USTaskRewardActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Taps 去好评, leaves for the store page it asks for and comes back after the given seconds. */
    private void rateAndComeBackAfter(int seconds) {
        activity.findViewById(R.id.tvTaskComment).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent targets this package's market details page.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Pause and stop stand for leaving for the store; the looper clock then advances by the
        // given seconds before restart and resume, and that gap decides the reward.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.restart().resume();
        idle();
    }

    private void assertTask(int id, String label) {
        TextView task = activity.findViewById(id);
        assertEquals(label, task.getText().toString());
        // Labels starting with 去 are tasks still to do and must be enabled; a done label disables
        // its view.
        assertEquals(label.startsWith("去"), task.isEnabled());
    }

    private void assertProgress(int done) {
        ProgressBar bar = activity.findViewById(R.id.pbTaskComplete);
        // The bar counts five daily tasks.
        assertEquals(5, bar.getMax());
        assertEquals(done, bar.getProgress());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Returns the resource id the shown drawable was created from, so chest images are
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no alert dialog has been shown in this test.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static SPUtils sp() {
        // A new SPUtils on each call, on the same "composition" file the screen reads.
        return new SPUtils(ApplicationLL.getContext(), "composition");
    }

    private static void save(LoginUser loginUser) {
        TestSupport.saveUser(loginUser);
    }


    private int orderCount() {
        final List<OrderInfo> found = new ArrayList<>();
        BmobQuery<OrderInfo> query = new BmobQuery<>();
        // Orders are matched by their imei field holding the user's objectId; the count is read
        // after idle() has run the callback.
        query.addWhereEqualTo("imei", user.getObjectId());
        query.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found.size();
    }
}
