/*
 * Tests the feedback screen opened from settings. A valid submit saves one FeedBackInfo row, shows
 * the thanks toast, clears both fields and leaves the button enabled. Too short a text is refused
 * with a toast, and too short a contact with an alert that keeps the text, and neither saves a
 * row. saved() reads back every FeedBackInfo row in the store.
 */
package company.szkj.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.entity.FeedBackInfo;

/**
 * J52 feedback from the settings screen: a FeedBackInfo row, the thanks and the fields cleared;
 * too short a text or contact is refused and nothing is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class USFeedBackTest {

    @Test
    public void feedbackIsSavedThankedAndCleared() {
        TestSupport.startCloud();
        LoginUser user = TestSupport.signUpAndLogin("zw_feedback", "123456");
        Activity feedback = open();
        assertEquals(feedback.getString(R.string.feedback_title), ((TextView) feedback.findViewById(R.id.tvTitle)).getText().toString());

        // The stored contact gets a "zw_" prefix, so "qq12345678" is saved as "zw_qq12345678".
        submit(feedback, "希望多一些写景的范文", "qq12345678");
        assertEquals(feedback.getString(R.string.feedback_tip), TestSupport.lastToast());
        assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_input)).getText().toString());
        assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_contact)).getText().toString());
        // The submit button is enabled again after the save.
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
        List<FeedBackInfo> rows = saved();
        assertEquals(1, rows.size());
        assertEquals("希望多一些写景的范文", rows.get(0).content);
        assertEquals("zw_qq12345678", rows.get(0).contact);
        // The imei field of the row holds the logged-in user's object id.
        assertEquals(user.getObjectId(), rows.get(0).imei);
    }

    @Test
    public void tooShortTextOrContactIsRefused() {
        // No user is logged in here; the refusals happen before any save.
        TestSupport.startCloud();
        Activity feedback = open();
        submit(feedback, "太少了哦", "qq12345678");
        assertEquals("意见内容字数太少!", TestSupport.lastToast());
        // A 7-character contact is refused with an alert, and the typed text is kept.
        submit(feedback, "希望多一些写景的范文", "1234567");
        assertEquals("请留下你的联系方式哦，方便客服及时处理和通知您(QQ，微信号都可以)!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("希望多一些写景的范文", ((TextView) feedback.findViewById(R.id.feedback_input)).getText().toString());
        assertEquals(0, saved().size());
    }

    /** Opens the feedback screen from the settings screen, as the user does. */
    private static Activity open() {
        Activity settings = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        // tvSetting1 on settings starts the feedback screen, and that intent builds it.
        settings.findViewById(R.id.tvSetting1).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(USFeedBackActivity.class, intent).setup().get();
    }

    private static void submit(Activity feedback, String content, String contact) {
        ((TextView) feedback.findViewById(R.id.feedback_input)).setText(content);
        ((TextView) feedback.findViewById(R.id.feedback_contact)).setText(contact);
        feedback.findViewById(R.id.feedback_submit).performClick();
        TestSupport.idle();
    }

    private static List<FeedBackInfo> saved() {
        final List<FeedBackInfo> found = new ArrayList<>();
        // This fetches every FeedBackInfo row. On an error or a null list the result stays empty,
        // and idle runs the callback before the list is returned.
        new BmobQuery<FeedBackInfo>().findObjects(new FindListener<FeedBackInfo>() {
            @Override
            public void done(List<FeedBackInfo> list, BmobException e) {
                if (e == null && list != null) {
                    found.addAll(list);
                }
            }
        });
        TestSupport.idle();
        return found;
    }
}
