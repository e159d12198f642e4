package company.szkj.composition.ui.vip;

import static company.szkj.composition.ui.me.MeSteps.storedWorks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.me.MeSteps;
import company.szkj.composition.ui.me.MyWriteWordActivity;
import company.szkj.composition.ui.newarticle.NewArticleFragment;
import company.szkj.composition.ui.usercenter.UserCenterActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.UserSystemUtils;

/**
 * J34 writing a composition (save a draft, submit it) and J35 publishing directly with the admin
 * screen (started directly, its entry is hidden); the form's checks in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadWriteWordTest {

    /**
     * INTRODUCE and CONTENT are long enough to pass the length checks; checksInOrder uses shorter
     * strings to trigger the "too short" tips.
     */
    private static final String INTRODUCE = "这是一篇写秋天的作文简介";
    private static final String CONTENT = "秋天来了，树叶黄了，一片片从树上落下来，像一只只蝴蝶在空中飞舞。";

    private LoginUser user;
    /**
     * This is the screen every helper acts on; a test must reassign it whenever it opens another
     * screen.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.startCloud();
        user = TestSupport.signUpAndLogin("zw_uploadtest", "123456");
    }

    @Test
    public void draftIsSavedThenSubmittedForReview() {
        activity = Robolectric.buildActivity(UploadWriteWordActivity.class).setup().get();
        fill("秋天的落叶", "小明", "写景", INTRODUCE, CONTENT);
        // Save stores the form as a local draft; the screen closes after the toast.
        click(R.id.tvReleaseSave);
        assertEquals("保存成功!", TestSupport.lastToast());
        assertTrue(activity.isFinishing());
        List<ZWOtherArticle> drafts = DataManager.getInstance(activity).getDraftList();
        assertEquals(1, drafts.size());
        // The draft is stored with systemType 0 and type 2, as asserted here.
        assertEquals(0, drafts.get(0).systemType);
        assertEquals(2, drafts.get(0).type);

        Intent fromDrafts = new Intent(RuntimeEnvironment.getApplication(), UploadWriteWordActivity.class);
        // Reopening the screen with the draft as the writeword_entity extra must restore its
        // fields, and the chosen type is checked as the sample.
        fromDrafts.putExtra("writeword_entity", drafts.get(0));
        activity = Robolectric.buildActivity(UploadWriteWordActivity.class, fromDrafts).setup().get();
        assertEquals("写景", text(R.id.tvCompositionType));
        // The first release shows the pass-tip dialog. After OK, a second release shows no dialog,
        // and the success toast is asserted once queued work has run.
        click(R.id.tvRelease);
        assertEquals(activity.getString(R.string.write_word_pass_tip), MeSteps.dialogMessage());
        MeSteps.dialog().findViewById(R.id.okView).performClick();
        click(R.id.tvRelease);
        assertNull(MeSteps.dialog());
        TestSupport.idle();
        assertEquals("上传成功，谢谢你的分享我们一定越做越好!", TestSupport.lastToast());
        assertTrue(activity.isFinishing());
        // A successful publish sets the publish task flag in the user system's preferences.
        assertTrue(new UserSystemUtils().getSpUtils().getBoolean(UserSystemUtils.TASK_TAG_PUBLISH, false));
        List<ZWOtherArticle> works = storedWorks("name", "秋天的落叶");
        assertEquals(1, works.size());
        // The stored work has systemType 1 and belongs to the logged-in user, while the draft is
        // still in the list afterwards.
        assertEquals(1, works.get(0).systemType);
        assertEquals(user.getObjectId(), works.get(0).userID);
        assertEquals(1, DataManager.getInstance(activity).getDraftList().size());

        MyWriteWordActivity mine = Robolectric.buildActivity(MyWriteWordActivity.class).setup().get();
        // Opening the tab with that label on the user's own works screen must list the new title
        // in fragment 1.
        MeSteps.withText(mine.getWindow().getDecorView(), "审核中").performClick();
        MeSteps.show();
        assertNotNull(MeSteps.withText(mine.getCurrentFragment(1).getView(), "秋天的落叶"));
    }

    @Test
    public void adminUploadGoesLiveUnderTheUsersNickname() {
        user.nickName = "林小作";
        // The nickname is saved before the admin screen opens because the screen prefills the
        // author field with it, so fill passes no author.
        TestSupport.saveUser(user);
        activity = Robolectric.buildActivity(AdminUploadWriteWordActivity.class).setup().get();
        assertEquals("林小作", text(R.id.tvCompositionAuthor));
        fill("直接发布的作文", null, "写人", INTRODUCE, CONTENT);
        click(R.id.tvRelease);
        // The admin screen confirms with the see_pass tip instead of the user screen's pass tip.
        assertEquals(activity.getString(R.string.see_pass), MeSteps.dialogMessage());
        MeSteps.answer(R.id.okView);
        // On the admin screen success comes in an alert dialog, not a toast, and the screen stays
        // open.
        assertEquals("上传成功，谢谢你的分享我们一定越做越好!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        ZWOtherArticle work = storedWorks("name", "直接发布的作文").get(0);
        // Admin uploads are stored with systemType 2 under the user's nickname. They then show in
        // NewArticleFragment(0) and on the author's user center page.
        assertEquals(2, work.systemType);
        assertEquals("林小作", work.author);

        NewArticleFragment featured = TestSupport.host(NewArticleFragment.newInstance(0));
        MeSteps.show();
        assertNotNull(MeSteps.withText(featured.getView(), "直接发布的作文"));
        Intent page = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        page.putExtra("login_user_bean", user);
        Activity authorPage = Robolectric.buildActivity(UserCenterActivity.class, page).setup().get();
        MeSteps.show();
        assertNotNull(MeSteps.withText(authorPage.getWindow().getDecorView(), "直接发布的作文"));
    }

    @Test
    public void failedUploadIsReportedAndTheScreenStays() {
        activity = Robolectric.buildActivity(UploadWriteWordActivity.class).setup().get();
        fill("没传上的作文", "小明", "写景", INTRODUCE, CONTENT);
        click(R.id.tvRelease);
        // The network is switched off after the confirmation dialog appears but before OK, so the
        // dialog still shows and only the upload itself meets the outage.
        TestSupport.network(false);
        MeSteps.answer(R.id.okView);
        assertEquals("上传失败，请稍后再试!", TestSupport.lastToast());
        assertFalse(activity.isFinishing());
        // The network is restored so the store can be queried; nothing was saved.
        TestSupport.network(true);
        assertTrue(storedWorks("name", "没传上的作文").isEmpty());
    }

    @Test
    public void checksRunInTheirOrderOnBothScreens() {
        // Both screens stay open after checksInOrder with every field filled. In the loop below
        // only the content is replaced, because checksInOrder left it at the over-long
        // 12001-character text.
        Activity upload = checksInOrder(UploadWriteWordActivity.class);
        Activity admin = checksInOrder(AdminUploadWriteWordActivity.class);
        // a banned user may not publish
        TestSupport.banAndLoginAgain(user, "123456");
        for (Activity screen : new Activity[]{upload, admin}) {
            activity = screen;
            fill(null, null, null, null, CONTENT);
            click(R.id.tvRelease);
            // The ban check runs after the form checks pass, and it answers with an alert dialog
            // rather than a toast.
            assertEquals(activity.getString(R.string.composition_content_user_forbid_tip),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The alert is dismissed so the next screen's check starts with no dialog open.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertFalse(activity.isFinishing());
        }
        // Neither screen uploaded a work or saved a draft during any of the refused attempts.
        assertTrue(storedWorks("userID", user.getObjectId()).isEmpty());
        assertTrue(DataManager.getInstance(activity).getDraftList().isEmpty());
    }

    /** Fills the form step by step; each save shows the next check's tip. */
    private Activity checksInOrder(Class<? extends Activity> screen) {
        // Each fill keeps the earlier fields, so each step fixes only the field the previous tip
        // named. Title, author, type, introduce and content are checked in that order.
        activity = Robolectric.buildActivity(screen).setup().get();
        expect(R.string.composition_title_empty_tip, R.id.tvReleaseSave);
        fill("标题", null, null, null, null);
        expect(R.string.composition_author_empty_tip, R.id.tvReleaseSave);
        fill(null, "作者", null, null, null);
        expect(R.string.composition_type_select, R.id.tvReleaseSave);
        fill(null, null, "记事", null, null);
        expect(R.string.composition_introduce_tip, R.id.tvReleaseSave);
        fill(null, null, null, "太短的简介", null);
        expect(R.string.composition_introduce_less_tip, R.id.tvReleaseSave);
        // An introduce with an http prefix and then one with a www prefix both give the link tip.
        fill(null, null, null, "请看http://a.example", null);
        expect(R.string.composition_content_contain_http_tip, R.id.tvReleaseSave);
        fill(null, null, null, "简介里有网址www.a.example", null);
        expect(R.string.composition_content_contain_http_tip, R.id.tvReleaseSave);
        // The introduce is made valid here, so the www text in the content is what trips the link
        // tip.
        fill(null, null, null, INTRODUCE, CONTENT + "www.a.example");
        expect(R.string.composition_content_contain_http_tip, R.id.tvReleaseSave);
        // The content checks then run in order: empty, then too short, then a link, then too long.
        fill(null, null, null, null, "");
        expect(R.string.composition_content_empty_tip, R.id.tvReleaseSave);
        fill(null, null, null, null, "太短的正文");
        expect(R.string.composition_content_less_tip, R.id.tvReleaseSave);
        fill(null, null, null, null, CONTENT + "http://a.example");
        expect(R.string.composition_content_contain_http_tip, R.id.tvReleaseSave);
        // This builds 12001 copies of one character: a zero-filled char array has every NUL
        // replaced. This last check is reached through the release button, not save.
        fill(null, null, null, null, new String(new char[12001]).replace('\0', '字'));
        expect(R.string.composition_content_max_tip, R.id.tvRelease);
        return activity;
    }

    private void expect(int tip, int button) {
        click(button);
        // The tip must come as a toast with no dialog open, so the check stopped the action before
        // any confirmation.
        assertEquals(activity.getString(tip), TestSupport.lastToast());
        assertNull(MeSteps.dialog());
    }

    /** Types into the fields given (null leaves one as it is) and picks the type in its dialog. */
    private void fill(String title, String author, String type, String introduce, String content) {
        // values and ids are parallel arrays. The type is left out because it is chosen through a
        // dialog, not typed.
        String[] values = {title, author, introduce, content};
        int[] ids = {R.id.tvCompositionTitle, R.id.tvCompositionAuthor, R.id.tvCompositionIntroduce, R.id.tvCompositionContent};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((TextView) activity.findViewById(ids[i])).setText(values[i]);
            }
        }
        if (type != null) {
            // Choosing a type opens a dialog. Clicking the option with that text must close it and
            // copy the text into the type field.
            click(R.id.tvCompositionType);
            Dialog types = ShadowDialog.getLatestDialog();
            MeSteps.withText(types.getWindow().getDecorView(), type).performClick();
            assertFalse(types.isShowing());
            assertEquals(type, text(R.id.tvCompositionType));
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Queued work is run after each click so the assertions see its effects.
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
