/*
 * Checks the 技巧 tab and its skill detail screen. It covers a non-VIP user, a logged-out user, a
 * VIP user and a non-VIP skill. Each test hosts StudySeaFragment, taps the first skill card, and
 * captures the intent that would start StudySeaDetailActivity. It then builds the detail screen
 * from that intent, or from a changed copy of it, through open(). The checks cover the shown text,
 * the FLAG_SECURE window flag, the upsell dialog, and which activity each button starts next.
 */
package company.szkj.composition.ui.studysea;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.entity.ZWWriteSkill;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;

/**
 * J16 the 技巧 tab: cards of ZWWriteSkill, most liked first; a tapped card opens its detail; a VIP
 * skill shows a non-VIP the placeholder, a secure window, the upsell and the pay entry (behind the
 * login gate), a VIP the text; other skills show their text to everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class StudySeaTest {

    /** LDialog keeps its last dialog in a static field: one left by an earlier test is dropped. */
    @Before
    public void dropDialogsOfEarlierTests() {
        // An IllegalStateException from closing is ignored, so this setup never fails a test.
        try {
            LDialog.closeLDialog();
        } catch (IllegalStateException ignored) {
        }
    }

    @Test
    public void cardOpensItsSkillAndVipSkillAsksNonVipToPay() {
        TestSupport.startCloud();
        // Logged in but not VIP.
        TestSupport.signUpAndLogin("zw_skilltest", "123456");
        StudySeaFragment tab = TestSupport.host(new StudySeaFragment());
        // findViewById returns the first card, which the tests expect to be the VIP skill.
        tab.getView().findViewById(R.id.aspectRatioCardView).performClick();
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(StudySeaDetailActivity.class.getName(), intent.getComponent().getClassName());

        Activity detail = open(intent);
        assertEquals("高分作文的结尾秘诀", text(detail, R.id.tvArticleCategoryTitle));
        // A non-VIP user sees the vip_success_ex_tip placeholder in place of the content, and the
        // window is marked FLAG_SECURE.
        assertEquals(detail.getString(R.string.vip_success_ex_tip), text(detail, R.id.tvArticleCategoryContent));
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Dialog upsell = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.vip_success_ex_tip), ((TextView) upsell.findViewById(R.id.platform_dialog_message)).getText().toString());
        // Both the upsell's OK and the buy button lead to the pay screen.
        upsell.findViewById(R.id.okView).performClick();
        assertEquals(PayToVipActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.tvBuyVip).performClick();
        assertEquals(PayToVipActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipSkillNeedsLoginAndVipOtherSkillsAreOpen() {
        TestSupport.startCloud();
        // No user is logged in for the first part of this test.
        StudySeaFragment tab = TestSupport.host(new StudySeaFragment());
        tab.getView().findViewById(R.id.aspectRatioCardView).performClick();
        Intent vipSkill = shadowOf(tab.getActivity()).getNextStartedActivity();
        Activity detail = open(vipSkill);
        // Opening a VIP skill while logged out toasts and starts the login screen at once.
        assertEquals("使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)", lastToast());
        assertEquals(USLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvBuyVip).getVisibility());
        // The buy button is visible but leads to login, not to payment, while logged out.
        detail.findViewById(R.id.tvBuyVip).performClick();
        assertEquals(USLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ZWWriteSkill openSkill = (ZWWriteSkill) vipSkill.getSerializableExtra(StudySeaDetailActivity.WRITING_SKILLS_INFO);
        // Setting type to 1 makes the same skill an open one: its content shows and the buy button
        // is hidden.
        openSkill.type = 1;
        detail = open(new Intent(vipSkill).putExtra(StudySeaDetailActivity.WRITING_SKILLS_INFO, openSkill));
        assertEquals(openSkill.content, text(detail, R.id.tvArticleCategoryContent));
        assertEquals(View.GONE, detail.findViewById(R.id.tvBuyVip).getVisibility());

        LoginUser user = TestSupport.signUpAndLogin("zw_skillvip", "123456");
        user.isVip = true;
        // Marks the new user VIP in the cloud; the assertNull inside the callback runs during the
        // idle below.
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                assertNull(e);
            }
        });
        idle();
        detail = open(vipSkill);
        ZWWriteSkill skill = (ZWWriteSkill) vipSkill.getSerializableExtra(StudySeaDetailActivity.WRITING_SKILLS_INFO);
        // A VIP user sees the real content of the VIP skill, no buy button, and no FLAG_SECURE
        // flag.
        assertEquals(skill.content, text(detail, R.id.tvArticleCategoryContent));
        assertEquals(View.GONE, detail.findViewById(R.id.tvBuyVip).getVisibility());
        assertEquals(0, detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(StudySeaDetailActivity.class, intent).setup().get();
        // Runs the detail screen's queued loads and dialogs before the caller asserts.
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
