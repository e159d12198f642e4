/*
 * Opens the settings screen through open(), which builds it and idles, and checks what it shows
 * logged out and logged in, clearing the AI chat, the permission screen's system-settings requests
 * and withdrawing privacy consent. The logged-in case logs in and calls getServiceConfig and idles
 * before reopening the screen, so the new screen sees both the session and the fetched config.
 * Consent state is read from the "composition" preferences.
 */
package company.szkj.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.yljt.platform.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import company.szkj.TestSupport;
import company.szkj.composition.AppStartActivity;
import company.szkj.composition.R;
import company.szkj.composition.ui.ai.AiWriteTeacherTest;

/**
 * The settings screen (version; account rows only when logged in; the AI notice with model A),
 * J43 clearing the AI chat, J54 permission management and J55 withdrawing consent.
 */
@RunWith(RobolectricTestRunner.class)
public class USSettingTest {

    /**
     * The three account rows, hidden while logged out and shown while logged in.
     */
    private static final int[] ACCOUNT_ROWS = {R.id.llAccountDelete, R.id.llAccountChatDelete, R.id.llLoginOut};

    @Test
    public void versionAndTheRowsShownLoggedInHiddenLoggedOut() {
        TestSupport.startCloud();
        Activity out = open();
        assertEquals("版本号:2.6.2", ((TextView) out.findViewById(R.id.tvVersionName)).getText().toString());
        for (int id : ACCOUNT_ROWS) {
            assertEquals(View.GONE, out.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, out.findViewById(R.id.llAiTip).getVisibility());

        TestSupport.signUpAndLogin("zw_settings", "123456");
        // Fetches the service config with no callback; idling lets it finish before the screen is
        // reopened, which is when the account rows and the AI notice show.
        UserSystemUtils.Ins().getServiceConfig(out, null);
        TestSupport.idle();
        Activity in = open();
        for (int id : ACCOUNT_ROWS) {
            assertEquals(View.VISIBLE, in.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, in.findViewById(R.id.llAiTip).getVisibility());
    }

    @Test
    public void clearingTheAiChatStartsItAgainFromItsSample() {
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_clearchat", "123456");
        Activity teacher = AiWriteTeacherTest.open();
        AiWriteTeacherTest.send(teacher, "怎样写好秋天的作文");
        // Four entries: the two the chat starts with plus the question sent and its answer; after
        // clearing it is back to two, its sample question first.
        assertEquals(4, AiWriteTeacherTest.chat(teacher).size());
        // Finished so the chat is reopened as a fresh screen after clearing.
        teacher.finish();

        open().findViewById(R.id.llAccountChatDelete).performClick();
        // The clear result is shown in an alert dialog, not a toast.
        assertEquals("清除信息成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        teacher = AiWriteTeacherTest.open();
        assertEquals(2, AiWriteTeacherTest.chat(teacher).size());
        assertEquals("你好老师，能帮我写一篇100字去北京的日记吗？", AiWriteTeacherTest.chat(teacher).get(0));
    }

    @Test
    public void permissionManagementAsksForTheAppsSystemSettings() {
        Activity settings = open();
        settings.findViewById(R.id.appAgreeList).performClick();
        Intent toManage = shadowOf(settings).getNextStartedActivity();
        assertEquals(USAuthorityManageActivity.class.getName(), toManage.getComponent().getClassName());

        Activity manage = Robolectric.buildActivity(USAuthorityManageActivity.class, toManage).setup().get();
        assertEquals("应用授权管理", ((TextView) manage.findViewById(R.id.tvTitle)).getText().toString());
        // Both rows ask, with request code 123, for the system's app-details settings page of this
        // package.
        for (int id : new int[]{R.id.goSetWrite, R.id.goSetCamera}) {
            manage.findViewById(id).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(manage).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asked.intent.getAction());
            assertEquals("package:" + manage.getPackageName(), asked.intent.getDataString());
            assertEquals(123, asked.requestCode);
        }
    }

    @Test
    public void withdrawingConsentGoesBackToTheStartAndCancelDoesNothing() {
        Activity settings = open();
        SPUtils sp = new SPUtils(settings, "composition");
        settings.findViewById(R.id.notAgreeNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("撤回隐私政策授权", ((TextView) dialog.findViewById(R.id.platform_dialog_title)).getText().toString());
        assertEquals("确认撤回隐私政策授权？撤回后您将无法体验App所有功能！",
                ((TextView) dialog.findViewById(R.id.platform_dialog_message)).getText().toString());
        // cancleView, as spelled in the layout, closes the dialog without starting a screen or
        // setting isFirstShow.
        dialog.findViewById(R.id.cancleView).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(sp.getBoolean("isFirstShow", false));

        // isCanShow is seeded with 5 so the reset to 0 on confirming can be seen.
        sp.putInt("isCanShow", 5);
        settings.findViewById(R.id.notAgreeNow).performClick();
        // okView sets isFirstShow, resets isCanShow to 0, starts AppStartActivity and finishes the
        // settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.okView).performClick();
        assertTrue(sp.getBoolean("isFirstShow", false));
        assertEquals(0, sp.getInt("isCanShow", -1));
        assertEquals(AppStartActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /**
     * Builds a new settings screen through create, start and resume, and idles so its cloud and
     * preference loads have finished before callers read views.
     */
    static Activity open() {
        Activity activity = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }
}
