/*
 * Checks SelectedCenterBgActivity, where the user picks the profile background. setUp signs a
 * fresh user up with bg_center0 and makes it the login. Each test then sets the user's VIP flag or
 * gold (integral), saves it and opens the screen. Cells are found by their visible name, their
 * frame colour marks the current background, and a pick is a tap on the cell's image followed by
 * idle(). Results are checked on screen and on the stored user read through
 * TestSupport.storedUser; the MeSteps helpers read dialogs and the activities the screen starts.
 */
package company.szkj.composition.ui.head;

import company.szkj.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.ui.me.MeSteps;
import company.szkj.composition.ui.usercenter.UserCenterActivity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;

/**
 * J51 choose the profile background: after another background, the first entry "默认主题"
 * (empty imageRName) can be chosen again, and the empty name is saved; the grid marks the current
 * one; a VIP background is free for a VIP, costs 100 gold from a non-VIP with more than 100, else
 * the pay prompt shows; the preview opens the own page showing the chosen background.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterBgDefaultTest {

    /**
     * The user signed up in setUp; its object id finds the stored copy.
     */
    private LoginUser user;

    @Before
    public void setUp() {
        ApplicationLL.instance.initCloudData();
        // signUp reports through a listener, which can't assign a local, so it writes into a
        // one-slot array that is read after idle().
        final LoginUser[] signedUp = new LoginUser[1];
        LoginUser newUser = new LoginUser();
        newUser.setUsername("zw_bgtest");
        newUser.setPassword("123456");
        newUser.centerBgRName = "bg_center0";
        newUser.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
                signedUp[0] = loginUser;
            }
        });
        idle();
        user = signedUp[0];
        assertNotNull(user);
        assertEquals("bg_center0", user.centerBgRName);
        // The signed-up user becomes the app's login user for the screens built below.
        ApplicationLL.instance.setLoginUser(user);
    }

    @Test
    public void defaultThemeCanBeChosenAgain() {
        SelectedCenterBgActivity activity = Robolectric.buildActivity(SelectedCenterBgActivity.class).setup().get();
        idle();
        CenterBgImageInfo defaultTheme = new CenterBgImageInfo();
        defaultTheme.name = "默认主题";
        defaultTheme.isVip = false;
        defaultTheme.imageRName = "";
        // Calls the update directly with an entry like the grid's default one, whose imageRName is
        // empty, instead of tapping a cell.
        activity.updateUserCenterBg(defaultTheme);
        idle();

        // The empty name is kept as is, in the login user and in the stored user.
        assertEquals("", ApplicationLL.instance.getLoginUser().centerBgRName);
        assertEquals("更新个人中心背景皮肤成功!", ShadowToast.getTextOfLatestToast());
        // A successful update finishes the screen.
        assertTrue(activity.isFinishing());
        assertEquals("", TestSupport.storedUser(user.getObjectId()).centerBgRName);
    }

    @Test
    public void nonVipPaysHundredGoldWhileItHasMoreElseIsAskedToPay() {
        // 200 gold is more than the 100 a non-VIP pays.
        user.integral = 200;
        TestSupport.saveUser(user);
        SelectedCenterBgActivity activity = open();
        assertEquals("更换主页背景", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The grid's adapter has 12 items.
        assertEquals(11 + 1, ((PtrRecyclerView) activity.findViewById(R.id.ptrRecyclerView))
                .getRefreshableView().getAdapter().getItemCount());
        // The current background, bg_center0 from setUp, is the cell named 积极向上前进 and is framed
        // deep orange; 默认主题 gets white_f5.
        assertEquals(color(R.color.material_deep_orange), frame(activity, "积极向上前进"));
        assertEquals(color(R.color.white_f5), frame(activity, "默认主题"));
        pick(activity, "诱人草莓");
        assertEquals("更新个人中心背景皮肤成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The pick is stored as bg_center3, and 100 of the 200 gold is taken, leaving 100.
        assertEquals("bg_center3", TestSupport.storedUser(user.getObjectId()).centerBgRName);
        assertEquals(100, TestSupport.storedUser(user.getObjectId()).integral, 0);

        // With exactly 100 gold, not more than 100, this pick gets the VIP dialog and the screen
        // stays open.
        activity = open();
        pick(activity, "浪漫铁塔");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.vip_spent_tip), MeSteps.dialogMessage());
        assertEquals(activity.getString(R.string.vip_center_bg_tip),
                ((TextView) MeSteps.dialog().findViewById(R.id.platform_dialog_title)).getText().toString());
        MeSteps.answer(R.id.okView);
        // okView leads to PayToVipActivity, and the stored background and gold are unchanged.
        assertEquals(PayToVipActivity.class.getName(), MeSteps.nextStartedClass());
        assertEquals("bg_center3", TestSupport.storedUser(user.getObjectId()).centerBgRName);
        assertEquals(100, TestSupport.storedUser(user.getObjectId()).integral, 0);
        // A press on tvRight then starts no activity.
        activity.findViewById(R.id.tvRight).performClick();
        assertNull(MeSteps.nextStarted());
    }

    @Test
    public void vipPicksFreeAndPreviewsItOnTheOwnPage() throws InterruptedException {
        user.isVip = true;
        TestSupport.saveUser(user);
        // The VIP's pick is stored, and the gold stays at 0.
        pick(open(), "豪车生活");
        assertEquals("bg_center5", TestSupport.storedUser(user.getObjectId()).centerBgRName);
        assertEquals(0, TestSupport.storedUser(user.getObjectId()).integral, 0);

        SelectedCenterBgActivity activity = open();
        // The new pick is the framed cell, and tvRight offers the preview.
        assertEquals(color(R.color.material_deep_orange), frame(activity, "豪车生活"));
        assertEquals("预览中心", ((TextView) activity.findViewById(R.id.tvRight)).getText().toString());
        activity.findViewById(R.id.tvRight).performClick();
        Intent preview = MeSteps.nextStarted();
        assertEquals(UserCenterActivity.class.getName(), preview.getComponent().getClassName());
        // Builds the user's own page from the preview intent.
        Activity page = Robolectric.buildActivity(UserCenterActivity.class, preview).setup().get();
        ImageView top = page.findViewById(R.id.ivUserCenterTop);
        // The top image arrives late, so the loop sleeps and idles for up to about 2 seconds (200
        // × 10 ms) until a drawable is set.
        for (int i = 0; i < 200 && top.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // Compares the pixel at (1, 1) with the same pixel of bg_center5, and checks that it
        // differs from the default top image.
        int shown = ((BitmapDrawable) top.getDrawable()).getBitmap().getPixel(1, 1);
        assertEquals(pixel(R.drawable.bg_center5), shown);
        assertNotEquals(pixel(R.drawable.default_center_top), shown);
    }

    private SelectedCenterBgActivity open() {
        SelectedCenterBgActivity activity = Robolectric.buildActivity(SelectedCenterBgActivity.class).setup().get();
        MeSteps.show();
        return activity;
    }

    /** The framed cell (item_iv_layout) of the background named name. */
    private static View cell(Activity activity, String name) {
        // The name's TextView sits inside the framed cell, so its parent is the cell.
        return (View) MeSteps.withText(activity.getWindow().getDecorView(), name).getParent();
    }

    private static int frame(Activity activity, String name) {
        // The frame is the cell's background, a ColorDrawable whose colour tells the current cell
        // apart.
        return ((ColorDrawable) cell(activity, name).getBackground()).getColor();
    }

    private static void pick(Activity activity, String name) {
        // The tap goes to the cell's image, ivItemCenterBg, not to its name.
        cell(activity, name).findViewById(R.id.ivItemCenterBg).performClick();
        idle();
    }

    private static int pixel(int drawable) {
        // Decodes the drawable resource and reads its pixel at (1, 1) for the comparison.
        return BitmapFactory.decodeResource(ApplicationLL.getContext().getResources(), drawable).getPixel(1, 1);
    }

    private static int color(int id) {
        return ApplicationLL.getContext().getResources().getColor(id);
    }

    private static void idle() {
        // idle() runs only the main-looper work already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
