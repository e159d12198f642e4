/*
 * Checks the 精选 tab's two pages of published works. One page is in newest order and the other in
 * most-praised order, and rows carry a VIP-publisher badge and an author line. A second test
 * checks that the featured-works loader still answers when nothing matches. The tests save or
 * delete ZWOtherArticle rows in the cloud, host ArticleFragment, and read the ArticleAdapter list
 * behind each page's recycler view. Queued loads are run with idle, or one looper task at a time.
 */
package company.szkj.composition.ui.newarticle;

import static company.szkj.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.common.OnLoadDataReturnListener;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;

/**
 * J17 the 精选 tab: samples first, then the published works (systemType 2 with a ranomId), newest
 * first on one page and most collected first on the other, with the VIP-publisher badge and author.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTabTest {

    @Test
    public void newestAndHottestPublishedWorksWithBadgeAndAuthor() {
        TestSupport.startCloud();
        ZWOtherArticle draft = new ZWOtherArticle();
        draft.name = "审核中的作文";
        // A submitted work with a ranomId and praise 999. Praise that high would put it first on
        // the hottest page if systemType were not checked, which the loop below rules out.
        draft.ranomId = "1722000000000";
        draft.systemType = 1;
        draft.praise = 999;
        draft.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();

        ArticleFragment tab = TestSupport.host(new ArticleFragment());
        LinearLayout titles = tab.getView().findViewById(R.id.layout_tab_title);
        assertEquals("最新", ((TextView) titles.getChildAt(0)).getText().toString());
        List<Object> newest = items(tab.getCurrentFragment(0).getView());
        // The newest page holds 5 items: the first and the last are fixed by the seeded works.
        assertEquals(5, newest.size());
        assertEquals("秋天的校园", ((ZWOtherArticle) newest.get(0)).name);
        assertEquals("晚饭后的散步", ((ZWOtherArticle) newest.get(4)).name);

        titles.getChildAt(1).performClick();
        View page = tab.getCurrentFragment(1).getView();
        // Just after the tab switch, before the load has run, the page already holds two items.
        assertEquals(2, items(page).size());
        idle();
        List<Object> hottest = items(page);
        // Once idle has run the load, there are still 5 items, all published, so the saved
        // systemType 1 work is not among them.
        assertEquals(5, hottest.size());
        for (Object row : hottest) {
            assertEquals(2, ((ZWOtherArticle) row).systemType);
        }
        assertEquals("妈妈的手", ((ZWOtherArticle) hottest.get(0)).name);
        RecyclerView list = ((PtrAdRecyclerView) page.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The first row shows the VIP-publisher badge and the second does not; the author line
        // reads 作者: followed by the name.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivRecommend).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ivRecommend).getVisibility());
        assertEquals("作者:林溪", ((TextView) first.findViewById(R.id.tvCompositionRemark)).getText().toString());

        first.findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ReadOtherWriteDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The tap opens the reading screen with word_type 1 and the work's isVipUserPublish flag
        // intact.
        assertEquals(1, intent.getIntExtra("word_type", -1));
        assertTrue(((ZWOtherArticle) intent.getSerializableExtra("writeword_entity")).isVipUserPublish);
    }

    @Test
    public void featuredWorksLoaderAnswersWhenNoWorkMatches() {
        TestSupport.startCloud();
        // Deletes every stored work, so the loader's query finds nothing.
        new BmobQuery<ZWOtherArticle>().findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> list, BmobException e) {
                for (ZWOtherArticle work : list) {
                    work.delete(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                        }
                    });
                }
            }
        });
        // Runs the queued deletes before the loader starts.
        idle();
        final List<List<ZWOtherArticle>> answers = new ArrayList<>();
        new WriteWordBusiness().getNewList(new OnLoadDataReturnListener<List<ZWOtherArticle>>() {
            @Override
            public void loadSuccess(List<ZWOtherArticle> data) {
                answers.add(data);
            }

            @Override
            public void loadFailed() {
            }
        });
        // Runs main-looper tasks one at a time, at most 50, and stops at the first answer.
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, answers.size());
        // An empty result must still reach loadSuccess, exactly once, with an empty list.
        assertTrue(answers.get(0).isEmpty());
    }

    private static List<Object> items(View page) {
        RecyclerView list = ((PtrAdRecyclerView) page.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        // Reads the adapter's own list, which is fuller than the rows laid out on screen.
        return ((ArticleAdapter) list.getAdapter()).getList();
    }
}
