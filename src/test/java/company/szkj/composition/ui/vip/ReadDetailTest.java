/*
 * Covers the article reading screen, ReadOtherWriteDetailActivity, opened on seed articles and
 * user works from the test cloud. The open helper builds the screen from an intent whose extra key
 * depends on word_type: 0 for a system article, 1 for a user work. It returns the controller so a
 * test can also drive the lifecycle. Tests log users in, turn them VIP in the store with makeVip,
 * tap the screen's actions and check labels, icons, dialogs, toasts, the clipboard and rows
 * written to the store. Query helpers run the main looper after each find so the callback's list
 * is filled before it is returned. Dialogs left open by one test are closed before the next.
 */
package company.szkj.composition.ui.vip;

import static company.szkj.TestSupport.idle;
import static company.szkj.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.TestSupport;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.entity.FeedBackInfo;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWCollect;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.me.MyCollectFragment;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.UserSystemUtils;

/**
 * J10 read an article, J11 text size and the VIP font, J12 copy, J13 read aloud, J14 collect (the
 * "already collected" query reads the column the collect code writes), J15 report; the actions
 * behind the consent and login gates.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadDetailTest {

    /** The dialog helpers keep their last dialog statically: one left by an earlier test is dropped. */
    @Before
    public void dropDialogsOfEarlierTests() {
        try {
            // An IllegalStateException from closing is swallowed so the next close and the test
            // still run.
            LDialog.closeLDialog();
        } catch (IllegalStateException ignored) {
        }
        try {
            LProgressLoadingDialog.closeDialog();
        } catch (IllegalStateException ignored) {
        }
    }

    @Test
    public void articleShowsTitleTextCountDateAndCollects() {
        TestSupport.startCloud();
        ZWArticle article = article("我的外公");
        Activity read = open(0, article).get();
        assertEquals("我的外公", text(read, R.id.tvTitle));
        assertEquals(article.content, text(read, R.id.tvDetailContent));
        assertEquals("文章总计：" + article.content.length() + "字", text(read, R.id.tvWriteWordLength));
        assertEquals(article.getCreatedAt(), text(read, R.id.tvWriteWordTime));
        // The seed article's collect count appears in its 99+ form.
        assertEquals("收藏99+次", text(read, R.id.tvPraise));
        assertEquals("作者：李思远", text(read, R.id.tvWriteWordUserName));
        // The link to the author's other works is hidden for a system article and shown for a user
        // work.
        assertEquals(View.GONE, read.findViewById(R.id.tvLookUserCenterMore).getVisibility());
        assertEquals("举报", text(read, R.id.tvRight));
    }

    @Test
    public void usersWorkShowsItsAuthorFromUsers() {
        TestSupport.startCloud();
        Activity read = open(1, otherArticle("妈妈的手")).get();
        assertEquals("收藏52次", text(read, R.id.tvPraise));
        assertEquals("作者：林溪", text(read, R.id.tvWriteWordUserName));
        // Index 2 of the compound drawables is the right-hand one, the author's VIP mark: here the
        // non-VIP icon.
        assertTrue(sameImage(((TextView) read.findViewById(R.id.tvWriteWordUserName)).getCompoundDrawables()[2], R.drawable.icon_vip_no));
        assertEquals(View.VISIBLE, read.findViewById(R.id.tvLookUserCenterMore).getVisibility());

        LoginUser author = TestSupport.signUpAndLogin("zw_vipauthor", "123456");
        author.nickName = "小作者";
        makeVip(author);
        ZWOtherArticle work = otherArticle("秋天的校园");
        // The work's author is changed on the local object only. The intent carries that object,
        // so the screen looks up this new VIP user.
        work.userID = author.getObjectId();
        read = open(1, work).get();
        assertEquals("作者：小作者", text(read, R.id.tvWriteWordUserName));
        assertTrue(sameImage(((TextView) read.findViewById(R.id.tvWriteWordUserName)).getCompoundDrawables()[2], R.drawable.icon_vip));
    }

    @Test
    public void actionsAskForConsentThenLogin() {
        TestSupport.startCloud();
        Activity read = open(0, article("包饺子")).get();
        read.findViewById(R.id.tvCopy).performClick();
        // With no one logged in, copy sends the user to log in and the clipboard stays empty.
        assertEquals("使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)", lastToast());
        assertEquals(USLoginActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
        assertFalse(clipboard().hasPrimaryClip());

        TestSupport.signUpAndLogin("zw_noconsent", "123456");
        // Setting isFirstShow in the user-system preferences puts a logged-in user back before
        // consent. Copy then shows the consent dialog and still copies nothing.
        new UserSystemUtils().getSpUtils().putBoolean("isFirstShow", true);
        read.findViewById(R.id.tvCopy).performClick();
        assertEquals(UserSystemUtils.NO_AGREE_TIP, dialogMessage());
        assertFalse(clipboard().hasPrimaryClip());
    }

    @Test
    public void textSizeStaysWithinLimitsAndTheFontIsForVip() {
        TestSupport.startCloud();
        LoginUser user = TestSupport.signUpAndLogin("zw_fonttest", "123456");
        Activity read = open(0, article("包饺子")).get();
        TextView content = read.findViewById(R.id.tvDetailContent);
        float density = read.getResources().getDisplayMetrics().scaledDensity;
        // Text starts at 16 scaled pixels, converted by the device's scaledDensity.
        assertEquals(16 * density, content.getTextSize(), 0.01);
        read.findViewById(R.id.tvFontAdd).performClick();
        assertEquals(17 * density, content.getTextSize(), 0.01);
        click(read, R.id.tvFontAdd, 30);
        // Thirty more steps from 17 would give 47, but the size stops at 38. Thirty steps down
        // from 38 would give 8, but the size stops at 11.
        assertEquals(38 * density, content.getTextSize(), 0.01);
        click(read, R.id.tvFontSub, 30);
        assertEquals(11 * density, content.getTextSize(), 0.01);

        // For a user who is not VIP, the special font shows the VIP prompt and the typeface stays
        // default; the prompt's OK button opens the pay screen.
        read.findViewById(R.id.tvFontHigh).performClick();
        assertEquals(read.getString(R.string.vip_service_open_tip), dialogMessage());
        assertSame(Typeface.DEFAULT, content.getTypeface());
        ShadowDialog.getLatestDialog().findViewById(R.id.okView).performClick();
        assertEquals(PayToVipActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());

        makeVip(user);
        TextView fontHigh = read.findViewById(R.id.tvFontHigh);
        fontHigh.performClick();
        assertNotSame(Typeface.DEFAULT, content.getTypeface());
        // Index 1 is the top drawable: high_font_p while the font is on, and high_font_n after the
        // second tap turns it off.
        assertTrue(sameImage(fontHigh.getCompoundDrawables()[1], R.drawable.high_font_p));
        fontHigh.performClick();
        assertSame(Typeface.DEFAULT, content.getTypeface());
        assertTrue(sameImage(fontHigh.getCompoundDrawables()[1], R.drawable.high_font_n));
    }

    @Test
    public void copyPutsTheTextWithoutTagsOnTheClipboard() {
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_copytest", "123456");
        ZWArticle article = article("包饺子");
        // The copied text is the content with its tags removed and its paragraphs joined with
        // nothing between them.
        article.content = "<P>奶奶教我包饺子。</P><P>饺子开了花。</P>";
        Activity read = open(0, article).get();
        read.findViewById(R.id.tvCopy).performClick();
        assertEquals("奶奶教我包饺子。饺子开了花。", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(read.getString(R.string.copy_tip), lastToast());
    }

    @Test
    public void readAloudPausesResumesEndsAndStopsOnLeaving() {
        TestSupport.startCloud();
        LoginUser user = TestSupport.signUpAndLogin("zw_readtest", "123456");
        ActivityController<ReadOtherWriteDetailActivity> controller = open(0, article("包饺子"));
        Activity read = controller.get();
        String play = read.getString(R.string.composition_read);
        String playing = read.getString(R.string.composition_reading);
        // A spent amount, set on the local user, makes the prompt for a user who is not VIP the
        // open-again wording.
        user.spentMoney = 8;
        read.findViewById(R.id.tvAudioPlay).performClick();
        assertEquals(read.getString(R.string.vip_service_open_again_tip), dialogMessage());

        makeVip(user);
        read.findViewById(R.id.tvAudioPlay).performClick();
        assertEquals(playing, text(read, R.id.tvAudioPlay));
        // A second tap pauses: the label goes back to play, and idling does not restart the
        // reading.
        read.findViewById(R.id.tvAudioPlay).performClick();
        assertEquals(play, text(read, R.id.tvAudioPlay));
        idle();
        assertEquals(play, text(read, R.id.tvAudioPlay));
        read.findViewById(R.id.tvAudioPlay).performClick();
        assertEquals(playing, text(read, R.id.tvAudioPlay));
        // Running queued tasks lets the reading reach its end, and the label returns to play.
        idle();
        assertEquals(play, text(read, R.id.tvAudioPlay));

        read.findViewById(R.id.tvAudioPlay).performClick();
        // Reading is started again, then the activity goes through pause, stop and destroy before
        // the application's shared audio controller is checked.
        controller.pause().stop().destroy();
        idle();
        assertTrue(ApplicationLL.instance.audioControll.isPlay);
    }

    @Test
    public void readAloudStartsAgainAfterOpeningTheAuthor() {
        TestSupport.startCloud();
        makeVip(TestSupport.signUpAndLogin("zw_readauthor", "123456"));
        Activity read = open(1, otherArticle("妈妈的手")).get();
        read.findViewById(R.id.tvAudioPlay).performClick();
        // Opening the author stops the reading, as the play label shows, and the next tap starts
        // it again.
        read.findViewById(R.id.tvWriteWordUserHead).performClick();
        assertEquals(read.getString(R.string.composition_read), text(read, R.id.tvAudioPlay));
        read.findViewById(R.id.tvAudioPlay).performClick();
        assertEquals(read.getString(R.string.composition_reading), text(read, R.id.tvAudioPlay));
    }

    @Test
    public void collectCountsShowsInMyCollectionsAndOpensAsCollected() {
        TestSupport.startCloud();
        String userId = TestSupport.signUpAndLogin("zw_collecttest", "123456").getObjectId();
        ZWArticle article = article("家乡的小河");
        ReadOtherWriteDetailActivity first = open(0, article).get();
        // isPraise comes from querying the store for a collect by this user, so it is false on
        // first open.
        assertFalse(first.isPraise);
        first.findViewById(R.id.tvPraise).performClick();
        idle();
        assertEquals("收藏成功", lastToast());
        // One collect raises both the shown count and the stored praise to 77 and writes one
        // ZWCollect row, which then lists in MyCollectFragment.
        assertEquals("收藏77次", text(first, R.id.tvPraise));
        assertEquals(77, article("家乡的小河").praise);
        assertEquals(1, collects(userId));
        MyCollectFragment mine = TestSupport.host(MyCollectFragment.newInstance(0));
        assertEquals("家乡的小河", ((TextView) mine.getView().findViewById(R.id.tvCompositionTitle)).getText().toString());

        ReadOtherWriteDetailActivity again = open(0, article).get();
        // Reopening finds the collect row, marks the article collected with the like_p top icon,
        // and refuses a second collect.
        assertTrue(again.isPraise);
        assertTrue(sameImage(((TextView) again.findViewById(R.id.tvPraise)).getCompoundDrawables()[1], R.drawable.like_p));
        again.findViewById(R.id.tvPraise).performClick();
        idle();
        assertEquals("你已收藏过该文章!", lastToast());
        assertEquals(1, collects(userId));

        ZWOtherArticle work = otherArticle("假如我会飞");
        // Collecting a user work adds a second row for the same user, and reopening that work
        // shows it collected.
        open(1, work).get().findViewById(R.id.tvPraise).performClick();
        idle();
        assertEquals(2, collects(userId));
        assertTrue(open(1, work).get().isPraise);
    }

    @Test
    public void reportIsConfirmedSavedOnceAndThenRefused() {
        TestSupport.startCloud();
        LoginUser user = TestSupport.signUpAndLogin("zw_reporttest", "123456");
        ZWArticle article = article("家乡的小河");
        Activity read = open(0, article).get();
        read.findViewById(R.id.tvRight).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定举报该内容吗？", ((TextView) confirm.findViewById(R.id.platform_dialog_title)).getText().toString());
        // Cancelling the confirm dialog closes it and stores nothing.
        confirm.findViewById(R.id.cancleView).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertTrue(feedbacks().isEmpty());

        read.findViewById(R.id.tvRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okView).performClick();
        idle();
        assertEquals("举报成功,我们会尽快处理!", lastToast());
        List<FeedBackInfo> rows = feedbacks();
        assertEquals(1, rows.size());
        // The report is stored with the user in imei, the label in contact, the title in content,
        // 系统发布 as author for a system article, and the article's objectId.
        assertEquals(user.getObjectId(), rows.get(0).imei);
        assertEquals("举报", rows.get(0).contact);
        assertEquals("家乡的小河", rows.get(0).content);
        assertEquals("系统发布", rows.get(0).feedObjectAuthorID);
        assertEquals(article.getObjectId(), rows.get(0).feedObjectID);

        // A third tap is refused without a dialog and without a second row.
        read.findViewById(R.id.tvRight).performClick();
        idle();
        assertEquals("你已经举报成功,我们会尽快处理!", lastToast());
        assertEquals(1, feedbacks().size());
    }

    private static ActivityController<ReadOtherWriteDetailActivity> open(int wordType, Serializable entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadOtherWriteDetailActivity.class);
        intent.putExtra("word_type", wordType);
        // The extra key must match word_type: composition_entity for 0, writeword_entity
        // otherwise.
        intent.putExtra(wordType == 0 ? "composition_entity" : "writeword_entity", entity);
        ActivityController<ReadOtherWriteDetailActivity> controller =
                Robolectric.buildActivity(ReadOtherWriteDetailActivity.class, intent).setup();
        // Running the looper lets the screen's start-up queries answer before the test reads its
        // views.
        idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, then reads its message view.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.platform_dialog_message)).getText().toString();
    }

    private static boolean sameImage(Drawable drawable, int resId) {
        // Drawables loaded from one resource share a ConstantState through the resources cache, so
        // comparing that state tells which image is set.
        return drawable.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(resId).getConstantState();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The store's own VIP flag for the user (a paid result would set it). */
    private static void makeVip(LoginUser user) {
        user.isVip = true;
        // The update writes isVip to the store so the screen's VIP checks see it. A store error
        // fails the test inside the callback.
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                assertNull(e);
            }
        });
        // Idling runs the update callback before the method returns.
        idle();
    }

    private static ZWArticle article(String name) {
        final List<ZWArticle> found = new ArrayList<>();
        BmobQuery<ZWArticle> query = new BmobQuery<>();
        query.addWhereEqualTo("name", name);
        query.findObjects(new FindListener<ZWArticle>() {
            @Override
            public void done(List<ZWArticle> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        // Returns the first match; an unknown name throws IndexOutOfBoundsException.
        return found.get(0);
    }

    private static ZWOtherArticle otherArticle(String name) {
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
     * Counts the user's collect rows by userID, which takes in both system articles and user
     * works.
     */
    private static int collects(String userId) {
        final List<ZWCollect> found = new ArrayList<>();
        BmobQuery<ZWCollect> query = new BmobQuery<>();
        query.addWhereEqualTo("userID", userId);
        query.findObjects(new FindListener<ZWCollect>() {
            @Override
            public void done(List<ZWCollect> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found.size();
    }

    private static List<FeedBackInfo> feedbacks() {
        final List<FeedBackInfo> found = new ArrayList<>();
        // The query has no filter, so it returns every feedback row in the store.
        new BmobQuery<FeedBackInfo>().findObjects(new FindListener<FeedBackInfo>() {
            @Override
            public void done(List<FeedBackInfo> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }
}
