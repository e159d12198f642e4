/*
 * Exercises the VIP purchase flow end to end against a local HTTP order server. setUp starts
 * OrderServerStandIn on a free port, points the composition.pay.order.url system property at it,
 * sets up cloud data and signs in a new user. tearDown clears the property and stops the server,
 * so each test has its own server. placeOrder picks a plan on PayToVipActivity, taps pay and polls
 * until the order-failed toast appears. Tests then feed WXPayEntryActivity a PayResp by hand and
 * read back the login user, the pay flag in shared preferences and this user's OrderInfo rows.
 */
package company.szkj.composition.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.OrderInfo;
import company.szkj.composition.wxapi.WXPayEntryActivity;
import company.szkj.usersystem.LoginUser;
import payserver.OrderServerStandIn;

/**
 * J36 buying VIP: a logged-in user who is not VIP chooses a plan; the order server (the stand-in
 * on this machine) answers unpaid and the user stays not VIP. Only a paid result delivered to
 * WXPayEntryActivity (here by the test, as WeChat would) makes the user VIP and saves the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayToVipTest {

    private OrderServerStandIn server;
    private LoginUser user;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() gives the address the pay screen must
        // post to.
        server = OrderServerStandIn.start(0);
        System.setProperty("composition.pay.order.url", server.url());
        ApplicationLL.instance.initCloudData();
        final LoginUser[] signedUp = new LoginUser[1];
        LoginUser newUser = new LoginUser();
        newUser.setUsername("zw_paytest");
        newUser.setPassword("123456");
        newUser.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
                // Sign-up reports through the callback, and the one-slot array lets the anonymous
                // class hand the user out. The null check below fails setup if sign-up did not
                // complete.
                signedUp[0] = loginUser;
            }
        });
        idle();
        user = signedUp[0];
        assertNotNull(user);
        ApplicationLL.instance.setLoginUser(user);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("composition.pay.order.url");
        server.stop();
    }

    @Test
    public void choosingAPlanEndsUnpaid() throws Exception {
        placeOrder(R.id.rbVipPrice1);

        // The order server received exactly one request: plan 1 sends a total of 20 under the
        // quarterly card name.
        assertEquals(1, server.getOrders().size());
        String order = server.getOrders().get(0);
        assertTrue(order, order.contains("\"total_amount\":\"20\"") && order.contains("Vip季度卡"));
        // Placing an order alone changes nothing: the user is not VIP, the pay flag is false and
        // there is no order row.
        assertFalse(ApplicationLL.instance.getLoginUser().isVip);
        assertFalse(new com.yljt.platform.utils.SPUtils(ApplicationLL.getContext(), "composition").getBoolean("pay_result_flag_zw", false));
        assertEquals(0, findOrders().size());
    }

    @Test
    public void paidResultMakesVipAndSavesOrder() throws Exception {
        placeOrder(R.id.rbVipPrice1);

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // onResp is called directly with the result WeChat would deliver.
        entry.onResp(paid);
        idle();

        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        assertTrue(loginUser.isVip);
        // Plan 1 gives 93 days for 20, and the saved order carries the same figures.
        assertEquals(93, loginUser.remainUseDay);
        assertEquals(20.0, loginUser.spentMoney, 0.001);
        assertFalse(new com.yljt.platform.utils.SPUtils(ApplicationLL.getContext(), "composition").getBoolean("pay_result_flag_zw", false));
        List<OrderInfo> orders = findOrders();
        assertEquals(1, orders.size());
        assertEquals(93, orders.get(0).buyVipDay);
        assertEquals(20.0, orders.get(0).money, 0.001);
        assertTrue(entry.isFinishing());

        // logged out, another account that never paid logs in on this phone: it stays not VIP
        TestSupport.signUpAndLogin("zw_paysecond", "123456");
        ApplicationLL.instance.setLoginUser(null);
        // The on-screen login with "paysecond" ends as zw_paysecond, as the username check below
        // shows.
        TestSupport.loginOnScreen("paysecond", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("zw_paysecond", ApplicationLL.instance.getLoginUser().getUsername());
        assertFalse(ApplicationLL.instance.getLoginUser().isVip);
    }

    @Test
    public void cancelledResultLeavesUserNotVip() throws Exception {
        placeOrder(R.id.rbVipPrice0);

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(cancelled);
        idle();

        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationLL.instance.getLoginUser().isVip);
        assertEquals(0, findOrders().size());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void errorStatusFromOrderServerIsAFailedOrder() throws Exception {
        // A throwaway server on the loopback address answers every request with HTTP 500; a
        // backlog of 0 takes the system default.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] reply = "Internal Server Error".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        failing.start();
        // Only the port comes from the failing server; the path is the order endpoint's.
        System.setProperty("composition.pay.order.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/waterApi/payWithWeixin");
        try {
            placeOrder(R.id.rbVipPrice1);
        } finally {
            // The server is stopped in finally so its port is released even if placeOrder fails.
            failing.stop(0);
        }
        assertFalse(ApplicationLL.instance.getLoginUser().isVip);
    }

    /** Chooses a plan on the pay screen and pays; waits for the order server's answer. */
    private void placeOrder(int planId) throws Exception {
        PayToVipActivity activity = Robolectric.buildActivity(PayToVipActivity.class).setup().get();
        activity.findViewById(planId).performClick();
        activity.findViewById(R.id.btnPayVip).performClick();
        // The order request completes off the main thread. The loop sleeps 20 ms and runs the main
        // looper until the toast shows or ten seconds pass, and the assert after it then fails
        // showing the toast actually seen.
        long deadline = System.currentTimeMillis() + 10000;
        while (!"下单失败，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("下单失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
    }

    private List<OrderInfo> findOrders() {
        final List<OrderInfo> found = new ArrayList<>();
        BmobQuery<OrderInfo> query = new BmobQuery<>();
        // Orders are found by imei, which holds the user's objectId; a query error leaves the list
        // empty.
        query.addWhereEqualTo("imei", user.getObjectId());
        query.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                if (e == null && list != null) {
                    found.addAll(list);
                }
            }
        });
        idle();
        return found;
    }

    private static void idle() {
        // Runs every task queued on the main looper, where the cloud callbacks land.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
