/*
 * Drives the AI teacher chat. open builds AiWriteTeacherActivity and settles its posted work; send
 * types a question into etMessageContent and presses tvSendMessage; chat reads the text of every
 * list row back. Rows are read from the RecyclerView found under flAiMessageContent, each scrolled
 * into view first so its holder is bound. Reopening with open after finish, or after the settings
 * screen deletes the chat, shows what was kept between visits. The VIP test logs a user in before
 * opening the screen.
 */
package company.szkj.composition.ui.ai;

import static company.szkj.composition.ui.ai.AiWriteCommonTest.clipboard;
import static company.szkj.composition.ui.ai.AiWriteCommonTest.repeat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.usersystem.USSettingActivity;

/**
 * J41 asking the AI teacher: the chat starts from its sample, the question and the streamed,
 * labelled answer join it and are kept for the next visit; copying a row is for VIPs.
 */
@RunWith(RobolectricTestRunner.class)
public class AiWriteTeacherTest {

    @Test
    public void questionAndStreamedAnswerJoinTheChatAndAreKept() {
        Activity first = open();
        // tvRight shows the teacher usage tip in an AlertDialog.
        first.findViewById(R.id.tvRight).performClick();
        assertEquals(first.getString(R.string.ai_use_tip), AiWriteCommonTest.alertMessage());
        List<String> rows = chat(first);
        // A fresh chat holds the sample question and its answer.
        assertEquals(2, rows.size());
        assertEquals("你好老师，能帮我写一篇100字去北京的日记吗？", rows.get(0));

        send(first, "怎样写好秋天的作文");
        // A non-VIP question reports the spent free chance by toast.
        assertEquals(first.getString(R.string.composition_ai_content_free_chance_spent_tip), TestSupport.lastToast());
        rows = chat(first);
        // The question and its answer are appended as rows 2 and 3.
        assertEquals(4, rows.size());
        assertEquals("怎样写好秋天的作文", rows.get(2));
        assertTrue(rows.get(3), rows.get(3).startsWith("【收到的请求】怎样写好秋天的作文"));
        assertTrue(rows.get(3), rows.get(3).endsWith("\n（AI生成）"));
        // After the answer, the input is emptied and the send button is enabled again.
        assertEquals("", ((TextView) first.findViewById(R.id.etMessageContent)).getText().toString());
        assertTrue(first.findViewById(R.id.tvSendMessage).isEnabled());

        first.finish();
        // A new activity shows the same four rows, so the chat was kept across finish.
        assertEquals(rows, chat(open()));
    }

    @Test
    public void questionsClearedInTheSettingsStayClearedWhenTheOpenChatAsksAgain() {
        Activity chat = open();
        send(chat, "怎样写好秋天的作文");
        // The settings screen's chat delete runs while the first chat is still open.
        Robolectric.buildActivity(USSettingActivity.class).setup().get().findViewById(R.id.llAccountChatDelete).performClick();
        send(chat, "怎样写好春天的作文");
        // The reopened chat has two rows with the second question first; the sample and the
        // question sent before the delete do not come back.
        List<String> rows = chat(open());
        assertEquals(2, rows.size());
        assertEquals("怎样写好春天的作文", rows.get(0));
    }

    @Test
    public void copyingARowIsForVips() {
        Activity activity = open();
        // Row 1 is the sample answer; for a non-VIP its copy button shows a VIP dialog.
        row(activity, 1).findViewById(R.id.tvCopy).performClick();
        assertEquals("Vip享受一键复制功能", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.platform_dialog_title)).getText().toString());
        // Cancelling closes the dialog and leaves the clipboard empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleView).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(clipboard(activity).hasPrimaryClip());

        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_teachervip", "123456").isVip = true;
        // Opened again after the VIP login; row 0, the sample question, is copied as shown.
        activity = open();
        row(activity, 0).findViewById(R.id.tvCopy).performClick();
        assertEquals(activity.getString(R.string.copy_tip), TestSupport.lastToast());
        assertEquals("你好老师，能帮我写一篇100字去北京的日记吗？",
                clipboard(activity).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyShortAndLongQuestionsAreRefused() {
        Activity activity = open();
        send(activity, "");
        assertEquals(activity.getString(R.string.composition_content_empty_tip), TestSupport.lastToast());
        send(activity, "秋");
        assertEquals(activity.getString(R.string.composition_ai_content_less_tip), TestSupport.lastToast());
        // 121 characters is one over the limit, refused here by toast, and none of the refused
        // questions joins the chat.
        send(activity, repeat("秋", 121));
        assertEquals(activity.getString(R.string.composition_ai_content_max_tip), TestSupport.lastToast());
        assertEquals(2, chat(activity).size());
    }

    public static Activity open() {
        Activity activity = Robolectric.buildActivity(AiWriteTeacherActivity.class).setup().get();
        settle();
        return activity;
    }

    public static void send(Activity activity, String question) {
        // A row's id is the time to the second and one digit 0-4, so a question sent in the second
        // the sample was made would replace it one time in five: the user types in a later second.
        long second = new Date().getTime() / 1000;
        // Polls in 20 ms steps until the wall clock enters the next second.
        while (new Date().getTime() / 1000 == second) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than sending within the same second.
                throw new AssertionError(e);
            }
        }
        ((TextView) activity.findViewById(R.id.etMessageContent)).setText(question);
        activity.findViewById(R.id.tvSendMessage).performClick();
        // Settles so the answer and the scroll to the new rows are done before the caller reads
        // the chat.
        settle();
    }

    /** Runs the posted work, the list's scroll to its end (100 ms later) and the layout. */
    private static void settle() {
        // idleFor advances the looper clock 300 ms and runs the work that falls due in that span,
        // not only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static RecyclerView list(Activity activity) {
        return findList(activity.findViewById(R.id.flAiMessageContent));
    }

    /**
     * Depth-first search for the first RecyclerView at or under view; null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row at the position, as the list shows it (scrolled there first). */
    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // A row off screen has no holder, so the list is scrolled there and laid out before the
        // holder is looked up.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of all the rows of the chat, each as the list shows it. */
    public static List<String> chat(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            // Questions and answers both show their text in tvUserMessage, so the result is the
            // whole chat in order.
            texts.add(((TextView) row(activity, i).findViewById(R.id.tvUserMessage)).getText().toString());
        }
        return texts;
    }
}
