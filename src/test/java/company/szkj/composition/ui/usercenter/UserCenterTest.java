/*
 * Drives the author page, UserCenterActivity, on seed users in the test cloud, with one freshly
 * logged-in user. Tests reach the page either by tapping the author head on a work in
 * ReadOtherWriteDetailActivity or by building it from an intent that carries the author under
 * "login_user_bean". They check the header figures and the work list, the VIP gate both on opening
 * the page and on loading more works, and paging through works. They also cover following and
 * unfollowing, which writes or removes a FansFollowInfo row read back with findFollows. Each
 * helper that queries the store runs the main looper afterwards, so the callback has filled its
 * list before it is read.
 */
package company.szkj.composition.ui.usercenter;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;
import company.szkj.usersystem.LoginUser;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * J27 an author's page, opened from the author's work (VIP only, and VIP only to page on);
 * J28 following and unfollowing the author there.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** Seed users: 林溪 (3 works) and 陈默 (2 works). */
    private static final String LINXI = "5f2a9c1e07";
    /**
     * Object ids of the two seed authors, looked up by centerIntent to build the page intent.
     */
    private static final String CHENMO = "8b4d7e3a21";

    /**
     * The user logged in by setUp. Tests switch isVip on this object only, without sending an
     * update to the store.
     */
    private LoginUser me;

    @Before
    public void setUp() {
        TestSupport.startCloud();
        me = TestSupport.signUpAndLogin("zw_xiaoming01", "abc123");
    }

    @Test
    public void vipOpensAuthorPageFromWork() {
        me.isVip = true;
        ReadOtherWriteDetailActivity detail = openWork("晚饭后的散步");
        // Tapping the author head is the way in from a work; the next started intent is then
        // opened by hand.
        detail.findViewById(R.id.tvWriteWordUserHead).performClick();
        Intent toCenter = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), toCenter.getComponent().getClassName());
        View page = open(toCenter);

        assertEquals("林溪", text(page, R.id.tvTitle));
        assertEquals(R.drawable.default_center_top,
                shadowOf(((ImageView) page.findViewById(R.id.ivUserCenterTop)).getDrawable()).getCreatedFromResId());
        // Use count, gold and fan count of 林溪 as seeded; the gold is shown as a decimal number.
        assertEquals("86", text(page, R.id.tvUseCount));
        assertEquals("120.0", text(page, R.id.tvIntegral));
        assertEquals("0", text(page, R.id.tvFansNumber));
        ViewGroup works = page.findViewById(R.id.ptrLinearLayout);
        assertEquals(3, works.getChildCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < works.getChildCount(); i++) {
            titles.add(text(works.getChildAt(i), R.id.tvCompositionTitle));
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("晚饭后的散步", "妈妈的手", "秋天的校园")));
        // With three works the first load is not full, so the load-more entry stays hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tvLoadMore).getVisibility());
    }

    @Test
    public void nonVipGetsPayPromptAndLoadMoreIsVipOnly() {
        ReadOtherWriteDetailActivity detail = openWork("晚饭后的散步");
        detail.findViewById(R.id.tvWriteWordUserHead).performClick();
        // For a user who is not VIP, the author head shows an alert instead of starting the page.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("只有Vip会员用户才能看到作者的其它文章！"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PayToVipActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // 陈默 has two seed works, and five more make seven. That is one more than the six the first
        // load shows, so a second page exists.
        for (int i = 0; i < 5; i++) {
            saveWork(CHENMO, "新作" + i);
        }
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, centerIntent(CHENMO)).setup().get();
        idle();
        View page = center.findViewById(R.id.container);
        ViewGroup works = page.findViewById(R.id.ptrLinearLayout);
        View loadMore = page.findViewById(R.id.tvLoadMore);
        assertEquals(6, works.getChildCount());
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // Load more while not VIP gives a toast and opens the pay screen, and the list keeps its
        // six rows.
        loadMore.performClick();
        idle();
        assertEquals(center.getString(R.string.vip_open_top0), lastToast());
        assertEquals(PayToVipActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, works.getChildCount());

        me.isVip = true;
        // Once the flag is VIP, the same click loads the seventh work. This page is shorter than
        // full, so the entry is hidden again.
        loadMore.performClick();
        idle();
        assertEquals(7, works.getChildCount());
        assertEquals(View.INVISIBLE, loadMore.getVisibility());

        // a pull down loads the newest page again (the header moves at once: no animation frames here)
        PtrFrameLayout pull = page.findViewById(R.id.pcflLayout);
        pull.setDurationToCloseHeader(0);
        pull.autoRefresh(true, 0);
        idle();
        assertEquals(6, works.getChildCount());
        assertEquals(View.VISIBLE, loadMore.getVisibility());
    }

    @Test
    public void followThenUnfollow() {
        me.isVip = true;
        View page = open(centerIntent(LINXI));
        View follow = page.findViewById(R.id.ivFansAddRemove);
        // The badge is clickable while the author is not followed; after a follow on this page it
        // no longer is.
        assertTrue(follow.isClickable());
        assertEquals("关注", badge(follow));
        follow.performClick();
        idle();
        assertEquals("关注林溪成功！", lastToast());
        assertEquals("1", text(page, R.id.tvFansNumber));
        assertEquals("取消关注", badge(follow));
        assertFalse(follow.isClickable());
        // The follow is stored with the author in userID and the follower in fUserID.
        List<FansFollowInfo> rows = findFollows();
        assertEquals(1, rows.size());
        assertEquals(LINXI, rows.get(0).userID);
        assertEquals(me.getObjectId(), rows.get(0).fUserID);

        // Reopening reads the follow state back from the store: one fan and the unfollow badge.
        // Here the badge takes the click.
        page = open(centerIntent(LINXI));
        follow = page.findViewById(R.id.ivFansAddRemove);
        assertEquals("1", text(page, R.id.tvFansNumber));
        assertEquals("取消关注", badge(follow));
        follow.performClick();
        idle();
        assertEquals("取消关注林溪成功！", lastToast());
        assertEquals("0", text(page, R.id.tvFansNumber));
        assertEquals("关注", badge(follow));
        assertEquals(0, findFollows().size());
    }

    @Test
    public void cannotFollowSelf() {
        me.isVip = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        // The logged-in user is passed in as the page's own author.
        intent.putExtra("login_user_bean", me);
        View page = open(intent);
        page.findViewById(R.id.ivFansAddRemove).performClick();
        idle();
        assertEquals("不能关注自己哦！", lastToast());
        assertEquals("0", text(page, R.id.tvFansNumber));
        assertEquals(0, findFollows().size());
    }

    /**
     * Finds a user work by exact name and opens the reading screen on it with word_type 1.
     * works.get(0) throws if no work has that name.
     */
    private static ReadOtherWriteDetailActivity openWork(String name) {
        final List<ZWOtherArticle> works = new ArrayList<>();
        BmobQuery<ZWOtherArticle> query = new BmobQuery<>();
        query.addWhereEqualTo("name", name);
        query.findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> list, BmobException e) {
                works.addAll(list);
            }
        });
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadOtherWriteDetailActivity.class);
        intent.putExtra("word_type", 1);
        intent.putExtra("writeword_entity", works.get(0));
        ReadOtherWriteDetailActivity detail = Robolectric.buildActivity(ReadOtherWriteDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /**
     * Looks up a user by objectId and wraps that user in an intent for UserCenterActivity.
     * users.get(0) throws when the id matches no user.
     */
    private static Intent centerIntent(String userId) {
        final List<LoginUser> users = new ArrayList<>();
        BmobQuery<LoginUser> query = new BmobQuery<>();
        query.addWhereEqualTo("objectId", userId);
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                users.addAll(list);
            }
        });
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        intent.putExtra("login_user_bean", users.get(0));
        return intent;
    }

    /**
     * Builds the activity through its whole start-up, runs pending tasks, and returns the root
     * container for view lookups.
     */
    private static View open(Intent intent) {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        idle();
        return center.findViewById(R.id.container);
    }

    /**
     * Saves one work for the given author. Idling right after lets the save land before a page
     * load queries the works.
     */
    private static void saveWork(String userId, String name) {
        ZWOtherArticle work = new ZWOtherArticle();
        work.name = name;
        work.userID = userId;
        work.systemType = 2;
        work.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
    }

    /**
     * Finds follows by the follower column, so it sees every author that me follows.
     */
    private List<FansFollowInfo> findFollows() {
        final List<FansFollowInfo> found = new ArrayList<>();
        BmobQuery<FansFollowInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("fUserID", me.getObjectId());
        query.findObjects(new FindListener<FansFollowInfo>() {
            @Override
            public void done(List<FansFollowInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The words the follow badge draws. */
    private static String badge(View follow) {
        // The follow badge is a drawable that draws its own words, so they sit in no TextView. A
        // Canvas subclass records each drawText call, and drawRoundRect is overridden empty so the
        // shape is skipped.
        final StringBuilder drawn = new StringBuilder();
        follow.getBackground().draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }
}
