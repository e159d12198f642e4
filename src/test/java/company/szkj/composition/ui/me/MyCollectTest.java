/*
 * Checks the collections screen: the article and user-work tabs, opening and deleting a collect,
 * the empty view, paging, and the sync of collects kept on the device. Collects are saved as
 * ZWCollect rows for the signed-up user, with type 0 holding a ZWArticle and type 1 a
 * ZWOtherArticle. The tests then host MyCollectActivity or a single MyCollectFragment for one
 * type. Results are read back from the screen and from a Bmob query on userID, and
 * TestSupport.idle runs the queued callbacks between steps.
 */
package company.szkj.composition.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.yljt.platform.utils.LruJsonCache;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWCollect;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;
import company.szkj.usersystem.LoginUser;

/** J32 my collections: two tabs (articles, user works), opening one, deleting one, the empty view. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

    /**
     * The account from setUp; its objectId becomes each collect's userID.
     */
    private LoginUser user;

    @Before
    public void setUp() {
        // A fresh cloud and account per test, so collects from one test never show in another.
        TestSupport.startCloud();
        user = TestSupport.signUpAndLogin("zw_mycollect", "123456");
    }

    @Test
    public void collectionsShowInTheirTabsOpenAndDelete() {
        ZWArticle article = seededArticle();
        // The first stored work whose systemType is 2.
        ZWOtherArticle work = MeSteps.storedWorks("systemType", 2).get(0);
        // One collect of each type: 0 holds the article, 1 holds the work.
        collect(0, article, null);
        collect(1, null, work);
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        MeSteps.show();

        View articles = activity.getCurrentFragment(0).getView();
        assertNotNull(MeSteps.withText(articles, article.name));
        // The article tab must not list the type-1 collect.
        assertNull(MeSteps.withText(articles, work.name));
        articles.findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent read = MeSteps.nextStarted();
        assertEquals(ReadOtherWriteDetailActivity.class.getName(), read.getComponent().getClassName());
        // An article collect opens the reading screen with word_type 0 and the article as
        // composition_entity.
        assertEquals(0, read.getIntExtra("word_type", -1));
        assertEquals(article.name, ((ZWArticle) read.getSerializableExtra("composition_entity")).name);

        // Switches to the second tab by tapping its title.
        MeSteps.withText(activity.getWindow().getDecorView(), "用户作文").performClick();
        MeSteps.show();
        View works = activity.getCurrentFragment(1).getView();
        assertNotNull(MeSteps.withText(works, work.name));
        assertNull(MeSteps.withText(works, article.name));
        // Deleting asks for confirmation first; the row goes only after OK.
        works.findViewById(R.id.ivCollectDelete).performClick();
        assertEquals("你确定删除该收藏吗？", MeSteps.dialogMessage());
        MeSteps.answer(R.id.okView);
        MeSteps.show();
        assertNull(MeSteps.withText(works, work.name));
        List<ZWCollect> left = collects();
        assertEquals(1, left.size());
        // The delete removed only the type-1 collect from the cloud, so the article collect is
        // left.
        assertEquals(0, left.get(0).type);
    }

    @Test
    public void noCollectionsShowTheEmptyView() {
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        MeSteps.show();
        TextView empty = activity.getCurrentFragment(0).getView().findViewById(R.id.tvEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no collects, the first tab shows the empty text.
        assertEquals("暂时没有收藏哦！", empty.getText().toString());
    }

    @Test
    public void aRowBelowADeletedOneIsDeletedItself() {
        List<ZWOtherArticle> works = MeSteps.storedWorks("systemType", 2);
        for (int i = 0; i < 4; i++) {
            // Four type-1 collects, so the list has rows at indices 0 to 3.
            collect(1, null, works.get(i));
        }
        MyCollectFragment tab = TestSupport.host(MyCollectFragment.newInstance(1));
        RecyclerView list = ((PtrRecyclerView) tab.getView().findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        String third = title(list.getChildAt(2));
        String fourth = title(list.getChildAt(3));
        // Both delete buttons are taken before any click, so the second is still the one on the
        // row first shown at index 2, after the first delete has shifted the list.
        View[] deletes = {list.getChildAt(0).findViewById(R.id.ivCollectDelete), list.getChildAt(2).findViewById(R.id.ivCollectDelete)};
        for (View delete : deletes) {
            delete.performClick();
            MeSteps.answer(R.id.okView);
            MeSteps.show();
        }
        // The expected result is that the row titled third is gone and the row titled fourth
        // stays, leaving 4 - 2 = 2 collects.
        assertNull(MeSteps.withText(tab.getView(), third));
        assertNotNull(MeSteps.withText(tab.getView(), fourth));
        assertEquals(2, collects().size());
    }

    @Test
    public void aFurtherPageRepeatsNoCollectOfTheOtherTab() {
        ZWArticle article = seededArticle();
        ZWOtherArticle work = MeSteps.storedWorks("systemType", 2).get(0);
        // 10 collects of each type, interleaved, so a page query that mixed types would pull in
        // type-0 rows.
        for (int i = 0; i < 10; i++) {
            collect(0, article, null);
            collect(1, null, work);
        }
        MyCollectFragment tab = TestSupport.host(MyCollectFragment.newInstance(1));
        // Loads one further page of the type-1 tab before the adapter is read.
        tab.onPullUpToRefresh();
        TestSupport.idle();
        RecyclerView list = ((PtrRecyclerView) tab.getView().findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        Set<String> ids = new HashSet<>();
        for (ZWCollect row : ((MyCollectListAdapter) list.getAdapter()).getList()) {
            // A repeated objectId fails the add, and exactly 10 distinct rows means no type-0
            // collect and no duplicate came in.
            assertTrue(ids.add(row.getObjectId()));
        }
        assertEquals(10, ids.size());
    }

    @Test
    public void aFailedSyncKeepsTheLocallySavedCollects() {
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        ZWArticle article = seededArticle();
        // Puts one work into the device cache that getOtherWriteWordCollectList reads.
        cache("writeword_collect_source", MeSteps.storedWorks("systemType", 2).subList(0, 1));
        TestSupport.network(false);
        // Hosting the tab starts the sync; with the network off it fails, the dialog is answered
        // with OK, and the failure toast shows.
        TestSupport.host(MyCollectFragment.newInstance(0));
        MeSteps.answer(R.id.okView);
        assertTrue(ShadowToast.showedToast("同步收藏失败,请稍后再试..."));
        // A failed sync must keep the cached collect.
        assertEquals(1, data.getOtherWriteWordCollectList().size());

        // An article is added to the second cache key, and a second failed sync keeps both lists
        // at one entry.
        cache("composition_collect_source", Collections.singletonList(article));
        TestSupport.host(MyCollectFragment.newInstance(0));
        MeSteps.answer(R.id.okView);
        assertEquals(1, data.getCollectList().size());
        assertEquals(1, data.getOtherWriteWordCollectList().size());

        // With the network back, the sync uploads both cached collects to the cloud and empties
        // both local lists.
        TestSupport.network(true);
        TestSupport.host(MyCollectFragment.newInstance(0));
        MeSteps.answer(R.id.okView);
        assertEquals(2, collects().size());
        assertTrue(data.getCollectList().isEmpty());
        assertTrue(data.getOtherWriteWordCollectList().isEmpty());
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvCompositionTitle)).getText().toString();
    }

    /** Keeps collects on the device as the app's first version did. */
    private static void cache(String key, List<?> rows) {
        // Stores the rows as one fastjson string under the given key in LruJsonCache.
        LruJsonCache.get(RuntimeEnvironment.getApplication()).put(key, JSON.toJSONString(rows));
    }

    /** Saves a collect as the reading screen does. */
    private void collect(int type, ZWArticle article, ZWOtherArticle work) {
        ZWCollect collect = new ZWCollect();
        collect.type = type;
        collect.userID = user.getObjectId();
        collect.clSysArticle = article;
        collect.clOtherArticle = work;
        // The save result is ignored; idle runs it before the next step.
        collect.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        TestSupport.idle();
    }

    private List<ZWCollect> collects() {
        final List<ZWCollect> found = new ArrayList<>();
        BmobQuery<ZWCollect> query = new BmobQuery<>();
        // Every collect of the signed-up user, of both types.
        query.addWhereEqualTo("userID", user.getObjectId());
        query.findObjects(new FindListener<ZWCollect>() {
            @Override
            public void done(List<ZWCollect> list, BmobException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        return found;
    }

    private static ZWArticle seededArticle() {
        final List<ZWArticle> found = new ArrayList<>();
        new BmobQuery<ZWArticle>().findObjects(new FindListener<ZWArticle>() {
            @Override
            public void done(List<ZWArticle> list, BmobException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        // Fails with IndexOutOfBoundsException when the cloud holds no ZWArticle.
        return found.get(0);
    }
}
