/*
 * Exercises the comment popup of ReadOtherWriteDetailActivity against the test cloud. Each test
 * starts the cloud, logs a user in, looks an article up by name and opens the reading screen with
 * it. Comments are seeded through CommentInfo.save and read back by ownerId, the article's object
 * id, so stored state is checked apart from what the popup shows. Cloud results come back through
 * listeners, so the helpers and most presses are followed by idle(). The popup opens from a click
 * on tvComment even though that view is GONE, as performClick calls its listener regardless.
 */
package company.szkj.composition.ui.comment;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;

/**
 * J18 comments on an article (the hidden tvComment's handler, run by a click on it) and J19 likes
 * in the comment popup: the list with the author's own comment marked, the comment dialog's checks,
 * a comment saved and shown with the article's count raised, four likes and then "too many".
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /** The progress dialog is kept in a static field: one left by an earlier test is dropped. */
    @Before
    public void dropDialogsOfEarlierTests() {
        // An IllegalStateException from the close is ignored, so setup goes on.
        try {
            LProgressLoadingDialog.closeDialog();
        } catch (IllegalStateException ignored) {
        }
    }

    @Test
    public void popupListsCommentsAndSavesANewOne() {
        TestSupport.startCloud();
        // The nickname set on the logged-in user is the one the new comment is expected to carry.
        TestSupport.signUpAndLogin("zw_commenttest", "123456").nickName = "小读者";
        ZWOtherArticle work = work("妈妈的手");
        // The first seeded comment is by the author, work.userID; the second is by another user
        // id.
        saveComment(work.getObjectId(), work.userID, "谢谢大家喜欢。", 5);
        saveComment(work.getObjectId(), "someone", "写得很感人。", 1);
        Activity read = open(work);
        assertEquals(View.GONE, read.findViewById(R.id.tvComment).getVisibility());

        read.findViewById(R.id.tvComment).performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The total counts both seeded comments.
        assertEquals("全部2条评论", text(popup.findViewById(R.id.tvCommentTotal)));
        RecyclerView list = ((PtrAdRecyclerView) popup.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        // The author's comment is the first row, and its name view shows the author mark.
        assertEquals("【作者本人】", text(list.getChildAt(0).findViewById(R.id.tvCommentName)));
        assertEquals("谢谢大家喜欢。", text(list.getChildAt(0).findViewById(R.id.tvCommentContent)));

        // tvCommentClick opens the input dialog, which becomes the latest dialog.
        popup.findViewById(R.id.tvCommentClick).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, '好');
        // Each pair is an input and the toast that refuses it: empty, spaces only, one character
        // with many spaces, 201 characters against the 200 limit, and a sensitive word.
        String[][] refused = {
                {"", "请输入评论内容!"},
                {"   ", "请不要输入空格!"},
                {"好          ", "请不要输入过多的空格!"},
                {new String(tooLong), "评论输入超过200字!"},
                {"你是sb吗", "请不要输入敏感词汇!"}};
        for (String[] entry : refused) {
            ((EditText) input.findViewById(R.id.dailog_input_content)).setText(entry[0]);
            input.findViewById(R.id.okView).performClick();
            idle();
            assertEquals(entry[1], lastToast());
            // A refused input keeps the dialog open for another try.
            assertTrue(input.isShowing());
        }
        // None of the refused inputs reached the cloud.
        assertEquals(2, comments(work.getObjectId()).size());

        ((EditText) input.findViewById(R.id.dailog_input_content)).setText("我也想起了我的妈妈。");
        input.findViewById(R.id.okView).performClick();
        idle();
        assertFalse(input.isShowing());
        assertEquals("评论成功!", lastToast());
        assertEquals("全部3条评论", text(popup.findViewById(R.id.tvCommentTotal)));
        List<CommentInfo> saved = comments(work.getObjectId());
        assertEquals(3, saved.size());
        // The new comment is read back third, under the login's nickname.
        assertEquals("我也想起了我的妈妈。", saved.get(2).content);
        assertEquals("小读者", saved.get(2).nickName);
        // The article, fetched again, has commentNumber 1: the seeded comments, saved straight to
        // the cloud, are not counted in it.
        assertEquals(1, work("妈妈的手").commentNumber);
    }

    @Test
    public void failedCommentIsNotShownAsSaved() {
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_commentfail", "123456");
        ZWOtherArticle work = work("妈妈的手");
        open(work).findViewById(R.id.tvComment).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCommentClick).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dailog_input_content)).setText("我也想起了我的妈妈。");
        // The network is off only for the save and is back on before the cloud is queried.
        TestSupport.network(false);
        input.findViewById(R.id.okView).performClick();
        idle();
        TestSupport.network(true);
        assertEquals("评论失败，请稍后再试!", lastToast());
        // The failed save stored nothing under the article.
        assertTrue(comments(work.getObjectId()).isEmpty());
    }

    @Test
    public void fourLikesThenTooMany() {
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_liketest", "123456");
        ZWOtherArticle work = work("秋天的校园");
        saveComment(work.getObjectId(), "someone", "好美的秋天。", 0);
        open(work).findViewById(R.id.tvComment).performClick();
        idle();
        RecyclerView list = ((PtrAdRecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        // The same count view is kept across the loop, so each like must update it in place.
        TextView count = list.getChildAt(0).findViewById(R.id.tvCommentPraiseCount);
        for (int i = 1; i <= 4; i++) {
            // Tapping the count text likes the comment; the shown count goes 1, 2, 3, 4 from the
            // seeded 0.
            count.performClick();
            idle();
            assertEquals("点赞成功!", lastToast());
            assertEquals(String.valueOf(i), text(count));
        }
        // The fifth like, through ivCommentPraiseCount, is refused, and the stored count stays 4.
        list.getChildAt(0).findViewById(R.id.ivCommentPraiseCount).performClick();
        idle();
        assertEquals("点赞次数过多!", lastToast());
        assertEquals(4, comments(work.getObjectId()).get(0).praiseCount);
    }

    @Test
    public void pullingUpLoadsTheNextPage() {
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_pagetest", "123456");
        ZWOtherArticle work = work("秋天的校园");
        // 55 comments make one page of 50 and 5 more.
        for (int i = 0; i < 55; i++) {
            saveComment(work.getObjectId(), "someone", "第" + i + "条评论。", 0);
        }
        open(work).findViewById(R.id.tvComment).performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = ((PtrAdRecyclerView) popup.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        // The first load holds 50 comments.
        assertEquals(50, ((CommentListAdapter) list.getAdapter()).getListCount());
        // Scrolling to position 50, past the first page, loads the next page with the last 5.
        list.scrollToPosition(50);
        idle();
        assertEquals(55, ((CommentListAdapter) list.getAdapter()).getListCount());
        assertEquals("全部55条评论", text(popup.findViewById(R.id.tvCommentTotal)));
    }

    @Test
    public void bannedUserCannotComment() {
        TestSupport.startCloud();
        // The banned user is logged in again, and the alert is read right after the press, with no
        // idle between.
        TestSupport.banAndLoginAgain(TestSupport.signUpAndLogin("zw_bannedtest", "123456"), "123456");
        Activity read = open(work("妈妈的手"));
        read.findViewById(R.id.tvComment).performClick();
        assertEquals(read.getString(R.string.composition_content_user_forbid_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static Activity open(ZWOtherArticle work) {
        // The reading screen takes word_type 1 and the article as writeword_entity in its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadOtherWriteDetailActivity.class);
        intent.putExtra("word_type", 1);
        intent.putExtra("writeword_entity", work);
        Activity activity = Robolectric.buildActivity(ReadOtherWriteDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Saves a comment straight to the cloud, ignores the result and waits; the article's comment
     * count is not touched here.
     */
    private static void saveComment(String ownerId, String userId, String content, int praiseCount) {
        CommentInfo comment = new CommentInfo();
        comment.ownerId = ownerId;
        comment.userId = userId;
        comment.content = content;
        comment.praiseCount = praiseCount;
        comment.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
    }

    /**
     * Finds an article by name that the cloud must already hold; found.get(0) throws when none
     * matches, and with several the first is used.
     */
    private static ZWOtherArticle work(String name) {
        final List<ZWOtherArticle> found = new ArrayList<>();
        BmobQuery<ZWOtherArticle> query = new BmobQuery<>();
        query.addWhereEqualTo("name", name);
        query.findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found.get(0);
    }

    /**
     * All comments whose ownerId is the given article id, in the order the query returns them.
     */
    private static List<CommentInfo> comments(String ownerId) {
        final List<CommentInfo> found = new ArrayList<>();
        BmobQuery<CommentInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("ownerId", ownerId);
        query.findObjects(new FindListener<CommentInfo>() {
            @Override
            public void done(List<CommentInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }
}
