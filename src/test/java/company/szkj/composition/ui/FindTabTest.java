/*
 * Tests the 素材 tab hosted in a plain FragmentActivity against the seeded cloud store. The tab has
 * four kind titles, each with its own page. Each page shows the kind's sample rows (type −1) until
 * its load completes, then that kind's stored ZWArticle rows in descending praise order. The list
 * and items helpers reach through PtrAdRecyclerView to the FindAdapter's backing list. The pull
 * test adds 15 high-praise articles and checks reload and paging. The failure test removes Bmob's
 * static store so every request fails, then restarts the cloud.
 */
package company.szkj.composition.ui;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;

/**
 * J9 the 素材 tab: four kinds, each page the ZWArticle rows of its type (samples first, most
 * collected first, top-3 badges), a pull down reloads, a pull up appends the next page; a failed
 * load keeps the samples and closes the loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    @Test
    public void fourKindsListTheirArticlesAndOpenOne() {
        TestSupport.startCloud();
        FindFragment tab = TestSupport.host(new FindFragment());
        LinearLayout titles = tab.getView().findViewById(R.id.layout_tab_title);
        // Four kind titles; the fourth, index 3, is "状物".
        assertEquals(4, titles.getChildCount());
        assertEquals("状物", ((TextView) titles.getChildAt(3)).getText().toString());

        for (int type = 0; type < 4; type++) {
            titles.getChildAt(type).performClick();
            // The page is read before idle, so for kinds 1–3 it still holds sample rows of type
            // −1. Kind 0 was already loaded when the tab was hosted.
            RecyclerView list = list(tab.getCurrentFragment(type).getView());
            if (type > 0) {
                assertEquals(-1, ((ZWArticle) items(list).get(0)).type);
            }
            idle();
            List<Object> rows = items(list);
            // After loading, each kind has two seeded rows and every row carries that kind's type.
            assertEquals(2, rows.size());
            for (Object row : rows) {
                assertEquals(type, ((ZWArticle) row).type);
            }
            // Rows are ordered by praise, with the higher count first.
            assertTrue(((ZWArticle) rows.get(0)).praise >= ((ZWArticle) rows.get(1)).praise);
            // The first bound title in the list must match the first row, so the adapter binds
            // rows in list order.
            assertEquals(((ZWArticle) rows.get(0)).name, ((TextView) list.findViewById(R.id.tvCompositionTitle)).getText().toString());
        }

        // the tab's own colors: blue for the shown kind, dark grey for the others
        assertEquals(tab.getResources().getColor(R.color.material_bule), ((TextView) titles.getChildAt(3)).getCurrentTextColor());
        // Kind 3 was clicked last, so it is blue and kind 0 is dark grey.
        assertEquals(tab.getResources().getColor(R.color.black_dark), ((TextView) titles.getChildAt(0)).getCurrentTextColor());
        RecyclerView list = list(tab.getCurrentFragment(3).getView());
        // The first row of the kind-3 page shows the recommend badge, one of the top-3 marks.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ivRecommend).getVisibility());
        // Tapping the intro of the first row opens the detail screen with the article and a
        // word_type extra.
        list.findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ReadOtherWriteDetailActivity.class.getName(), intent.getComponent().getClassName());
        // For this row the word_type extra is 0, even though the page is kind 3.
        assertEquals(0, intent.getIntExtra("word_type", -1));
        assertEquals("爷爷的老藤椅", ((ZWArticle) intent.getSerializableExtra("composition_entity")).name);
    }

    @Test
    public void pullDownReloadsAndPullUpAppendsTheNextPage() {
        TestSupport.startCloud();
        FindFragment tab = TestSupport.host(new FindFragment());
        FindItemFragment page = (FindItemFragment) tab.getCurrentFragment(0);
        RecyclerView list = list(page.getView());
        assertEquals(2, items(list).size());
        // Adds 15 type-0 articles with praise 200 to 214, all above the seeded rows.
        for (int i = 0; i < 15; i++) {
            saveArticle("新作" + i, 200 + i);
        }

        // The pull down reloads from the first page, replacing the list rather than appending to
        // it.
        page.onPullDownToRefresh();
        idle();
        // The first page holds 15 rows, so the two seeded type-0 rows fall past it.
        assertEquals(15, items(list).size());
        // Praise 214 is the highest, so "新作14" comes first.
        assertEquals("新作14", ((ZWArticle) items(list).get(0)).name);

        // Scrolling to the last item triggers the pull-up load of the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 15 + the 2 seeded type-0 rows = 17. The last is "班里的“小书虫”", the seeded row with the
        // lower praise.
        assertEquals(17, items(list).size());
        assertEquals("班里的“小书虫”", ((ZWArticle) items(list).get(16)).name);
    }

    @Test
    public void failedLoadKeepsTheSamplesAndClosesTheLoadingView() throws Exception {
        TestSupport.startCloud();
        // Clearing Bmob's private static store field by reflection makes every request fail, as
        // with no store at all.
        Field store = Bmob.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
        try {
            FindFragment tab = TestSupport.host(new FindFragment());
            View page = tab.getCurrentFragment(0).getView();
            // Kind 0 keeps its four sample rows of type −1 after the failure instead of being
            // emptied.
            assertEquals(4, items(list(page)).size());
            assertEquals(-1, ((ZWArticle) items(list(page)).get(0)).type);
            assertEquals(View.VISIBLE, page.findViewById(R.id.ptrRecyclerView).getVisibility());
            // After the failure, the list is visible and the loading view is gone.
            assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
        } finally {
            // The store is restarted in finally so it exists again even if an assertion above
            // fails.
            TestSupport.startCloud();
        }
    }

    private static void saveArticle(String name, int praise) {
        ZWArticle article = new ZWArticle();
        article.name = name;
        article.type = 0;
        article.praise = praise;
        article.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        // Draining the looper lets each save finish before the next one is made, so every article
        // is stored when the pull runs.
        idle();
    }

    private static RecyclerView list(View page) {
        // PtrAdRecyclerView wraps the RecyclerView, which getRefreshableView returns.
        return ((PtrAdRecyclerView) page.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
    }

    private static List<Object> items(RecyclerView list) {
        // The adapter's own list is read, so the checks see the loaded rows rather than the views
        // currently laid out.
        return ((FindAdapter) list.getAdapter()).getList();
    }
}
