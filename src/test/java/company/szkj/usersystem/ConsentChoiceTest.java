/*
 * Tests the consent screen's two refusals. "Only look" opens a limited list of the store's type -1
 * articles, and on the reading screen reached from it each action is met by the consent dialog.
 * "Disagree" finishes the consent screen without starting anything, and the prompt appears again
 * next time.
 */
package company.szkj.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.utils.SPUtils;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;

/**
 * The choices on the consent screen other than agreeing: J2 "only look" (the limited list, whose
 * reading screen answers every action with the consent dialog) and J1's "disagree".
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentChoiceTest {

    /**
     * This is the message of the consent dialog that guards actions on the limited reading screen.
     */
    private static final String CONSENT_TIP = "你没有同意相关协议和使用读取存储和保存图片相关的权限所以无法进行这项操作，如需使用请重新打开软件先同意相关协议和权限...";

    @Test
    public void onlyLookListsTypeMinusOneAndGatesReadingActions() {
        USFirstAlertActivity consent = Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
        // "Only look" starts the limited list screen and finishes the consent screen.
        consent.findViewById(R.id.tvFirstAgreeCancelOnlyLook).performClick();
        Intent limited = shadowOf(consent).getNextStartedActivity();
        assertEquals(USNotAgreeSimpleActivity.class.getName(), limited.getComponent().getClassName());
        assertTrue(consent.isFinishing());

        USNotAgreeSimpleActivity simple = Robolectric.buildActivity(USNotAgreeSimpleActivity.class, limited).setup().get();
        // Queued work is run so the list has loaded from the store before rows are read.
        TestSupport.idle();
        RecyclerView list = ((PtrRecyclerView) simple.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        // The samples are replaced by the store's type -1 articles, most praised first.
        assertEquals(2, list.getAdapter().getItemCount() - 1);
        assertEquals("窗台上的绿萝", ((TextView) list.getChildAt(0).findViewById(R.id.tvCompositionTitle)).getText().toString());
        assertEquals("第一次学骑车", ((TextView) list.getChildAt(1).findViewById(R.id.tvCompositionTitle)).getText().toString());
        // Clicking a row's introduce opens the reading screen with word_type 0 and the article
        // itself as extras.
        list.getChildAt(0).findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent read = shadowOf(simple).getNextStartedActivity();
        assertEquals(0, read.getIntExtra("word_type", -1));
        assertEquals("窗台上的绿萝", ((ZWArticle) read.getSerializableExtra("composition_entity")).name);

        ReadOtherWriteDetailActivity detail = Robolectric.buildActivity(ReadOtherWriteDetailActivity.class, read).setup().get();
        TestSupport.idle();
        // Copy opens the consent dialog and leaves the clipboard empty; cancel just closes the
        // dialog.
        detail.findViewById(R.id.tvCopy).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals(CONSENT_TIP, ((TextView) gate.findViewById(com.yljt.platform.R.id.platform_dialog_message)).getText().toString());
        assertFalse(((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        gate.findViewById(R.id.cancleView).performClick();
        assertFalse(gate.isShowing());

        // The right title button gets the same dialog. Its OK sends the user back to the consent
        // screen and writes isCanShow 0 into the "composition" preferences.
        detail.findViewById(com.yljt.platform.R.id.tvRight).performClick();
        gate = ShadowDialog.getLatestDialog();
        assertEquals(CONSENT_TIP, ((TextView) gate.findViewById(com.yljt.platform.R.id.platform_dialog_message)).getText().toString());
        gate.findViewById(R.id.okView).performClick();
        assertEquals(USFirstAlertActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new SPUtils(ApplicationLL.getContext(), "composition").getInt("isCanShow", -1));

        // "Use all" on the limited list also goes back to consent and finishes the list.
        simple.findViewById(R.id.btnUseAll).performClick();
        assertEquals(USFirstAlertActivity.class.getName(), shadowOf(simple).getNextStartedActivity().getComponent().getClassName());
        assertTrue(simple.isFinishing());
    }

    @Test
    public void disagreeClosesTheAppAndThePromptReturns() {
        USFirstAlertActivity consent = Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
        // Disagree finishes the consent screen without starting any other screen.
        consent.findViewById(R.id.tvFirstAgreeCancel).performClick();
        assertTrue(consent.isFinishing());
        assertNull(shadowOf(consent).getNextStartedActivity());

        // A new consent screen stays open and starts nothing, so the prompt is shown again.
        USFirstAlertActivity again = Robolectric.buildActivity(USFirstAlertActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
