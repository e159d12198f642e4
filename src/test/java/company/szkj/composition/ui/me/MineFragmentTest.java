/*
 * Hosts MineFragment through TestSupport, with the test cloud started first, and checks it both
 * logged out and logged in: which areas show, the profile numbers, where each row leads, and the
 * nickname rules. Every click idles, so started screens, toasts and dialogs are in place before
 * the checks. nextStartedClass takes one started screen off the record per check, so each click
 * pairs with one check. The nickname tests type into the app's input dialog through enterNickname
 * and read its result message, a toast or an AlertDialog.
 */
package company.szkj.composition.ui.me;

import static company.szkj.composition.ui.me.MeSteps.nextStartedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.ui.head.SelectedCenterBgActivity;
import company.szkj.composition.ui.head.SelectedHeadActivity;
import company.szkj.composition.ui.toplist.PayTopListActivity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.USSettingActivity;

/**
 * J30 the 我的 tab (hosted directly, as it begins behind MainActivity's signing check) and J31
 * changing the nickname from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private View root;

    @Before
    public void setUp() {
        TestSupport.startCloud();
    }

    @Test
    public void loggedOutShowsTheLoginAreaAndEveryRowAsksForLogin() {
        root = TestSupport.host(new MineFragment()).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llUSLoginArea).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llVipUpdate).getVisibility());

        // Each of these seven rows must show the login tip and start the login screen;
        // ShadowAlertDialog is reset for every row, so assertNull proves that row raised no alert.
        for (int row : new int[]{R.id.llUSLoginArea, R.id.mine_click_to_edit_imageview, R.id.tv_mine_nickname,
                R.id.tv_mine_sentence, R.id.tv_mine_draft, R.id.tvSetCenterBg, R.id.mine_integral_layout}) {
            ShadowAlertDialog.reset();
            click(row);
            assertEquals(MeSteps.LOGIN_TIP, TestSupport.lastToast());
            assertEquals(USLoginActivity.class.getName(), nextStartedClass());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // Settings opens without login.
        click(R.id.tvSetting);
        assertEquals(USSettingActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void loggedInShowsTheProfileAndEachRowOpensItsScreen() throws InterruptedException {
        LoginUser user = TestSupport.signUpAndLogin("zw_minetest", "123456");
        user.nickName = "小作家";
        // These fields are saved before hosting, so the fragment shows them when its view is
        // built.
        user.useCounts = 5;
        user.experience = 10;
        user.integral = 60;
        user.spentMoney = 2;
        TestSupport.saveUser(user);
        MineFragment mine = TestSupport.host(new MineFragment());
        root = mine.getView();

        assertEquals(View.GONE, root.findViewById(R.id.llUSLoginArea).getVisibility());
        assertEquals("小作家", text(R.id.mine_user_name));
        assertEquals("5", text(R.id.mine_login_count));
        // The fragment computes the shown share and growth counts, 15 and 31; neither is copied
        // from a single field set above.
        assertEquals("15", text(R.id.mine_share_count));
        assertEquals("60", text(R.id.mine_integral));
        assertEquals("31", text(R.id.mine_grow_count));
        assertEquals("Lv2 笔耕学徒", text(R.id.mine_user_level));
        assertEquals(View.VISIBLE, root.findViewById(R.id.llVipUpdate).getVisibility());
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.icon_vip_no, vipIcon());
        assertTrue(MeSteps.pictureLoaded(root.findViewById(R.id.mine_click_to_edit_imageview)));

        // Parallel arrays: row i must start screens[i], and both VIP entries lead to the same
        // purchase screen.
        int[] rows = {R.id.mine_click_to_edit_imageview, R.id.tvSetCenterBg, R.id.tv_mine_sentence, R.id.tv_mine_draft,
                R.id.tvMineRankList, R.id.llVipUpdate, R.id.llUserVipLevel};
        Class<?>[] screens = {SelectedHeadActivity.class, SelectedCenterBgActivity.class, MyCollectActivity.class,
                MyWriteWordActivity.class, PayTopListActivity.class, PayToVipActivity.class, PayToVipActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(screens[i].getName(), nextStartedClass());
        }
        // The integral and growth rows explain themselves in an alert instead of starting a
        // screen.
        click(R.id.mine_integral_layout);
        assertEquals(root.getResources().getString(R.string.reward_score_tip_local), alertMessage());
        click(R.id.mine_grow_layout);
        assertEquals(root.getResources().getString(R.string.grow_score_tip_local), alertMessage());

        user.isVip = true;
        TestSupport.saveUser(user);
        // refreshSign runs on the fragment already hosted, so the VIP icon and the hidden upgrade
        // row come from the newly stored user without hosting again.
        mine.refreshSign();
        assertEquals(R.drawable.icon_vip, vipIcon());
        assertEquals(View.GONE, root.findViewById(R.id.llVipUpdate).getVisibility());
    }

    @Test
    public void nicknameChangesOnceADay() {
        LoginUser user = TestSupport.signUpAndLogin("zw_nicktest", "123456");
        root = TestSupport.host(new MineFragment()).getView();

        // The first change succeeds: the label, the dialog message and the stored nickname all
        // update.
        enterNickname("新的昵称");
        assertEquals("新的昵称", text(R.id.mine_user_name));
        assertEquals(root.getResources().getString(R.string.update_success), MeSteps.dialogMessage());
        assertEquals("新的昵称", TestSupport.storedUser(user.getObjectId()).nickName);

        // A second change on the same day is refused with the limit alert.
        click(R.id.tv_mine_nickname);
        assertEquals(root.getResources().getString(R.string.update_nickname_limit_tip), alertMessage());
    }

    @Test
    public void emptyLongAndForbiddenNicknamesAreRefused() {
        LoginUser user = TestSupport.signUpAndLogin("zw_nickrefused", "123456");
        user.nickName = "旧名字";
        TestSupport.saveUser(user);
        root = TestSupport.host(new MineFragment()).getView();

        // An empty name is ignored, and the old label remains.
        enterNickname("");
        assertEquals("旧名字", text(R.id.mine_user_name));
        // Thirty-one characters (three runs of ten plus one) are refused with the length tip, and
        // the stored and shown name stay unchanged.
        enterNickname("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        assertEquals(root.getResources().getString(R.string.mine_nickname_max_tip), TestSupport.lastToast());
        assertEquals("旧名字", TestSupport.storedUser(user.getObjectId()).nickName);
        assertEquals("旧名字", text(R.id.mine_user_name));

        // A banned user who logs in again gets the forbid alert on tapping the nickname row.
        TestSupport.banAndLoginAgain(user, "123456");
        click(R.id.tv_mine_nickname);
        assertEquals(root.getResources().getString(R.string.composition_content_user_forbid_tip), alertMessage());
    }

    /** Taps 修改昵称, types the name into the input dialog and presses OK. */
    private void enterNickname(String name) {
        click(R.id.tv_mine_nickname);
        ((EditText) MeSteps.dialog().findViewById(R.id.platform_dialog_input)).setText(name);
        MeSteps.answer(R.id.okView);
    }

    private void click(int id) {
        // Idle follows the click so the work it starts completes before the caller checks.
        root.findViewById(id).performClick();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int vipIcon() {
        return shadowOf(((ImageView) root.findViewById(R.id.mine_user_vip)).getDrawable()).getCreatedFromResId();
    }

    private static String alertMessage() {
        // Reads the newest AlertDialog; this throws if none was shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
