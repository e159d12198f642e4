/*
 * Checks the my-works screen across its three tabs: local drafts, submitted and published. A draft
 * is kept on the device through DataManager, while the submitted and published works are saved to
 * the cloud under the user. The test opens each tab in turn through page(). It checks which screen
 * a tapped row opens and with which extras, and deletes a row through delete(), which also checks
 * the confirmation and the toast.
 */
package company.szkj.composition.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;
import company.szkj.composition.ui.vip.UploadWriteWordActivity;
import company.szkj.usersystem.LoginUser;

/**
 * J33 my drafts and works: the local drafts, submitted and published tabs; a draft opens the
 * writing screen, a work the reading screen; a draft and a submitted work are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWriteWordTest {

    /**
     * Set by the test before page() uses it.
     */
    private MyWriteWordActivity activity;

    @Test
    public void draftsAndWorksShowOpenAndDelete() {
        TestSupport.startCloud();
        LoginUser user = TestSupport.signUpAndLogin("zw_mywrite", "123456");
        // The draft has no userID, so work() keeps it unsaved and it exists only in DataManager's
        // draft list.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).addDraft(work("草稿一篇", 0, null));
        work("审核中的一篇", 1, user.getObjectId());
        work("已发布的一篇", 2, user.getObjectId());
        activity = Robolectric.buildActivity(MyWriteWordActivity.class).setup().get();
        MeSteps.show();

        View drafts = page(0, "草稿");
        assertNotNull(MeSteps.withText(drafts, "草稿一篇"));
        // Tapping a draft opens the writing screen with the draft as writeword_entity.
        drafts.findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent write = MeSteps.nextStarted();
        assertEquals(UploadWriteWordActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("草稿一篇", ((ZWOtherArticle) write.getSerializableExtra("writeword_entity")).name);
        delete(drafts, "草稿一篇");
        // Deleting the draft also empties the device's draft list.
        assertTrue(DataManager.getInstance(activity).getDraftList().isEmpty());

        View submitted = page(1, "审核中");
        // The submitted tab must not list the published work.
        assertNull(MeSteps.withText(submitted, "已发布的一篇"));
        submitted.findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent read = MeSteps.nextStarted();
        assertEquals(ReadOtherWriteDetailActivity.class.getName(), read.getComponent().getClassName());
        // A submitted work opens the reading screen with word_type 1.
        assertEquals(1, read.getIntExtra("word_type", -1));
        assertEquals("审核中的一篇", ((ZWOtherArticle) read.getSerializableExtra("writeword_entity")).name);
        delete(submitted, "审核中的一篇");
        // Deleting a submitted work removes its row from the cloud, not only from the list.
        assertTrue(MeSteps.storedWorks("name", "审核中的一篇").isEmpty());

        assertNotNull(MeSteps.withText(page(2, "已发布"), "已发布的一篇"));
    }

    /** Opens the tab by its title and returns its page. */
    private View page(int index, String title) {
        MeSteps.withText(activity.getWindow().getDecorView(), title).performClick();
        MeSteps.show();
        // index must be the position of the tab whose title was tapped, or a different page is
        // returned.
        return activity.getCurrentFragment(index).getView();
    }

    /** Taps the row's red 删除, confirms, and checks the toast and that the row is gone. */
    private void delete(View page, String name) {
        MeSteps.withText(page, "删除").performClick();
        // The confirmation names the row being deleted.
        assertEquals("确定删除：" + name, MeSteps.dialogMessage());
        MeSteps.answer(R.id.okView);
        MeSteps.show();
        assertEquals("删除成功!", TestSupport.lastToast());
        assertNull(MeSteps.withText(page, name));
    }

    /** A work of the systemType: a local draft (0) as the writing screen keeps it, else saved as it uploads. */
    private static ZWOtherArticle work(String name, int systemType, String userID) {
        ZWOtherArticle work = new ZWOtherArticle();
        work.name = name;
        work.author = "作者";
        work.remark = "记叙文";
        work.type = 1;
        work.introduce = "一篇作文的简介，写了一件事。";
        work.content = "一篇作文的正文，写了一件让我难忘的事情，至今记忆犹新。";
        // nanoTime gives each work a different ranomId within a run.
        work.ranomId = "" + System.nanoTime();
        work.systemType = systemType;
        // Only works with a userID are saved; a draft is returned as built.
        if (userID != null) {
            work.userID = userID;
            work.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                }
            });
            TestSupport.idle();
        }
        return work;
    }
}
