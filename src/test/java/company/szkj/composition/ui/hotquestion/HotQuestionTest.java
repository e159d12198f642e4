/*
 * Exercises the Q&A card list and a single card against the test cloud: each test starts the
 * cloud, seeds rows through save, opens screens with Robolectric and idles after every action so
 * cloud callbacks run before the assertions. The card screen gets its card through the intent
 * extra hotquestion_entity, and its list shows the card header in row 0 and answers from row 1.
 * The cards and answers helpers query the store directly, so assertions check what was saved and
 * not only what the screen shows. Network toggling and reflection into Bmob force the failure
 * paths.
 */
package company.szkj.composition.ui.hotquestion;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.ui.comment.CommentInfo;
import company.szkj.usersystem.USLoginActivity;

/**
 * J20 the past Q&A cards (HotQuestionListActivity, whose entry is hidden: started directly) and J21
 * a card (HotQuestionActivity): the answer saved and shown with the card's count raised, one answer
 * per user, the login gate, three likes and then "too many", the load error.
 */
@RunWith(RobolectricTestRunner.class)
public class HotQuestionTest {

    @Test
    public void listOpensACardWhichTakesOneAnswer() {
        TestSupport.startCloud();
        // The nickname is set only on the logged-in user object and never saved, yet the stored
        // answer is later expected to carry it.
        TestSupport.signUpAndLogin("zw_answertest", "123456").nickName = "答题人";
        // This card is saved with only a title before the list opens; the list still counts three
        // rows, so this card is not among them.
        HotQuestionEntity own = new HotQuestionEntity();
        own.title = "自己的卡片";
        save(own);

        Activity list = Robolectric.buildActivity(HotQuestionListActivity.class).setup().get();
        idle();
        assertEquals("往期精彩问答", text(list.findViewById(R.id.tvTitle)));
        RecyclerView rows = rows(list);
        assertEquals(3, ((HotQuestionListAdapter) rows.getAdapter()).getListCount());
        assertEquals("以“成长”为话题写一篇作文", text(rows.getChildAt(0).findViewById(R.id.tvHotQuestionTitle)));
        // Tapping the first row only records an intent; the card screen is then built from that
        // same intent.
        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(HotQuestionActivity.class.getName(), intent.getComponent().getClassName());

        Activity card = open(intent);
        // Row 0 is the card header; answers start at row 1.
        View header = rows(card).getChildAt(0);
        assertEquals("作文小助手", text(card.findViewById(R.id.tvTitle)));
        assertEquals("以“成长”为话题写一篇作文", text(header.findViewById(R.id.tvHotQuestionTitle)));
        assertEquals(View.VISIBLE, header.findViewById(R.id.llHotQuestionEmpty).getVisibility());

        card.findViewById(R.id.llToComment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dailog_input_content)).setText("那年我学会了游泳。");
        // OK posts the answer; idle lets both the answer save and the card count update finish
        // before the toast is read.
        input.findViewById(R.id.okView).performClick();
        idle();
        assertEquals("评论成功!", lastToast());
        // The card id is read back from the extra the list put in the intent, so the queries below
        // target the card that was opened.
        String cardId = ((HotQuestionEntity) intent.getSerializableExtra("hotquestion_entity")).getObjectId();
        List<CommentInfo> answers = answers(cardId);
        assertEquals(1, answers.size());
        assertEquals("答题人", answers.get(0).nickName);
        // The stored card's comment count rose from 0 to 1 along with the saved answer.
        assertEquals(1, cards(cardId).get(0).commentNumber);
        assertEquals("那年我学会了游泳。", text(rows(card).getChildAt(1).findViewById(R.id.tvCommentContent)));
        assertEquals(View.GONE, rows(card).getChildAt(0).findViewById(R.id.llHotQuestionEmpty).getVisibility());

        // A second try on the same screen, and one on a freshly opened screen, are both refused
        // with an alert, and the stored answers stay at one.
        card.findViewById(R.id.llToComment).performClick();
        assertEquals("你已经评论过了哦！", alertMessage());
        open(intent).findViewById(R.id.llToComment).performClick();
        assertEquals("你已经评论过了哦！", alertMessage());
        assertEquals(1, answers(cardId).size());
    }

    @Test
    public void answeringNeedsLoginAndLikesStopAtThree() {
        TestSupport.startCloud();
        // cards(null) returns the system cards and the first one is used; this test never logs in.
        HotQuestionEntity card = cards(null).get(0);
        CommentInfo answer = new CommentInfo();
        answer.ownerId = card.getObjectId();
        // The seeded answer carries a different user id; it becomes row 1 on the card screen.
        answer.userId = "someone";
        answer.content = "我来写一写。";
        save(answer);

        Activity screen = open(new Intent().putExtra("hotquestion_entity", card));
        screen.findViewById(R.id.llToComment).performClick();
        // Answering while logged out shows the login tip and starts the login screen instead of
        // opening the input dialog.
        assertEquals("使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)", lastToast());
        assertEquals(USLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TextView count = rows(screen).getChildAt(1).findViewById(R.id.tvCommentPraiseCount);
        // Likes work without login: clicks one to three each succeed and show the running count 1,
        // 2, 3.
        for (int i = 1; i <= 3; i++) {
            count.performClick();
            idle();
            assertEquals("点赞成功!", lastToast());
            assertEquals(String.valueOf(i), text(count));
        }
        // The fourth click is refused, and the stored count stays at 3.
        count.performClick();
        idle();
        assertEquals("点赞次数过多!", lastToast());
        assertEquals(3, answers(card.getObjectId()).get(0).praiseCount);
    }

    @Test
    public void listLoadErrorSaysTheServerIsBusy() throws Exception {
        TestSupport.startCloud();
        // Sets Bmob's private static store to null by reflection so the list query fails; the
        // finally block restarts the cloud so later tests, which share that static state, get a
        // working store.
        Field store = Bmob.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
        try {
            Robolectric.buildActivity(HotQuestionListActivity.class).setup();
            idle();
            assertEquals("服务器拥挤,获取数据较慢稍后再试...", lastToast());
        } finally {
            TestSupport.startCloud();
        }
    }

    @Test
    public void cardWithoutExtraShowsAnEmptyCard() {
        TestSupport.startCloud();
        // An intent without the extra gives the generic title and an empty header, instead of the
        // title used when a card is passed.
        Activity screen = open(new Intent());
        assertEquals("作文卡片", text(screen.findViewById(R.id.tvTitle)));
        assertEquals(View.VISIBLE, rows(screen).getChildAt(0).findViewById(R.id.llHotQuestionEmpty).getVisibility());
    }

    @Test
    public void failedLikesAndCommentsAreReported() {
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_answerfail", "123456");
        HotQuestionEntity card = cards(null).get(0);
        CommentInfo answer = new CommentInfo();
        answer.ownerId = card.getObjectId();
        answer.userId = "someone";
        save(answer);
        Activity screen = open(new Intent().putExtra("hotquestion_entity", card));
        TextView count = rows(screen).getChildAt(1).findViewById(R.id.tvCommentPraiseCount);

        // With the network off, each of three likes fails, and the answer then fails to save.
        TestSupport.network(false);
        for (int i = 0; i < 3; i++) {
            count.performClick();
            idle();
            assertEquals("点赞失败,请稍后再试!", lastToast());
        }
        comment(screen, "我来写一写。");
        assertEquals("评论失败,请稍后再试!", lastToast());
        // Back online, the first like shows and stores 1, so none of the three failed likes was
        // counted.
        TestSupport.network(true);
        count.performClick();
        idle();
        assertEquals("点赞成功!", lastToast());
        assertEquals("1", text(count));
        assertEquals(1, answers(card.getObjectId()).get(0).praiseCount);

        // The card is removed on the server while the screen is open: the comment saves, the
        // card's count does not.
        card.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        // Idle lets the delete finish before the next comment is posted.
        idle();
        comment(screen, "我来写一写。");
        assertEquals("评论数更新失败,请稍后再试!", lastToast());
        // Two stored answers: the seeded one plus this one; the attempt made offline was never
        // stored.
        assertEquals(2, answers(card.getObjectId()).size());
    }

    /**
     * Opens the input from the answer button, types the text, presses OK and idles; the caller
     * then reads the resulting toast.
     */
    private static void comment(Activity screen, String content) {
        screen.findViewById(R.id.llToComment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dailog_input_content)).setText(content);
        input.findViewById(R.id.okView).performClick();
        idle();
    }

    /**
     * Builds and starts the card screen with the given intent, then idles so its loads finish.
     */
    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(HotQuestionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView rows(Activity activity) {
        return ((PtrRecyclerView) activity.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Saves any Bmob row and ignores the result; idle makes the save finish before the method
     * returns.
     */
    private static void save(cn.bmob.v3.BmobObject row) {
        row.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
    }

    /** The system cards, or the card objectId. */
    private static List<HotQuestionEntity> cards(String objectId) {
        final List<HotQuestionEntity> found = new ArrayList<>();
        BmobQuery<HotQuestionEntity> query = new BmobQuery<>();
        // A null id selects the system cards by systemType 1, and any other id selects that one
        // card by objectId; the (Object) cast gives both ternary branches one type for
        // addWhereEqualTo.
        query.addWhereEqualTo(objectId == null ? "systemType" : "objectId", objectId == null ? (Object) 1 : objectId);
        query.findObjects(new FindListener<HotQuestionEntity>() {
            @Override
            public void done(List<HotQuestionEntity> list, BmobException e) {
                found.addAll(list);
            }
        });
        // findObjects answers through the callback, so found is filled only after this idle.
        idle();
        return found;
    }

    /**
     * Returns all answers whose ownerId is the given card id, filled through the callback in the
     * same way as cards.
     */
    private static List<CommentInfo> answers(String cardId) {
        final List<CommentInfo> found = new ArrayList<>();
        BmobQuery<CommentInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("ownerId", cardId);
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
