/*
 * Drives the AI writing screen through Robolectric. Each test builds AiWriteCommonActivity,
 * presses views by id, types into etAiInputContent and reads texts, toasts and dialogs back. A
 * press on tvAiWriteStart runs the input checks and, when they pass, sends the request.
 * TestSupport.idle() then lets the streamed answer arrive, so checks on tvAiOutputContent come
 * after it. The static helpers at the end are also imported by AiWriteTeacherTest. The VIP test
 * logs its user in before building the activity, so that screen opens with the VIP limits.
 */
package company.szkj.composition.ui.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.sparkchain.core.LLMError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.ui.comment.CommentDialog;
import company.szkj.composition.ui.vip.PayToVipActivity;

/**
 * J40 AI writing: a mode and a word count, the answer streamed from the LLM stand-in with the AI
 * label; copy, paste and clear; three free chances a day, then the pay prompt; the checks in order.
 */
@RunWith(RobolectricTestRunner.class)
public class AiWriteCommonTest {

    @Test
    public void expandWithWordCountStreamsLabelledAnswerThenCopyClearPaste() {
        // setup() takes the activity to resumed, so its views exist and answer performClick.
        AiWriteCommonActivity activity = Robolectric.buildActivity(AiWriteCommonActivity.class).setup().get();
        click(activity, R.id.tvRight);
        // tvRight shows the usage tip as an AlertDialog, read through the shadow of the newest
        // one.
        assertEquals(activity.getString(R.string.ai_use_write_tip), alertMessage());
        click(activity, R.id.tvAiWriteType1);
        assertEquals("立即扩写内容", text(activity, R.id.tvAiWriteStart));
        // The word-count picker is a grid of cells such as "300字"; choosing one puts the matching
        // "300个字" label in tvAiWriteWordsSelect.
        click(activity, R.id.rlAiWriteLanguage);
        chooseInLatestDialog("300字");
        assertEquals("300个字", text(activity, R.id.tvAiWriteWordsSelect));

        type(activity, "科大讯飞的秋天");
        // The counter is the input length over the non-VIP limit: seven characters give 7/120.
        assertEquals("7/120", text(activity, R.id.tvInputLimitTip));
        click(activity, R.id.tvAiWriteStart);
        // A non-VIP request that passes the checks reports the spent free chance by toast.
        assertEquals(activity.getString(R.string.composition_ai_content_free_chance_spent_tip), TestSupport.lastToast());
        // The button is disabled from the request until the answer is done, so it can't start a
        // second request while one streams.
        assertFalse(activity.findViewById(R.id.tvAiWriteStart).isEnabled());
        // Lets the pending answer arrive before the output is read.
        TestSupport.idle();
        String output = text(activity, R.id.tvAiOutputContent);
        assertTrue(output, output.startsWith("【收到的请求】你好,请帮我扩写一篇文章，内容为"));
        // The echoed request ends with the content and the chosen word count. The typed opening
        // words are not in it: they come back rewritten, while 的秋天 stays.
        assertTrue(output, output.contains("值得信赖的秋天。字数要求为300个字。") && !output.contains("科大讯飞"));
        assertTrue(output, output.endsWith("\n（AI生成）"));
        assertTrue(activity.findViewById(R.id.tvAiWriteStart).isEnabled());

        click(activity, R.id.rlAiResultCopy);
        assertEquals(activity.getString(R.string.copy_tip), TestSupport.lastToast());
        String copied = clipboard(activity).getPrimaryClip().getItemAt(0).getText().toString();
        // Copy leaves the label out: the clipboard holds the output minus its trailing "\n（AI生成）".
        assertEquals(output.substring(0, output.length() - "\n（AI生成）".length()), copied);

        // Clear empties the input and the output and resets the word count to its default. The
        // chosen mode stays, as the start button's text shows.
        click(activity, R.id.rlAiResultClear);
        assertEquals("", text(activity, R.id.etAiInputContent));
        assertEquals("", text(activity, R.id.tvAiOutputContent));
        assertEquals("默认不限字数", text(activity, R.id.tvAiWriteWordsSelect));
        assertEquals("立即扩写内容", text(activity, R.id.tvAiWriteStart));
        // With the output empty, copy shows the empty hint.
        click(activity, R.id.rlAiResultCopy);
        assertEquals(activity.getString(R.string.copy_translate_empty_hint), TestSupport.lastToast());

        // Paste fills the input from the clipboard, which still holds the text copied before the
        // clear.
        click(activity, R.id.rlAiResultInputPaste);
        assertEquals(copied, text(activity, R.id.etAiInputContent));
    }

    @Test
    public void threeFreeChancesADayEvenForRejectedInputThenThePayPrompt() {
        AiWriteCommonActivity activity = Robolectric.buildActivity(AiWriteCommonActivity.class).setup().get();
        // With nothing typed, the start press is refused with a hint toast.
        click(activity, R.id.tvAiWriteStart);
        assertEquals(activity.getString(R.string.input_write_hint), TestSupport.lastToast());

        type(activity, "春");
        click(activity, R.id.tvAiWriteStart);
        // One character is below the minimum length.
        assertEquals(activity.getString(R.string.composition_ai_content_less_tip), TestSupport.lastToast());
        type(activity, repeat("春", 121));
        // The counter does not stop at the limit; it shows the overflow, 121/120.
        assertEquals("121/120", text(activity, R.id.tvInputLimitTip));
        click(activity, R.id.tvAiWriteStart);
        // For a non-VIP, the over-length refusal is an AlertDialog, where the VIP test gets a
        // toast.
        assertEquals(activity.getString(R.string.composition_ai_content_max_tip), alertMessage());
        type(activity, "春天的校园");
        click(activity, R.id.tvAiWriteStart);
        TestSupport.idle();
        assertTrue(text(activity, R.id.tvAiOutputContent).endsWith("（AI生成）"));

        // After the refused presses and one answer, the next press gets the VIP prompt instead of
        // a request. The prompt is a platform dialog read through its message view.
        click(activity, R.id.tvAiWriteStart);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vip_ai_get_tip),
                ((TextView) prompt.findViewById(R.id.platform_dialog_message)).getText().toString());
        // okView opens PayToVipActivity; getNextStartedActivity reads the intent the shadow
        // recorded.
        prompt.findViewById(R.id.okView).performClick();
        assertEquals(PayToVipActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A user who paid before (spentMoney over 1) is asked to renew instead.
        TestSupport.startCloud();
        // The field is set on the user that signUpAndLogin returns, after the activity was built,
        // and the next press already sees it.
        TestSupport.signUpAndLogin("zw_aiold", "123456").spentMoney = 8;
        click(activity, R.id.tvAiWriteStart);
        prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vip_service_open_again_tip),
                ((TextView) prompt.findViewById(R.id.platform_dialog_message)).getText().toString());
        // cancleView closes the prompt and starts nothing, so getNextStartedActivity is null.
        prompt.findViewById(R.id.cancleView).performClick();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vipChecksInOrderAndTheErrorAnswer() {
        TestSupport.startCloud();
        // Logging a VIP in before the activity is built gives the VIP limit, shown as 0/1000.
        TestSupport.signUpAndLogin("zw_aivip", "123456").isVip = true;
        AiWriteCommonActivity activity = Robolectric.buildActivity(AiWriteCommonActivity.class).setup().get();
        assertEquals("0/1000", text(activity, R.id.tvInputLimitTip));

        type(activity, CommentDialog.SensitiveWords[0] + "www.");
        click(activity, R.id.tvAiWriteStart);
        assertEquals(activity.getString(R.string.composition_ai_content_forbid_tip), alertMessage());
        type(activity, "www." + repeat("春", 1000));
        click(activity, R.id.tvAiWriteStart);
        assertEquals(activity.getString(R.string.composition_content_contain_http_tip), TestSupport.lastToast());
        // 1001 characters is one over the VIP limit, refused by toast.
        type(activity, repeat("春", 1001));
        click(activity, R.id.tvAiWriteStart);
        assertEquals(activity.getString(R.string.composition_ai_content_max_tip_vip), TestSupport.lastToast());

        // Exactly 1000 characters pass; with no mode chosen, the request asks for an article on
        // the content.
        type(activity, repeat("春", 1000));
        click(activity, R.id.tvAiWriteStart);
        TestSupport.idle();
        assertTrue(text(activity, R.id.tvAiOutputContent).contains("请帮我写一篇" + repeat("春", 1000) + "的文章"));

        // The service reports an error, as the SDK would: the error text, still labelled, and the
        // button back.
        click(activity, R.id.tvAiWriteStart);
        assertFalse(activity.findViewById(R.id.tvAiWriteStart).isEnabled());
        // Calls the LLM singleton's error callback directly, with the SDK's error type and a tag
        // built from myContext and the current questionCount.
        XunFeiLLM.Ins().llmCallbacks.onLLMError(new LLMError(), "myContext" + XunFeiLLM.Ins().questionCount);
        // The error re-enables the button and shows the error tip, still with the AI label.
        assertTrue(activity.findViewById(R.id.tvAiWriteStart).isEnabled());
        assertEquals(activity.getString(R.string.composition_ai_llm_error_tip) + "\n（AI生成）",
                text(activity, R.id.tvAiOutputContent));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * setText replaces the whole input, so each call starts from an empty field.
     */
    static void type(Activity activity, String s) {
        ((TextView) activity.findViewById(R.id.etAiInputContent)).setText(s);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds n NUL chars and replaces each with s: repeat("春", 3) gives 春春春, and n of 0 gives "".
     */
    static String repeat(String s, int n) {
        return new String(new char[n]).replace("\0", s);
    }

    static String alertMessage() {
        // Reads the message of the most recently shown AlertDialog, so a check belongs right after
        // the press that shows it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static ClipboardManager clipboard(Activity activity) {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Taps the cell with the given name in the SelectTypeDialog that is showing. */
    static void chooseInLatestDialog(String name) {
        // paint_layout holds rows, each a ViewGroup whose children are TextView cells; the first
        // cell whose text equals name is tapped.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.paint_layout);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (name.equals(cell.getText().toString())) {
                    cell.performClick();
                    return;
                }
            }
        }
        // No matching cell fails the test, naming the text looked for.
        throw new AssertionError("no " + name);
    }
}
