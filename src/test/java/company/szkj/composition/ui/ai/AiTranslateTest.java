/*
 * Exercises the AI translation screen through helpers shared with AiWriteCommonTest: choosing a
 * language, the translated output with its AI label, the clear action, and the input and copy
 * checks. The output begins with the request as it was received, so the assertions read the chosen
 * language and the input back out of it.
 */
package company.szkj.composition.ui.ai;

import static company.szkj.composition.ui.ai.AiWriteCommonTest.alertMessage;
import static company.szkj.composition.ui.ai.AiWriteCommonTest.chooseInLatestDialog;
import static company.szkj.composition.ui.ai.AiWriteCommonTest.click;
import static company.szkj.composition.ui.ai.AiWriteCommonTest.repeat;
import static company.szkj.composition.ui.ai.AiWriteCommonTest.text;
import static company.szkj.composition.ui.ai.AiWriteCommonTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import company.szkj.TestSupport;
import company.szkj.composition.R;

/**
 * J42 AI translation: a target language, the translation streamed from the LLM stand-in with the
 * AI label; clear resets the language; the checks (no two-character minimum here).
 */
@RunWith(RobolectricTestRunner.class)
public class AiTranslateTest {

    @Test
    public void translatesIntoTheChosenLanguageWithTheLabel() {
        AiTranslateActivity activity = Robolectric.buildActivity(AiTranslateActivity.class).setup().get();
        // tvRight shows the usage tip as an alert; the language shown starts as 英文.
        click(activity, R.id.tvRight);
        assertEquals(activity.getString(R.string.ai_use_translate_tip), alertMessage());
        assertEquals("英文", text(activity, R.id.tvAiWriteLanguage));
        click(activity, R.id.rlAiWriteLanguage);
        // The language is chosen from the list dialog the row opens.
        chooseInLatestDialog("日文");
        assertEquals("日文", text(activity, R.id.tvAiWriteLanguage));

        type(activity, "秋天来了");
        click(activity, R.id.tvAiWriteStart);
        TestSupport.idle();
        String output = text(activity, R.id.tvAiOutputContent);
        // The chosen language appears in the echoed prompt, which shows the choice reached the
        // request; the label is appended after a line break.
        assertTrue(output, output.startsWith("【收到的请求】你是一个优秀的翻译专家。需要你将下面的内容翻译成日文"));
        assertTrue(output, output.contains("秋天来了") && output.endsWith("\n（AI生成）"));

        click(activity, R.id.rlAiResultClear);
        // Clear resets the language to 英文 and empties the output.
        assertEquals("英文", text(activity, R.id.tvAiWriteLanguage));
        assertEquals("", text(activity, R.id.tvAiOutputContent));
    }

    @Test
    public void anAnswerStillStreamingForAnotherScreenStaysOutOfTheTranslation() {
        AiWriteCommonActivity write = Robolectric.buildActivity(AiWriteCommonActivity.class).setup().get();
        // Both screens exist together. The write screen starts its request and is finished before
        // its answer arrives.
        AiTranslateActivity activity = Robolectric.buildActivity(AiTranslateActivity.class).setup().get();
        type(write, "秋天的校园");
        click(write, R.id.tvAiWriteStart);
        write.finish();
        type(activity, "春天到了");
        click(activity, R.id.tvAiWriteStart);
        TestSupport.idle();
        String output = text(activity, R.id.tvAiOutputContent);
        assertTrue(output, output.startsWith("【收到的请求】你是一个优秀的翻译专家。") && output.contains("春天到了"));
        // The translation output holds only its own request, not the text sent from the finished
        // screen.
        assertTrue(output, !output.contains("秋天的校园"));
    }

    @Test
    public void emptyNothingToCopyAndTooLongAreRefusedButOneCharacterIsSent() {
        AiTranslateActivity activity = Robolectric.buildActivity(AiTranslateActivity.class).setup().get();
        click(activity, R.id.tvAiWriteStart);
        // With empty input, start, copy and paste each refuse with their own toast, and paste
        // leaves the input empty.
        assertEquals(activity.getString(R.string.input_translate_hint), TestSupport.lastToast());
        click(activity, R.id.rlAiResultCopy);
        assertEquals(activity.getString(R.string.copy_translate_empty_hint), TestSupport.lastToast());
        click(activity, R.id.rlAiResultInputPaste);
        assertEquals(activity.getString(R.string.copy_content_tip), TestSupport.lastToast());
        assertEquals("", text(activity, R.id.etAiInputContent));

        // 121 characters are refused with an alert, while a single character is sent and answered.
        type(activity, repeat("秋", 121));
        click(activity, R.id.tvAiWriteStart);
        assertEquals(activity.getString(R.string.composition_ai_content_max_tip), alertMessage());
        type(activity, "秋");
        click(activity, R.id.tvAiWriteStart);
        TestSupport.idle();
        assertTrue(text(activity, R.id.tvAiOutputContent).endsWith("\n（AI生成）"));
    }
}
