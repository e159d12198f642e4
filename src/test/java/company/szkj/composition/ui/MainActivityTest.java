/*
 * Starts MainActivity under Robolectric against the cloud backend and checks the bottom tabs, the
 * pay make-up run on tab selection, the back-key exit dialog, auto login from stored credentials,
 * the one-time read of the server ConfigInfo, and the update dialog. Every test shares the package
 * signature set in setUp, so the assertions read state the activity produced before it finished.
 * The helpers at the bottom query or update Bmob rows and drain the looper, so a test can inspect
 * the server side after an action.
 */
package company.szkj.composition.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yljt.platform.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;
import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.ConfigInfo;
import company.szkj.composition.entity.OrderInfo;
import company.szkj.composition.ui.me.MineFragment;
import company.szkj.composition.ui.newarticle.ArticleFragment;
import company.szkj.composition.ui.studysea.StudySeaFragment;
import company.szkj.composition.wxapi.WXPayEntryActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;

/**
 * The main screen (J4 tabs, J5 exit, N3 auto login, N4 server configuration, N5 update dialog).
 * The host reports a self-made debug certificate, so MainActivity's signature check closes every
 * screen as written; what these tests look at runs before it (the tabs and the first tab
 * selection) or after it in addViewIntoContent (auto login, configuration, update dialog), and
 * the exit dialog is opened on that same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.startCloud();
        // Replaces the package's signatures with a single one built from fixed bytes before any
        // start. Every assertTrue(main.isFinishing()) in these tests depends on this.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{new Signature("MainActivityTest debug certificate".getBytes(StandardCharsets.UTF_8))};
    }

    @Test
    public void startBuildsFiveTabsAndShowsHomeBeforeTheCheck() {
        // The returned user's objectId is used later to read the stored row and compare it.
        LoginUser user = TestSupport.signUpAndLogin("zw_tabsuser", "123456");
        MainActivity main = startMain();

        RadioGroup tabs = main.findViewById(R.id.mRgBottomTab);
        String[] titles = {"主页", "素材", "技巧", "精选", "我的"};
        assertEquals(5, tabs.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        // The checked id is 0, so the radio buttons carry ids starting at 0 in tab order.
        assertEquals(0, tabs.getCheckedRadioButtonId());
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        Class<?>[] tabClasses = {HomeFragment.class, FindFragment.class, StudySeaFragment.class, ArticleFragment.class, MineFragment.class};
        assertEquals(5, fragments.size());
        for (int i = 0; i < 5; i++) {
            assertTrue(tabClasses[i].isInstance(fragments.get(i)));
            // Only the home fragment, at index 0, is visible; the other four are added but hidden.
            assertEquals(i != 0, fragments.get(i).isHidden());
        }
        assertEquals(View.GONE, main.findViewById(R.id.tvUploadWriteComposition).getVisibility());
        // The home tab's banner holds a modelType 2 record: the AI entry shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvAiWriteComposition).getVisibility());
        // The VIP-lost check of the tab selection found no pay flag: the user stays as stored.
        assertFalse(TestSupport.storedUser(user.getObjectId()).isVip);
        assertTrue(main.isFinishing());
    }

    @Test
    public void paidResultLostBeforeLoginIsMadeUpOnTabSelection() {
        // An ERR_OK response delivered to the pay callback screen while nobody is logged in leaves
        // a paid result with no user to credit.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        TestSupport.idle();
        // The login happens only afterwards, so the tab selection during startMain is the first
        // point where the paid result can be applied.
        LoginUser user = TestSupport.signUpAndLogin("zw_lostpay", "123456");

        startMain();

        // The user becomes VIP, and exactly one order is written under its objectId: a made-up
        // month card of 31 days.
        assertTrue(TestSupport.storedUser(user.getObjectId()).isVip);
        List<OrderInfo> orders = findOrders(user.getObjectId());
        assertEquals(1, orders.size());
        assertEquals("微信掉单暂补月卡", orders.get(0).descript);
        assertEquals(31, orders.get(0).buyVipDay);
    }

    @Test
    public void backOpensExitDialogToRateOrLeave() {
        TestSupport.signUpAndLogin("zw_exituser", "123456");
        MainActivity main = startMain();

        // onKeyDown returns true, so the back key is consumed and the activity shows the dialog
        // instead of closing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(dialog, com.yljt.platform.R.id.platform_dialog_title));
        assertEquals("确定要退出吗？喜欢的话给个好评吧", text(dialog, com.yljt.platform.R.id.platform_dialog_message));
        assertEquals("去好评", text(dialog, R.id.okView));
        assertEquals("残忍退出", text(dialog, R.id.cancleView));
        // The rate button dismisses the dialog and opens the market page for this package.
        dialog.findViewById(R.id.okView).performClick();
        assertFalse(dialog.isShowing());
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());

        // A second live activity, used to check that leaving also finishes screens other than the
        // main one.
        USLoginActivity other = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The leave button clears the application's login user and configInfo, finishes other
        // activities, and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleView).performClick();
        assertNull(ApplicationLL.instance.getLoginUser());
        assertNull(ApplicationLL.instance.configInfo);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startLogsInWithTheAccountSavedByTheLoginScreen() {
        TestSupport.signUpAndLogin("zw_autouser", "123456");
        // Clearing the in-memory user makes the login screen perform a real login.
        ApplicationLL.instance.setLoginUser(null);
        USLoginActivity login = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        login.findViewById(R.id.tvUserLogin).performClick();
        ((EditText) login.findViewById(R.id.etAccount)).setText("autouser");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        // The account typed is "autouser", yet the logged-in name checked below is zw_autouser, so
        // the screen adds the prefix.
        login.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idle();
        // Cleared again, so only MainActivity's auto login can set the user.
        ApplicationLL.instance.setLoginUser(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress dialog is read before idle, while the auto login is still pending.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在初始化数据...", text(progress, com.yljt.platform.R.id.platform_progress_message));
        TestSupport.idle();

        LoginUser current = ApplicationLL.instance.getLoginUser();
        assertNotNull(current);
        assertEquals("zw_autouser", current.getUsername());
        LoginUser stored = TestSupport.storedUser(current.getObjectId());
        // The stored row records this login: useCounts is 2, and downloadChannel is the config
        // version followed by _minoad.
        assertEquals(2, stored.useCounts);
        assertEquals("zw_262_minoad", stored.downloadChannel);
        assertFalse(progress.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLoginNeedsTheRightPasswordAndTheSwitchOn() {
        TestSupport.signUpAndLogin("zw_autofail", "123456");
        ApplicationLL.instance.setLoginUser(null);
        // Writes the same preference file and keys that auto login reads.
        SPUtils sp = new SPUtils(ApplicationLL.getContext(), "composition");
        sp.putString("login_account", "autofail");
        sp.putString("login_password", "654321");
        // With a wrong password the login fails, the user stays null, and the progress dialog is
        // closed anyway.
        startMain();
        assertNull(ApplicationLL.instance.getLoginUser());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        sp.putString("login_password", "123456");
        // Even with the right password, auto login is not attempted while is_auto_login is false.
        sp.putBoolean("is_auto_login", false);
        startMain();
        assertNull(ApplicationLL.instance.getLoginUser());
    }

    @Test
    public void serverConfigurationIsReadOnce() {
        startMain();
        ConfigInfo first = ApplicationLL.instance.configInfo;
        assertNotNull(first);
        assertEquals("zw_262", first.version);
        assertEquals(1, first.modelType);
        // No dialog opens, because the seeded config has no newer version code.
        assertNull(ShadowDialog.getLatestDialog());

        // A second start does not pick up the newer server version: the same ConfigInfo instance
        // is kept, so the config is not read again while configInfo is set.
        changeConfig(263, 1, "<b>新版本</b>");
        startMain();
        assertSame(first, ApplicationLL.instance.configInfo);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOpensUpdateDialogForcedByUpdateFlag() {
        changeConfig(263, 1, "<b>新版本</b>");
        MainActivity main = startMain();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        // updateFlag 1 makes the dialog non-cancelable and hides its cancel button. The HTML
        // content is shown as rendered text, 新版本.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.btnAppUpdateCancel).getVisibility());
        assertEquals("新版本", text(forced, R.id.tvAppUpdateContent));
        forced.findViewById(R.id.btnAppUpdateOk).performClick();
        assertFalse(forced.isShowing());
        // OK dismisses the dialog and opens versionNewestUrl as the intent's data.
        assertEquals("http://localhost/composition.apk", shadowOf(main).getNextStartedActivity().getDataString());

        // configInfo must be cleared first; otherwise, as serverConfigurationIsReadOnce shows, the
        // changed row would not be read.
        ApplicationLL.instance.configInfo = null;
        changeConfig(263, 0, "");
        main = startMain();
        Dialog optional = ShadowDialog.getLatestDialog();
        // With updateFlag 0 the dialog is cancelable, and cancel closes it without starting
        // anything.
        assertTrue(shadowOf(optional).isCancelable());
        optional.findViewById(R.id.btnAppUpdateCancel).performClick();
        assertFalse(optional.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Changes the server's ConfigInfo row, as its operator would. */
    private static void changeConfig(int versionCodeNewest, int updateFlag, String updateContent) {
        // Edits the seeded zw_262 row in place and waits for the update, so the next startMain
        // reads these values.
        ConfigInfo config = findConfig();
        config.versionCodeNewest = versionCodeNewest;
        config.updateFlag = updateFlag;
        config.updateContent = updateContent;
        config.versionNewestUrl = "http://localhost/composition.apk";
        config.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        TestSupport.idle();
    }


    private static List<OrderInfo> findOrders(String userId) {
        final List<OrderInfo> found = new ArrayList<>();
        BmobQuery<OrderInfo> query = new BmobQuery<>();
        // Orders keep the user's objectId in the imei column, so this query finds the user's
        // orders.
        query.addWhereEqualTo("imei", userId);
        query.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        return found;
    }

    private static ConfigInfo findConfig() {
        final List<ConfigInfo> found = new ArrayList<>();
        BmobQuery<ConfigInfo> query = new BmobQuery<>();
        // Picks the single seeded row whose version is zw_262; get(0) throws if that row is
        // missing.
        query.addWhereEqualTo("version", "zw_262");
        query.findObjects(new FindListener<ConfigInfo>() {
            @Override
            public void done(List<ConfigInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        return found.get(0);
    }
}
