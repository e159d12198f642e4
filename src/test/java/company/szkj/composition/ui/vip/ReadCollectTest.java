package company.szkj.composition.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWCollect;
import company.szkj.usersystem.LoginUser;

/**
 * J14 collect an article: once collected, the reading screen opens it as collected (the
 * "already collected" query reads the column the collect code writes, clSysArticle).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCollectTest {

    @Before
    public void setUp() {
        ApplicationLL.instance.initCloudData();
        final LoginUser[] signedUp = new LoginUser[1];
        LoginUser newUser = new LoginUser();
        newUser.setUsername("zw_collecttest");
        newUser.setPassword("123456");
        newUser.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
                signedUp[0] = loginUser;
            }
        });
        idle();
        assertNotNull(signedUp[0]);
        ApplicationLL.instance.setLoginUser(signedUp[0]);
    }

    @Test
    public void collectedArticleOpensAsCollected() {
        ZWArticle article = findArticles().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadOtherWriteDetailActivity.class);
        intent.putExtra("word_type", 0);
        intent.putExtra("composition_entity", article);

        ReadOtherWriteDetailActivity first = Robolectric.buildActivity(ReadOtherWriteDetailActivity.class, intent).setup().get();
        idle();
        assertFalse(first.isPraise);
        first.findViewById(R.id.tvPraise).performClick();
        idle();
        assertEquals(1, countCollects());

        ReadOtherWriteDetailActivity again = Robolectric.buildActivity(ReadOtherWriteDetailActivity.class, intent).setup().get();
        idle();
        assertTrue(again.isPraise);
        again.findViewById(R.id.tvPraise).performClick();
        idle();
        assertEquals(1, countCollects());
    }

    private List<ZWArticle> findArticles() {
        final List<ZWArticle> found = new ArrayList<>();
        new BmobQuery<ZWArticle>().findObjects(new FindListener<ZWArticle>() {
            @Override
            public void done(List<ZWArticle> list, BmobException e) {
                if (e == null && list != null) {
                    found.addAll(list);
                }
            }
        });
        idle();
        return found;
    }

    private int countCollects() {
        final List<ZWCollect> found = new ArrayList<>();
        BmobQuery<ZWCollect> query = new BmobQuery<>();
        query.addWhereEqualTo("userID", ApplicationLL.instance.getLoginUser().getObjectId());
        query.findObjects(new FindListener<ZWCollect>() {
            @Override
            public void done(List<ZWCollect> list, BmobException e) {
                if (e == null && list != null) {
                    found.addAll(list);
                }
            }
        });
        idle();
        return found.size();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
