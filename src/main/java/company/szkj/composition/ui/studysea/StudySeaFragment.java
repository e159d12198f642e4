/*
 * Loads up to 15 writing skills from the Bmob backend and shows them as cards in a looping pager.
 * getList runs at view creation, and once a non-empty result arrives, fillViewPager builds ten
 * reusable card fragments and an adapter that reports 999 pages and cycles through both the
 * fragments and the loaded skills. Selecting a page refreshes the page counter and expands that
 * page's card.
 */
package company.szkj.composition.ui.studysea;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.entity.ZWWriteSkill;

import java.util.ArrayList;
import java.util.List;

public class StudySeaFragment extends ABaseFragment {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    /**
     * Ten card fragments shared by all 999 pages, picked by position modulo 10.
     */
    private List<CommonFragment> fragments = new ArrayList<>();

    /**
     * Replaced as a whole on each successful query; its size is the divisor that maps pages to
     * skills.
     */
    private List<ZWWriteSkill> writeSkills = new ArrayList<>();
    @ViewInject(R.id.position_view)
    private View positionView;

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        getList();
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
    }

    private void getList() {
        BmobQuery<ZWWriteSkill> bmobQuery = new BmobQuery<ZWWriteSkill>();
        // The leading minus sorts on the praise field in descending order, so the limit keeps the
        // most praised entries.
        bmobQuery.order("-praise");
        bmobQuery.setLimit(15);
        bmobQuery.findObjects(new FindListener<ZWWriteSkill>() {
            @Override
            public void done(List<ZWWriteSkill> list, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + list.size() + "条数据。");
                    // An empty or missing result leaves the pager unset; fillViewPager needs a
                    // non-zero size because it takes positions modulo that size.
                    if (list != null && list.size() > 0) {
                        writeSkills.clear();
                        writeSkills.addAll(list);
                        fillViewPager();
                    }

                } else {
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    private void fillViewPager() {
        viewPager.setPageTransformer(false, new CustPagerTransformer(mActivity));
        final int size = writeSkills.size();
        for (int i = 0; i < 10; i++) {
            CommonFragment commonFragment = new CommonFragment();
            fragments.add(commonFragment);
        }
        final FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(mActivity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Example: with 15 skills, page 23 reuses fragment 3 and binds skill 8, while page
                // 13 also reuses fragment 3 but binds skill 13.
                CommonFragment commonFragment = fragments.get(position % 10);
                commonFragment.bindData(writeSkills.get(position % size));
                return commonFragment;
            }

            @Override
            public int getCount() {
                return 999;
            }
        };
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicatorTv();
                // Uses the same modulo-10 mapping as getItem to reach the fragment for the
                // selected page.
                CommonFragment commonFragment = fragments.get(position % 10);
                commonFragment.expandThis();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
        // Fragment 0 is expanded after 500 ms to give its view time to be created, since
        // expandThis does nothing while the drag layout is still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonFragment commonFragment = fragments.get(0);
                commonFragment.expandThis();
            }
        }, 500);
    }

    @ViewInject(R.id.indicator_tv)
    private TextView indicatorTv;

    private void updateIndicatorTv() {
        int count = viewPager.getAdapter().getCount();
        int current = viewPager.getCurrentItem() + 1;
        // Example: on the first page the counter reads 1 / 999, with the 1 shown in the given
        // colour.
        indicatorTv.setText(Html.fromHtml("<font color='#2196F3'>" + current + "</font>  /  " + count));
    }

    @OnClick({R.id.ll_back})
    private void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public int getContentView() {
        return R.layout.studysea_activity_main;
    }

    private boolean isHor = false;
}
