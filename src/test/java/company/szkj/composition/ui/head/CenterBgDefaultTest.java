package company.szkj.composition.ui.head;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.composition.ApplicationLL;
import company.szkj.usersystem.LoginUser;

/**
 * J51 choose the profile background: after another background, the first entry "默认主题"
 * (empty imageRName) can be chosen again, and the empty name is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterBgDefaultTest {

    private LoginUser user;

    @Before
    public void setUp() {
        ApplicationLL.instance.initCloudData();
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
        activity.updateUserCenterBg(defaultTheme);
        idle();

        assertEquals("", ApplicationLL.instance.getLoginUser().centerBgRName);
        assertEquals("更新个人中心背景皮肤成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        final List<LoginUser> stored = new ArrayList<>();
        BmobQuery<LoginUser> query = new BmobQuery<>();
        query.addWhereEqualTo("objectId", user.getObjectId());
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                if (e == null && list != null) {
                    stored.addAll(list);
                }
            }
        });
        idle();
        assertEquals(1, stored.size());
        assertEquals("", stored.get(0).centerBgRName);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
