/*
 * Checks how the 我的 tab turns the user's OrderInfo rows into a VIP due label, a reminder, or a
 * downgrade with a renewal prompt. Each test starts a fresh cloud with a new signed-up user. It
 * gives that user VIP months through the gold exchange or a paid month card, and ages the orders
 * by rewriting their creation time in the Bmob store. It then hosts MineFragment and reads the due
 * label, the toast, the dialog and the VipDueInfo rows. The helpers drive the real screens and
 * idle the main looper after each step, so callbacks have run before anything is asserted.
 */
package company.szkj.composition.ui.me;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.entity.VipDueInfo;
import company.szkj.composition.growthsystem.LuckDrawActivity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.composition.wxapi.WXPayEntryActivity;
import company.szkj.usersystem.LoginUser;
import payserver.OrderServerStandIn;

/**
 * J37 the VIP due date in the 我的 tab, from the user's OrderInfo rows: the date, the reminder
 * near the end, and past it the downgrade and the renewal prompt, which opens the pay screen.
 * The VIP months come from exchanging gold (J38) and from a paid month card; time passing is
 * played by moving the orders' creation time back in the Bmob stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class MineVipDueTest {

    /**
     * The account signed up in setUp; its objectId is the imei that both OrderInfo and VipDueInfo
     * rows are filtered by.
     */
    private LoginUser user;

    @Before
    public void setUp() {
        // A new cloud and a new account per test, so orders and logs from one test never reach
        // another.
        TestSupport.startCloud();
        user = TestSupport.signUpAndLogin("zw_vipduetest", "123456");
    }

    @Test
    public void dueDateCarriesUnusedDaysOverToARenewal() throws Exception {
        // One 31-day order from the 500-gold exchange.
        exchangeGoldForAMonth();
        ageOrders(20);
        MineFragment mine = TestSupport.host(new MineFragment());
        // With 31 days bought and 20 gone, 11 days are left, and the expected label is 31 - 20 + 1
        // = 12 days from today.
        assertEquals(daysFromToday(31 - 20 + 1) + "到期", dueText(mine));

        renewWithAPaidMonthCard();
        // refreshSign reloads the orders; idle lets the queued query answer before the label is
        // read.
        mine.refreshSign();
        idle();
        // The 11 unused days plus the new 31-day card give 31 - 20 + 31 + 1 = 43 days from today,
        // so the renewal adds to the old end instead of restarting from today.
        assertEquals(daysFromToday(31 - 20 + 31 + 1) + "到期", dueText(mine));
        assertNotEquals("会员快要到期了，为了不影响您的使用请尽快续费!", lastToast());
        // With 42 days left, no reminder toast is expected and no VipDueInfo row is written.
        assertEquals(0, vipDueLogs().size());
    }

    @Test
    public void nearTheEndTheUserIsReminded() throws Exception {
        exchangeGoldForAMonth();
        // After 31 days of a 31-day order the expected date is tomorrow, which is the reminder
        // case.
        ageOrders(31);
        MineFragment mine = TestSupport.host(new MineFragment());

        assertEquals(daysFromToday(1) + "到期", dueText(mine));
        assertEquals("会员快要到期了，为了不影响您的使用请尽快续费!", lastToast());
        List<VipDueInfo> logs = vipDueLogs();
        assertEquals(1, logs.size());
        assertEquals("会员还有1天到期", logs.get(0).descript);
        // The reminder row keeps isCloseVip false, and the stored user is still VIP.
        assertFalse(logs.get(0).isCloseVip);
        assertTrue(TestSupport.storedUser(user.getObjectId()).isVip);
    }

    @Test
    public void pastTheEndTheUserIsNoLongerVipAndIsAskedToRenew() throws Exception {
        exchangeGoldForAMonth();
        // 40 days is 9 days past the end of the 31-day order, so the downgrade path is taken.
        ageOrders(40);
        MineFragment mine = TestSupport.host(new MineFragment());

        assertEquals("已到期，尽快续费", dueText(mine));
        List<VipDueInfo> logs = vipDueLogs();
        assertEquals(1, logs.size());
        assertEquals("会员已到期", logs.get(0).descript);
        assertTrue(logs.get(0).isCloseVip);
        // The downgrade is written back to the stored user, not only to the label.
        assertFalse(TestSupport.storedUser(user.getObjectId()).isVip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("会员已到期，为了不影响您的使用请尽快续费!",
                ((TextView) dialog.findViewById(com.yljt.platform.R.id.platform_dialog_message)).getText().toString());
        // OK on the renewal dialog leads to PayToVipActivity.
        dialog.findViewById(R.id.okView).performClick();
        assertEquals(PayToVipActivity.class.getName(),
                shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // pulled again: an ordinary user, offered the upgrade
        mine.refreshSign();
        idle();
        // Once downgraded, the due label is hidden and the upgrade row is shown instead.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.tvVipDue).getVisibility());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.llVipUpdate).getVisibility());
    }

    @Test
    public void vipWithoutOrdersHasNoEnd() {
        // VIP with no OrderInfo rows at all, so there is no end date to compute.
        user.isVip = true;
        TestSupport.saveUser(user);
        MineFragment mine = TestSupport.host(new MineFragment());
        assertEquals("客服赠送无限期", dueText(mine));
        assertTrue(TestSupport.storedUser(user.getObjectId()).isVip);
    }

    /** J38 on the sign-in screen: 500 gold for a VIP month (one OrderInfo of 31 days). */
    private void exchangeGoldForAMonth() {
        // 500 gold is the price of one VIP month in the exchange.
        user.integral = 500;
        TestSupport.saveUser(user);
        LuckDrawActivity draw = Robolectric.buildActivity(LuckDrawActivity.class).setup().get();
        // Lets the sign-in screen's loads finish before the exchange button is tapped.
        idle();
        draw.findViewById(R.id.tvSureExchange).performClick();
        idle();
        // The check reads the LoginUser object held by the test, so it passes only if the exchange
        // set isVip on that same object.
        assertTrue(user.isVip);
    }

    /** J36: a month card chosen on the pay screen (the order server stand-in answers unpaid), then WeChat's paid result. */
    private void renewWithAPaidMonthCard() throws Exception {
        OrderServerStandIn server = OrderServerStandIn.start(0);
        // Points the pay screen's order request at the local server for the length of this block.
        System.setProperty("composition.pay.order.url", server.url());
        try {
            PayToVipActivity pay = Robolectric.buildActivity(PayToVipActivity.class).setup().get();
            pay.findViewById(R.id.rbVipPrice0).performClick();
            pay.findViewById(R.id.btnPayVip).performClick();
            // Polls every 20 ms for up to 10 seconds until the server has received an order and
            // the failure toast has shown. Once 10 seconds have passed, the assertTrue fails the
            // test instead of letting it hang.
            for (long end = System.currentTimeMillis() + 10000; server.getOrders().isEmpty()
                    || !"下单失败，请稍后再试!".equals(lastToast()); ) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(20);
                idle();
            }
        } finally {
            // Clearing the property and stopping the server in finally keeps a failed wait from
            // leaking either into later tests.
            System.clearProperty("composition.pay.order.url");
            server.stop();
        }
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // The paid month is granted by WeChat's ERR_OK result reaching WXPayEntryActivity.onResp,
        // not by the order request.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        idle();
    }

    /** Lets days pass for the user's orders: their rows in the Bmob stand-in get an earlier creation time. */
    private void ageOrders(int days) throws Exception {
        // Reaches the Bmob store through its non-public store() method, then its OrderInfo rows
        // and each row's values map and createdAt millis.
        Method storeOf = Class.forName("cn.bmob.v3.Bmob").getDeclaredMethod("store");
        storeOf.setAccessible(true);
        Object store = storeOf.invoke(null);
        Method rows = store.getClass().getDeclaredMethod("rows", String.class);
        rows.setAccessible(true);
        for (Object row : (List<?>) rows.invoke(store, "OrderInfo")) {
            Field values = row.getClass().getDeclaredField("values");
            Field createdAt = row.getClass().getDeclaredField("createdAt");
            values.setAccessible(true);
            createdAt.setAccessible(true);
            // Only this user's orders are moved, matched on the imei value.
            if (user.getObjectId().equals(((Map<?, ?>) values.get(row)).get("imei"))) {
                // The 24L keeps the product in long arithmetic: 40 days is 3,456,000,000 ms, which
                // is more than an int can hold.
                createdAt.setLong(row, createdAt.getLong(row) - days * 24L * 60 * 60 * 1000);
            }
        }
    }

    private static String daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // yyyy-MM-dd in the default locale is the form the tests expect the due label to use;
        // Calendar.add carries across month and year ends.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
    }

    private static String dueText(MineFragment mine) {
        TextView due = mine.getView().findViewById(R.id.tvVipDue);
        // Fails the test at once if the due label is hidden, so callers only compare text that is
        // on screen.
        assertEquals(View.VISIBLE, due.getVisibility());
        return due.getText().toString();
    }

    private List<VipDueInfo> vipDueLogs() {
        final List<VipDueInfo> found = new ArrayList<>();
        BmobQuery<VipDueInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("imei", user.getObjectId());
        query.findObjects(new FindListener<VipDueInfo>() {
            @Override
            public void done(List<VipDueInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        // The query answers on the main looper, so found is empty until idle has run.
        idle();
        return found;
    }

}
