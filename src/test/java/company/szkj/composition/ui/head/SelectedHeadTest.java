/*
 * Drives the avatar chooser against the test cloud with a logged-in user whose VIP flag and gold
 * are set up per test, then checks the grid's frames and badges, the toast, whether the screen
 * closes and what the stored user holds afterwards. Each pick clicks the picture inside a cell
 * found by its visible label, then idles so the cloud update finishes before the assertions run.
 * open() must run before any cell lookup, since it builds a fresh activity and lets the grid lay
 * out its rows.
 */
package company.szkj.composition.ui.head;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.ui.me.MeSteps;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;

/**
 * J50 choosing an avatar: the grid marks the current one; the free one; a VIP one free for a VIP,
 * for 50 gold from a non-VIP with more than 50, else the pay prompt. The grid's pictures are loaded
 * through a proxy on this machine that refuses, so no test reaches the hosts the list names.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedHeadTest {

    private static final String LYZQ = "http://www.app-host.example/images/CommonHeadImage/lyzq.jpg";
    private static final String MMG = "http://www.app-host.example/images/CommonHeadImage/mmg.jpg";

    private LoginUser user;
    private SelectedHeadActivity activity;

    @Before
    public void setUp() {
        // These are JVM-wide system properties, so setUp sets them and tearDown clears them;
        // otherwise later tests in the same process would keep the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        TestSupport.startCloud();
        // startCloud runs first because the sign-up and every later stored-user read go to that
        // cloud.
        user = TestSupport.signUpAndLogin("zw_headtest", "123456");
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void vipPicksAVipAvatarFree() {
        user.isVip = true;
        // The assignment above changes only the in-memory object; saveUser stores it so the
        // activity opened next sees the VIP flag.
        TestSupport.saveUser(user);
        open();
        assertEquals("更换头像", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(13 + 1, ((PtrRecyclerView) activity.findViewById(R.id.ptrRecyclerView))
                .getRefreshableView().getAdapter().getItemCount());
        // The test never sets a head image, so the default avatar carries the highlighted frame
        // and the other cells carry the plain one.
        assertEquals(color(R.color.material_bule), frame("默认头像"));
        assertEquals(color(R.color.white_f5), frame("落叶知秋"));
        assertEquals(View.VISIBLE, cell("落叶知秋").findViewById(R.id.flag_vip).getVisibility());
        assertEquals(View.INVISIBLE, cell("默认头像").findViewById(R.id.flag_vip).getVisibility());

        pick("落叶知秋");
        assertEquals("更新头像成功!", TestSupport.lastToast());
        assertTrue(activity.isFinishing());
        LoginUser stored = TestSupport.storedUser(user.getObjectId());
        assertEquals(LYZQ, stored.headImageUrl);
        // The zero delta demands exact equality: a VIP pick must leave gold at the account's
        // starting 0.
        assertEquals(0, stored.integral, 0);
    }

    @Test
    public void nonVipPaysFiftyGoldWhileItHasMoreElseIsAskedToPay() {
        user.integral = 100;
        user.headImageUrl = LYZQ;
        TestSupport.saveUser(user);
        open();
        // The frame follows the stored head image: with the leaf picture saved above, that cell is
        // highlighted instead of the default.
        assertEquals(color(R.color.material_bule), frame("落叶知秋"));
        assertEquals(color(R.color.white_f5), frame("默认头像"));
        // Worked case: gold 100 is more than 50, so the pick is charged and 100 − 50 = 50 remains.
        pick("萌萌骨");
        assertEquals("更新头像成功!", TestSupport.lastToast());
        assertTrue(activity.isFinishing());
        assertEquals(MMG, TestSupport.storedUser(user.getObjectId()).headImageUrl);
        assertEquals(50, TestSupport.storedUser(user.getObjectId()).integral, 0);

        // The previous activity is finishing, so a new one is built for the next pick.
        open();
        // Gold is now 50, which is not more than 50, so instead of charging, the pick shows the
        // pay prompt and the screen stays open.
        pick("闲云野鹤");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.vip_spent_tip), MeSteps.dialogMessage());
        assertEquals(activity.getString(R.string.vip_head_tip),
                ((TextView) MeSteps.dialog().findViewById(R.id.platform_dialog_title)).getText().toString());
        // Accepting the prompt starts the VIP purchase screen; the stored avatar and gold below
        // show that the refused pick changed nothing.
        MeSteps.answer(R.id.okView);
        assertEquals(PayToVipActivity.class.getName(), MeSteps.nextStartedClass());
        LoginUser stored = TestSupport.storedUser(user.getObjectId());
        assertEquals(MMG, stored.headImageUrl);
        assertEquals(50, stored.integral, 0);

        // The same still-open activity is reused; the default avatar costs nothing, stores an
        // empty URL and leaves gold at 50.
        pick("默认头像");
        assertEquals("更新头像成功!", TestSupport.lastToast());
        stored = TestSupport.storedUser(user.getObjectId());
        assertEquals("", stored.headImageUrl);
        assertEquals(50, stored.integral, 0);
    }

    private void open() {
        activity = Robolectric.buildActivity(SelectedHeadActivity.class).setup().get();
        // Without this idle the grid has no laid-out rows, and withText, which matches only shown
        // views, would find nothing.
        MeSteps.show();
    }

    /** The framed cell (item_iv_layout) of the avatar named name. */
    private View cell(String name) {
        // Climbs from the label to its parent, the framed cell; if no shown label matches,
        // withText gives null and this call throws.
        return (View) MeSteps.withText(activity.getWindow().getDecorView(), name).getParent();
    }

    private int frame(String name) {
        // Throws ClassCastException if the cell's background is not a plain colour drawable.
        return ((ColorDrawable) cell(name).getBackground()).getColor();
    }

    private void pick(String name) {
        // The click goes to the picture, not the label; idle lets the resulting cloud save and
        // toast complete.
        cell(name).findViewById(R.id.item_iv_image).performClick();
        TestSupport.idle();
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }
}
