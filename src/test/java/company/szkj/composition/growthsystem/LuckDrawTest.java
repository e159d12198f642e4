/*
 * Tests the daily card draw and the gold-for-VIP exchange against a freshly started cloud store
 * with a new user. The first test reaches the draw from the task centre and flips one card,
 * checking the points shown in the dialog, the stored user row and the on-screen total. It then
 * checks that a second flip, and a new draw screen the same day, are refused, and that the task
 * centre shows itself as signed after resuming. The second test gives the user 600 points,
 * exchanges 500, and checks the VIP icon, the stored row and the single order written.
 */
package company.szkj.composition.growthsystem;

import static company.szkj.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.entity.OrderInfo;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USTaskRewardActivity;

/** J44 the daily card draw, reached from the task centre's 去签到, and J38 exchanging 500 gold for a VIP month there. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest {

    private LoginUser user;

    /**
     * Each test starts a fresh store seeded from its defaults and signs up a new user, so points
     * and orders from one test never reach the other.
     */
    @Before
    public void setUp() {
        TestSupport.startCloud();
        user = TestSupport.signUpAndLogin("zw_drawtest", "123456");
    }

    @Test
    public void cardFlipsOnceADayAndGoldRises() {
        // The controller is kept so the task centre can be paused and resumed later, making it
        // re-read the sign state.
        ActivityController<USTaskRewardActivity> tasks = Robolectric.buildActivity(USTaskRewardActivity.class).setup();
        idle();
        tasks.get().findViewById(R.id.tvTaskSign).performClick();
        Intent toDraw = shadowOf(tasks.get()).getNextStartedActivity();
        LuckDrawActivity draw = Robolectric.buildActivity(LuckDrawActivity.class, toDraw).setup().get();
        idle();
        // A new user has 0 points, shown as a float: "0.0".
        assertEquals("我的积分:0.0", text(draw, R.id.tvMineInteger));
        assertEquals(draw.getString(R.string.luck_draw_card_luck_title), text(draw, R.id.tvTodaySign));

        card(draw, 4).performClick();
        // Advances the main-looper clock two seconds so the flip's delayed work, which awards the
        // points and shows the dialog, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Captures the card name and the awarded points from the dialog text.
        Matcher got = Pattern.compile("恭喜翻到(.+)卡片，获得(\\d+)积分！").matcher(dialogMessage());
        assertTrue(dialogMessage(), got.matches());
        int gold = Integer.parseInt(got.group(2));
        // The award must be even and between 2 and 12, that is one of 2, 4, 6, 8, 10 or 12.
        assertTrue(gold >= 2 && gold <= 12 && gold % 2 == 0);
        // The stored integral must equal the award exactly, with a delta of 0.
        assertEquals(gold, TestSupport.storedUser(user.getObjectId()).integral, 0);
        // The cast to float makes 6 render as "6.0", matching the screen's float formatting.
        assertEquals("我的积分:" + (float) gold, text(draw, R.id.tvMineInteger));
        assertEquals(draw.getString(R.string.luck_draw_card_sign_title), text(draw, R.id.tvTodaySign));

        // a second card, and a new visit the same day, are refused
        card(draw, 0).performClick();
        // A second card on the same screen is refused at once with the already-signed text in a
        // dialog.
        assertEquals(draw.getString(R.string.luck_draw_card_sign_title), dialogMessage());
        // A new instance built from the same intent must learn the sign state from what was
        // stored, not from the first screen.
        LuckDrawActivity again = Robolectric.buildActivity(LuckDrawActivity.class, toDraw).setup().get();
        idle();
        assertEquals(draw.getString(R.string.luck_draw_card_sign_title), text(again, R.id.tvTodaySign));
        card(again, 8).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(draw.getString(R.string.luck_draw_card_sign_title), dialogMessage());
        // The refused flip must not change the stored points.
        assertEquals(gold, TestSupport.storedUser(user.getObjectId()).integral, 0);

        // After pause and resume, the sign button reads 已签到 and is disabled.
        tasks.pause().resume();
        assertEquals("已签到", text(tasks.get(), R.id.tvTaskSign));
        assertFalse(tasks.get().findViewById(R.id.tvTaskSign).isEnabled());
    }

    @Test
    public void exchangeMakesVipWithAMonthOrder() {
        // 600 points is enough for the 500-point exchange and leaves 100.
        user.integral = 600;
        TestSupport.saveUser(user);
        LuckDrawActivity draw = Robolectric.buildActivity(LuckDrawActivity.class).setup().get();
        idle();
        draw.findViewById(R.id.tvSureExchange).performClick();
        idle();

        assertEquals(draw.getString(R.string.vip_exchange_success_tip), dialogMessage());
        ImageView vipIcon = draw.findViewById(R.id.mine_user_vip);
        assertEquals(R.drawable.icon_vip, shadowOf(vipIcon.getDrawable()).getCreatedFromResId());
        assertTrue(TestSupport.storedUser(user.getObjectId()).isVip);
        // 600 − 500 = 100 points remain in the stored row.
        assertEquals(100, TestSupport.storedUser(user.getObjectId()).integral, 0);
        final List<OrderInfo> orders = new ArrayList<>();
        BmobQuery<OrderInfo> query = new BmobQuery<>();
        // Orders are found by the imei column, which holds the user's objectId.
        query.addWhereEqualTo("imei", user.getObjectId());
        query.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                orders.addAll(list);
            }
        });
        idle();
        assertEquals(1, orders.size());
        OrderInfo order = orders.get(0);
        assertEquals("金币兑换月卡", order.descript);
        assertEquals("成功兑换", order.orderStatus);
        // The exchange writes exactly one order: a 31-day month valued at 8.
        assertEquals(31, order.buyVipDay);
        assertEquals(8, order.money, 0);
    }

    /** The card at the index (0-8) of the 3x3 grid. */
    private static View card(LuckDrawActivity draw, int index) {
        // Rows hold three cards each: index / 3 picks the row and index % 3 the column. For
        // example, 4 is row 1, column 1 (the centre), and 8 is row 2, column 2.
        ViewGroup rows = draw.findViewById(R.id.lLCardLayout);
        return ((ViewGroup) rows.getChildAt(index / 3)).getChildAt(index % 3).findViewById(R.id.card_main_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the message of the most recently shown AlertDialog, so each check sees the latest
        // dialog only.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

}
