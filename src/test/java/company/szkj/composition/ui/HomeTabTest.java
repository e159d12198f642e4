/*
 * Drives the home tab's fragment under Robolectric against the cloud backend started before each
 * test. The tests check the feed list, the switch button in the list header, the banner carousel
 * inside that header, and the category screen opened from a hot label. Each test seeds or deletes
 * Bmob rows through the helpers at the bottom, then hosts a fresh HomeFragment so its first load
 * sees that data. The view helpers scroll or page first and drain the main looper, because rows
 * and slides exist only once they are laid out.
 */
package company.szkj.composition.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yljt.platform.widget.recyclerview.PtrRecyclerView;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.base.WebActivity;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.entity.CategoryEntity;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWBanner;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.ai.AiWriteTeacherActivity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;
import company.szkj.usersystem.USLoginActivity;

/**
 * The home tab, hosted directly (the tabs begin behind MainActivity's signature check): J6 the
 * feed and its 换一换 switch, J7 the banner, J8 a hot category's list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The toast that a slide needing an account shows when nobody is logged in; it is compared
     * verbatim with the last toast.
     */
    private static final String LOGIN_TIP = "使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)";

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the cloud data its assertions depend
        // on, such as the works and banners that no test saves itself.
        TestSupport.startCloud();
    }

    @Test
    public void feedShowsHeaderAndPublishedWorksByPraise() {
        // The test reads getView straight away, so it relies on TestSupport.host returning the
        // fragment with its view already created.
        HomeFragment home = TestSupport.host(new HomeFragment());
        RecyclerView list = list(home.getView());

        // Adapter position 0 is the header, which holds the search word, the banner, the hot
        // labels and the switch title; the works start at position 1.
        View header = row(list, 0);
        assertFalse(text(header, R.id.tvFindWord).isEmpty());
        // The loop reaches the eight labels as R.id.tvHot0 + i, so it relies on their ids being
        // consecutive in R.
        String[] hot = {"写人", "记事", "写景", "状物", "想象", "读后感", "日记", "书信"};
        for (int i = 0; i < hot.length; i++) {
            assertEquals(hot[i], text(header, R.id.tvHot0 + i));
        }
        assertEquals("热门推荐", text(header, R.id.tvReplaceHotTitle));
        // Works of the last 60 days only (晚饭后的散步 is 75 days old), most praised first.
        String[] works = {"妈妈的手", "秋天的校园", "假如我会飞", "我学会了做番茄炒蛋"};
        assertEquals(works.length, list.getAdapter().getItemCount() - 2); // less the header and the footer
        for (int i = 0; i < works.length; i++) {
            View row = row(list, i + 1);
            assertEquals(works[i], text(row, R.id.tvCompositionTitle));
            // Only the first three rows show the recommend badge: for i = 0, 1 and 2 it is
            // VISIBLE, and for i = 3 it is GONE.
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ivRecommend).getVisibility());
        }
        assertEquals("收藏(52)", text(row(list, 1), R.id.tvCompositionPraise));

        // Only the introduce text is clicked, not the whole row. word_type 1 marks a
        // ZWOtherArticle sent under writeword_entity, while the article feed uses 0 and
        // composition_entity.
        row(list, 1).findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent read = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ReadOtherWriteDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1, read.getIntExtra("word_type", -1));
        assertEquals("妈妈的手", ((ZWOtherArticle) read.getSerializableExtra("writeword_entity")).name);
    }

    @Test
    public void replaceSwitchesToArticlesUntilTheFifthTap() {
        // Adds seven type 8 articles with praise 0 to 6. The switched list still shows exactly 20
        // rows led by 我的外公, so these low-praise rows neither lengthen the list nor lead it.
        for (int i = 0; i < 7; i++) {
            ZWArticle article = new ZWArticle();
            article.name = "练笔" + i;
            article.type = 8;
            article.praise = i;
            save(article);
        }
        HomeFragment home = TestSupport.host(new HomeFragment());
        RecyclerView list = list(home.getView());

        // The first tap flips the header title to 精选作文 and reloads the list with articles; idle
        // lets the query answer before the rows are read.
        row(list, 0).findViewById(R.id.tvReplaceHot).performClick();
        TestSupport.idle();
        assertEquals("精选作文", text(row(list, 0), R.id.tvReplaceHotTitle));
        assertEquals(20, list.getAdapter().getItemCount() - 2);
        assertEquals("我的外公", text(row(list, 1), R.id.tvCompositionTitle));
        row(list, 1).findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent read = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(0, read.getIntExtra("word_type", -1));
        assertEquals("我的外公", ((ZWArticle) read.getSerializableExtra("composition_entity")).name);

        // Taps two to four. Together with the first tap this makes four flips on the same
        // fragment.
        for (int tap = 2; tap <= 4; tap++) {
            row(list, 0).findViewById(R.id.tvReplaceHot).performClick();
            TestSupport.idle();
        }
        // Four taps flip four times: back to the works.
        assertEquals("热门推荐", text(row(list, 0), R.id.tvReplaceHotTitle));
        assertEquals("妈妈的手", text(row(list, 1), R.id.tvCompositionTitle));
        // A fifth tap is refused with a toast, and both the header title and the first row stay as
        // they were after the fourth tap.
        row(list, 0).findViewById(R.id.tvReplaceHot).performClick();
        TestSupport.idle();
        assertEquals("操作太频繁了，请稍后再试", TestSupport.lastToast());
        assertEquals("热门推荐", text(row(list, 0), R.id.tvReplaceHotTitle));
        assertEquals("妈妈的手", text(row(list, 1), R.id.tvCompositionTitle));
    }

    @Test
    public void noRecentWorksWidensTheWindow() {
        // Deletes every work except the 75-day-old one, so nothing is left inside the 60-day
        // window.
        for (ZWOtherArticle work : findWorks()) {
            if (!"晚饭后的散步".equals(work.name)) {
                delete(work);
            }
        }
        HomeFragment home = TestSupport.host(new HomeFragment());
        RecyclerView list = list(home.getView());
        // With no recent work, the feed still shows the old one rather than an empty list.
        assertEquals(1, list.getAdapter().getItemCount() - 2);
        assertEquals("晚饭后的散步", text(row(list, 1), R.id.tvCompositionTitle));
    }

    @Test
    public void bannerShowsSlidesAndOpensEachTarget() {
        // Starting from false means the assertTrue below can only pass if loading the banner
        // records set the flag.
        SystemConst.isShowAi = false;
        // A logged-in user lets the AI and VIP slides open their screens; the next test shows that
        // without one they lead to login.
        TestSupport.signUpAndLogin("zw_banneruser", "123456");
        HomeFragment home = TestSupport.host(new HomeFragment());
        Banner banner = row(list(home.getView()), 0).findViewById(R.id.banner);
        Activity host = home.getActivity();

        // The three seeded banner records give three slides, in the order their captions are
        // checked below.
        assertEquals(3, slides(banner));
        assertTrue(SystemConst.isShowAi);
        assertEquals("秋日征文：写下你眼中的秋天", caption(banner, 0));
        tapSlide(banner, 0);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A web slide opens WebActivity, passing its jumpUrl as the url extra and its caption as
        // the title extra.
        assertEquals("http://www.policy-host.example/AppHtml/zwAutumnActivity.html", web.getStringExtra("url"));
        assertEquals("秋日征文：写下你眼中的秋天", web.getStringExtra("title"));
        assertEquals("有问题可以找Ai老师在线提问", caption(banner, 1));
        tapSlide(banner, 1);
        assertEquals(AiWriteTeacherActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("开通会员，解锁全部精选范文", caption(banner, 2));
        tapSlide(banner, 2);
        assertEquals(PayToVipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerSlideTypesWithoutLoginAndModelTypeOne() {
        // Three modelType 0 records of types 3, 4 and 5 add slides at positions 3 to 5, after the
        // three seeded ones. The type 2 record with modelType 1 adds none, giving 6 in all.
        saveBanner("3", 0, "http://localhost/page");
        saveBanner("4", 0, "10001");
        saveBanner("5", 0, "groupkey");
        saveBanner("2", 1, "http://localhost/hidden");
        // Starting from true means assertFalse below proves that the modelType 1 record switched
        // the flag off.
        SystemConst.isShowAi = true;
        HomeFragment home = TestSupport.host(new HomeFragment());
        Banner banner = row(list(home.getView()), 0).findViewById(R.id.banner);
        Activity host = home.getActivity();

        // The modelType 1 record adds no slide and, processed last, turns the AI entries off.
        assertEquals(6, slides(banner));
        assertFalse(SystemConst.isShowAi);
        // Slides 1 and 2 are the AI teacher and VIP slides. With nobody logged in, each one opens
        // USLoginActivity and toasts LOGIN_TIP instead.
        for (int slide : new int[]{1, 2}) {
            tapSlide(banner, slide);
            assertEquals(USLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            assertEquals(LOGIN_TIP, TestSupport.lastToast());
        }
        tapSlide(banner, 3);
        // A type 3 slide starts an intent whose data is the jumpUrl exactly as stored.
        assertEquals("http://localhost/page", shadowOf(host).getNextStartedActivity().getDataString());
        tapSlide(banner, 4);
        // A type 4 slide puts jumpUrl into a chat URI as the uin value: 10001 gives ...&uin=10001.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(host).getNextStartedActivity().getDataString());
        tapSlide(banner, 5);
        // For a type 5 slide only the scheme and the start of the url parameter are compared, not
        // the rest of the URI.
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
    }

    @Test
    public void bannerWithoutRecordsShowsDefaultSlide() {
        // Removes every banner record on the server, so the fragment's query returns an empty
        // list.
        for (ZWBanner record : findBanners()) {
            delete(record);
        }
        HomeFragment home = TestSupport.host(new HomeFragment());
        Banner banner = row(list(home.getView()), 0).findViewById(R.id.banner);
        // With no records, the fragment shows a single local slide captioned 作文, and tapping it
        // starts nothing.
        assertEquals(1, slides(banner));
        assertEquals("作文", caption(banner, 0));
        tapSlide(banner, 0);
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
    }

    @Test
    public void hotCategoryListPagesOnPullUp() {
        // Sixteen extra type 0 articles, with praise 0 to 15, enlarge the 写人 category so that it
        // spans more than one page.
        for (int i = 0; i < 16; i++) {
            ZWArticle article = new ZWArticle();
            article.name = "写人练笔" + i;
            article.type = 0;
            article.praise = i;
            save(article);
        }
        HomeFragment home = TestSupport.host(new HomeFragment());
        // tvHot0 is the first hot label, 写人, as the feed test checks.
        row(list(home.getView()), 0).findViewById(R.id.tvHot0).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("写人", ((CategoryEntity) open.getSerializableExtra("category_entity")).name);

        // Builds the category screen from the very intent the tap produced, so the screen receives
        // the same category_entity extra.
        CategoryListActivity category = Robolectric.buildActivity(CategoryListActivity.class, open).setup().get();
        TestSupport.idle();
        // The title bar belongs to the platform library's layout, so its id comes from that
        // library's R class.
        assertEquals("写人", text(category.getWindow().getDecorView(), com.yljt.platform.R.id.tvTitle));
        RecyclerView list = list(category.getWindow().getDecorView());
        // The first page holds 15 rows plus one footer. 我的外公 leads it, ahead of every seeded row.
        assertEquals(15, list.getAdapter().getItemCount() - 1);
        assertEquals("我的外公", text(row(list, 0), R.id.tvCompositionTitle));
        // Position 15 is the footer. Scrolling it into view triggers the pull-up load, after which
        // the list holds 18 rows.
        row(list, 15);
        TestSupport.idle();
        assertEquals(18, list.getAdapter().getItemCount() - 1);
        // 写人练笔0 has praise 0, the lowest, so it ends the second page at position 17.
        assertEquals("写人练笔0", text(row(list, 17), R.id.tvCompositionTitle));

        row(list, 0).findViewById(R.id.tvCompositionIntroduce).performClick();
        Intent read = shadowOf(category).getNextStartedActivity();
        assertEquals(0, read.getIntExtra("word_type", -1));
        assertEquals("我的外公", ((ZWArticle) read.getSerializableExtra("composition_entity")).name);
    }

    private static RecyclerView list(View root) {
        // The pull-to-refresh view from the platform library wraps the RecyclerView that actually
        // holds the adapter.
        return ((PtrRecyclerView) root.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // method scrolls and idles first. It is also called purely to trigger binding, as in the
        // paging test.
        list.scrollToPosition(position);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int slides(Banner banner) {
        // Child 0 of the Banner is taken as its ViewPager. The adapter's count equals the number
        // of records shown, since a banner with 3 records reports exactly 3.
        return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    /** The caption the banner shows on a slide. */
    private static String caption(Banner banner, int position) {
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(position, false);
        TestSupport.idle();
        // Child 1 of the banner is taken as the caption bar, and its child 1 as the title text.
        // Switching pages without animation and then idling lets the title update before it is
        // read.
        return ((TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private static void tapSlide(Banner banner, int position) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(position, false);
        TestSupport.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // the other children are neighbouring pages kept offscreen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                TestSupport.idle();
                return;
            }
        }
        // No child at that offset means the requested page was not laid out.
        throw new AssertionError("slide " + position + " not shown");
    }

    private static void saveBanner(String type, int modelType, String jumpUrl) {
        ZWBanner banner = new ZWBanner();
        banner.title = "活动" + type;
        banner.type = type;
        banner.modelType = modelType;
        banner.jumpUrl = jumpUrl;
        banner.imageUrl = "";
        save(banner);
    }

    private static void save(BmobObject row) {
        // The result and any error are ignored, and idle runs the queued save before the caller
        // continues. A failed save therefore shows up only as a later assertion failure.
        row.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        TestSupport.idle();
    }

    private static void delete(BmobObject row) {
        // Like save, it drops the result and waits through idle, so the row is gone before the
        // fragment is hosted.
        row.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        TestSupport.idle();
    }

    private static List<ZWOtherArticle> findWorks() {
        final List<ZWOtherArticle> found = new ArrayList<>();
        // An unfiltered query over every work. The callback fills the list during idle, so the
        // list is complete only after idle returns.
        new BmobQuery<ZWOtherArticle>().findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> list, BmobException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        return found;
    }

    private static List<ZWBanner> findBanners() {
        final List<ZWBanner> found = new ArrayList<>();
        // The same pattern as findWorks, applied to every banner record.
        new BmobQuery<ZWBanner>().findObjects(new FindListener<ZWBanner>() {
            @Override
            public void done(List<ZWBanner> list, BmobException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        return found;
    }
}
