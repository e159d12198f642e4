/*
 * Checks the gold leaderboard screen against users stored in the test cloud. The first test
 * reaches the list through the rank entry on MineFragment, following the started intent into
 * PayTopListActivity. It then checks that only users with gold appear, ordered by gold, with rank
 * numbers, names and VIP icons. The second test seeds 520 ranked users and scrolls twenty rows at
 * a time until the list stops at 500 and shows the limit dialog. The private helpers sign users
 * up, scroll to the footer and read one row's views.
 */
package company.szkj.composition.ui.toplist;

import static company.szkj.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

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
import company.szkj.composition.ui.me.MeSteps;
import company.szkj.composition.ui.me.MineFragment;
import company.szkj.usersystem.LoginUser;

/** J39 the gold leaderboard, opened from the 我的 tab: users with gold, highest first, up to 500. */
@RunWith(RobolectricTestRunner.class)
public class PayTopListTest {

    @Before
    public void setUp() {
        TestSupport.startCloud();
    }

    @Test
    public void usersWithGoldRankedFromTheMineTab() throws InterruptedException {
        // A user with zero gold is signed up only so the list has someone to leave out; the row
        // count of three below shows that user is skipped.
        signUp("zw_nogold", "没金币", 0);
        LoginUser me = TestSupport.signUpAndLogin("zw_toplisttest", "123456");
        me.nickName = "我";
        me.integral = 80;
        me.isVip = true;
        TestSupport.saveUser(me);
        MineFragment mine = TestSupport.host(new MineFragment());
        mine.getView().findViewById(R.id.tvMineRankList).performClick();
        Intent toList = shadowOf(mine.getActivity()).getNextStartedActivity();
        // Building the list from the captured intent carries whatever extras the Mine tab put on
        // it.
        PayTopListActivity list = Robolectric.buildActivity(PayTopListActivity.class, toList).setup().get();
        idle();

        RecyclerView rows = list.<PtrRecyclerView>findViewById(R.id.ptrRecyclerView).getRefreshableView();
        assertEquals(3, ((PayTopListAdapter) rows.getAdapter()).getListCount());
        // the seed users 林溪 (120) and 陈默 (45), and this user (80, VIP); no user without gold
        assertRow(rows, 0, "1", "林溪", "120.0", R.drawable.icon_vip_no);
        assertRow(rows, 1, "2", "我", "80.0", R.drawable.icon_vip);
        assertRow(rows, 2, "3", "陈默", "45.0", R.drawable.icon_vip_no);
        // The head image of the third row must actually have been loaded, not only its text filled
        // in.
        assertTrue(MeSteps.pictureLoaded(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivHead)));
    }

    @Test
    public void pagesStopAtFiveHundred() {
        // Gold is 1000 plus the index, so 排520 leads with 1520 and rank 500 falls on 排21 with
        // 1021: from 1520 down to 1021 there are 520 − 21 + 1 = 500 users.
        for (int i = 1; i <= 520; i++) {
            signUp("zw_rank" + i, "排" + i, 1000 + i);
        }
        idle();
        PayTopListActivity list = Robolectric.buildActivity(PayTopListActivity.class).setup().get();
        idle();
        RecyclerView rows = list.<PtrRecyclerView>findViewById(R.id.ptrRecyclerView).getRefreshableView();
        PayTopListAdapter adapter = (PayTopListAdapter) rows.getAdapter();
        // Only the first page of twenty is loaded when the screen opens. Each scroll to the end
        // below adds twenty more, reaching 25 × 20 = 500.
        assertEquals(20, adapter.getListCount());
        for (int page = 2; page <= 25; page++) {
            scrollToEnd(rows);
            assertEquals(page * 20, adapter.getListCount());
        }
        // No limit dialog appears while the list is still under 500 rows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertRow(rows, 499, "500", "排21", "1021.0", R.drawable.icon_vip_no);

        // One more scroll at 500 rows loads nothing and shows the list_max_tip message with 500 in
        // it instead.
        scrollToEnd(rows);
        assertEquals(list.getString(R.string.list_max_tip, "500"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(500, adapter.getListCount());
    }

    /**
     * The save callback is empty and the looper is not run here, so the caller must idle before
     * reading these users.
     */
    private static void signUp(String username, String nickName, int gold) {
        LoginUser user = new LoginUser();
        user.setUsername(username);
        user.setPassword("123456");
        user.nickName = nickName;
        user.integral = gold;
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
            }
        });
    }

    /** Scrolls the list to its last row, where the footer asks for the next page. */
    private static void scrollToEnd(RecyclerView rows) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
    }

    private static void assertRow(RecyclerView rows, int position, String rank, String name, String gold, int vipIcon) {
        // The row is scrolled into view first because findViewHolderForAdapterPosition gives null
        // for a position with no bound view.
        rows.scrollToPosition(position);
        idle();
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(rank, ((TextView) row.findViewById(R.id.tvUserTopNumber)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(gold, ((TextView) row.findViewById(R.id.tvUserPayAmount)).getText().toString());
        // The VIP icon is identified through the Robolectric shadow by the resource id the
        // drawable was created from.
        assertEquals(vipIcon, shadowOf(((ImageView) row.findViewById(R.id.ivVipFlag)).getDrawable()).getCreatedFromResId());
    }
}
