package company.szkj.usersystem;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yljt.platform.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.entity.OrderInfo;
import company.szkj.composition.ui.MainActivity;
import company.szkj.composition.wxapi.WXPayEntryActivity;

/**
 * N7 the lost-order compensation: a paid result that made nobody VIP leaves pay_result_flag_zw
 * set; the next login, or the next tab switch, makes the user VIP with a month order. Without
 * the flag nothing happens, and a VIP clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class VipLostCompensationTest {

    private LoginUser user;

    @Before
    public void setUp() {
        TestSupport.startCloud();
        user = TestSupport.signUpAndLogin("zw_lostorder", "123456");
        // MainActivity's signature check finds a certificate that is not the maker's and closes
        // the screens, after its first tab has been selected
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature("test certificate".getBytes(StandardCharsets.UTF_8))};
    }

    @Test
    public void loginAfterAPaidResultWithNobodyLoggedInMakesVip() {
        ApplicationLL.instance.setLoginUser(null);
        deliverPaidResult();
        assertTrue(payFlag());

        TestSupport.loginOnScreen("lostorder", "123456");

        assertEquals("登录成功", lastToast());
        LoginUser loggedIn = ApplicationLL.instance.getLoginUser();
        assertTrue(loggedIn.isVip);
        assertEquals(8, loggedIn.spentMoney, 0);
        assertTrue(TestSupport.storedUser(user.getObjectId()).isVip);
        assertOneMonthOrder("掉单暂补月卡");
    }

    @Test
    public void tabSwitchCompensatesOnlyWhileTheFlagIsSet() {
        // no flag: a tab switch changes nothing
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertFalse(TestSupport.storedUser(user.getObjectId()).isVip);
        assertEquals(0, orders().size());

        // paid, but the plan was lost before the user was made VIP
        deliverPaidResult();
        assertFalse(TestSupport.storedUser(user.getObjectId()).isVip);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(TestSupport.storedUser(user.getObjectId()).isVip);
        assertEquals(8, TestSupport.storedUser(user.getObjectId()).spentMoney, 0);
        assertOneMonthOrder("微信掉单暂补月卡");

        // a VIP: the flag is cleared, no second order
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertFalse(payFlag());
        assertEquals(1, orders().size());
    }

    /** WeChat's answer "paid" to WXPayEntryActivity, with no plan chosen on the pay screen in this run. */
    private static void deliverPaidResult() {
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        idle();
    }

    private static boolean payFlag() {
        return new SPUtils(ApplicationLL.getContext(), "composition").getBoolean("pay_result_flag_zw", false);
    }

    private void assertOneMonthOrder(String descript) {
        List<OrderInfo> orders = orders();
        assertEquals(1, orders.size());
        assertEquals(descript, orders.get(0).descript);
        assertEquals(31, orders.get(0).buyVipDay);
        assertEquals(8, orders.get(0).money, 0);
    }

    private List<OrderInfo> orders() {
        final List<OrderInfo> found = new ArrayList<>();
        BmobQuery<OrderInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("imei", user.getObjectId());
        query.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

}
