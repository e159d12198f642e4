/*
 * Checks the fans and following list against the test cloud. setUp logs in one user and builds two
 * unsaved seed users, each test stores follow rows with follow, and open builds the screen and
 * returns its inner RecyclerView. The static MineFansListActivity.isFans chooses which list is
 * shown; it is set before open and put back to true after each test, because static state outlives
 * a test. Rows are read through the adapter's count and the laid-out view holders.
 */
package company.szkj.composition.ui.me;

import static company.szkj.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.ui.usercenter.FansFollowInfo;
import company.szkj.usersystem.LoginUser;

/** J29 the fans / following list (nothing starts it: started directly), ranked by integral. */
@RunWith(RobolectricTestRunner.class)
public class MineFansListTest {

    private LoginUser me;
    private LoginUser linxi;
    private LoginUser chenmo;

    @Before
    public void setUp() {
        TestSupport.startCloud();
        me = TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
        // The seed users get fixed object ids and integrals of 120 and 45 but are never saved;
        // they reach the list only through the follow rows.
        linxi = seedUser("5f2a9c1e07", 120);
        chenmo = seedUser("8b4d7e3a21", 45);
    }

    @After
    public void tearDown() {
        MineFansListActivity.isFans = true;
    }

    @Test
    public void fansRankedByIntegral() throws InterruptedException {
        // Me has two fans, chenmo at 45 and linxi at 120; the row where me follows linxi does not
        // make linxi a fan of me twice.
        follow(chenmo, me);
        follow(linxi, me);
        follow(me, linxi);

        RecyclerView list = open();
        assertEquals(2, countRows(list));
        // Ranking is by integral, highest first: 120 gets rank 1 and 45 gets rank 2, and each is
        // shown as float text.
        assertRow(list, 0, "1", "林溪", "120.0");
        assertRow(list, 1, "2", "陈默", "45.0");
        assertTrue(MeSteps.pictureLoaded(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivHead)));
    }

    @Test
    public void followingListRankedByIntegral() {
        // The reverse case: me follows two users, and linxi following me stays out of the
        // following list.
        follow(me, chenmo);
        follow(me, linxi);
        follow(linxi, me);
        MineFansListActivity.isFans = false;

        RecyclerView list = open();
        assertEquals(2, countRows(list));
        assertRow(list, 0, "1", "林溪", "120.0");
        assertRow(list, 1, "2", "陈默", "45.0");
    }

    @Test
    public void listStopsAtHundred() {
        // 120 identical rows are stored, and each counts as its own row.
        for (int i = 0; i < 120; i++) {
            follow(linxi, me);
        }
        RecyclerView list = open();
        // The first page holds 50; scrolling to the last row loads 50 more, up to 100, and a
        // further scroll adds none but shows the limit alert.
        assertEquals(50, countRows(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertEquals(100, countRows(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertEquals(100, countRows(list));
        assertEquals("最多只能显示100条数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static RecyclerView open() {
        MineFansListActivity activity = Robolectric.buildActivity(MineFansListActivity.class).setup().get();
        idle();
        return ((PtrRecyclerView) activity.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
    }

    private static int countRows(RecyclerView list) {
        return ((MineFansListAdapter) list.getAdapter()).getListCount();
    }

    private static void assertRow(RecyclerView list, int position, String rank, String name, String integral) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // positions on screen can be checked.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(rank, ((TextView) row.findViewById(R.id.tvUserTopNumber)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(integral, ((TextView) row.findViewById(R.id.tvUserPayAmount)).getText().toString());
    }

    /** A seed user as a stored pointer target (the list includes the full row). */
    private static LoginUser seedUser(String objectId, float integral) {
        LoginUser user = new LoginUser();
        user.setObjectId(objectId);
        user.integral = integral;
        return user;
    }

    /** The row the author page's follow button saves: fan follows user. */
    private static void follow(LoginUser fan, LoginUser user) {
        // The ids, objects and integrals of both users are copied into the row at save time; the
        // integrals are float copies, so later changes to the users do not reach the row.
        FansFollowInfo row = new FansFollowInfo();
        row.userID = user.getObjectId();
        row.userBean = user;
        row.userIntegral = user.integral;
        row.fUserID = fan.getObjectId();
        row.fUserBean = fan;
        row.fUserIntegral = fan.integral;
        row.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
    }
}
