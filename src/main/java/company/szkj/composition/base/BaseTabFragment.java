/*
 * Hosts swipeable child fragments under a row of equal-width text tabs inside a fragment.
 * initContentView finds the tab row and ViewPager, then calls the subclass's addFragmentToTab,
 * which should call addTabFragment. addTabFragment always builds the tabs and hands the pages to
 * the child fragment manager. Tab clicks and page swipes both update mCurrentPosition, and the
 * page listener restyles the tabs after each change.
 */
package company.szkj.composition.base;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yljt.platform.common.BaseFragment;
import com.yljt.platform.utils.SizeUtils;

import company.szkj.composition.R;
import company.szkj.composition.common.ViewFillUtils;

import java.util.List;

/**
 * 显示顶部导航栏的列表页面
 */
public abstract class BaseTabFragment extends ABaseFragment{
    private ViewPager pagerContent;
    private LinearLayout titleTabLayout;
    private ViewPagerAdapter mViewPagerAdapter;
    private List<? extends BaseFragment> tabFragments;
    private int mCurrentPosition;
    private int pressTextColor;
    private int normalTextColor;
    /**
     * Treated as a color resource id rather than a color value. It is applied only when positive
     * and only inside addTabFragment, so the setter must be called before that.
     */
    private int topTabBgColor;
    private int sliderTabWidthDp = 40;

    public void setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setTopTabBgColor(int topTabBgColor) {
        this.topTabBgColor = topTabBgColor;
    }
    private int sliderTabHeightDp = 3;

    @Override
    public int getContentView() {
        return R.layout.fragment_top_tab_list;
    }

    @Override
    public void initContentView(View convertView) {
        super.initContentView(convertView);
        titleTabLayout=convertView.findViewById(R.id.layout_tab_title);
        pagerContent=convertView.findViewById(R.id.pager_content);
        addFragmentToTab();
    }

    private void initSwitchTab(List<String> tabNames){
        titleTabLayout.removeAllViews();
        // Removes 40dp of margin per tab from the screen width and divides by the tab count. For
        // example, 720px with two tabs at 20px per 10dp gives (720 - 160) / 2 = 280. An empty name
        // list throws ArithmeticException.
        sliderTabWidthDp = (resources.getDisplayMetrics().widthPixels - SizeUtils.dp2px(mActivity, 10) * 4 * tabNames.size()) / tabNames.size();
        GradientDrawable unselectedDrawable = ViewFillUtils.getGradientDrawable(mActivity,0, 0, resources.getColor(R.color.transparent),resources.getColor(R.color.transparent), sliderTabWidthDp, sliderTabHeightDp);
        for (int i=0;i< tabNames.size();i++)
        {
            TextView tv = new TextView(mActivity);
            tv.setText(tabNames.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0,SizeUtils.dp2px(mActivity, 10),0,0);
            tv.setCompoundDrawablePadding(SizeUtils.dp2px(mActivity, 10));
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedDrawable);
            tv.setOnClickListener(new DetailListener(i));
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            titleTabLayout.addView(tv,ll);
        }
        switchSelectedTextView();
    }

    public void addTabFragment(List<? extends BaseFragment> fragments, List<String> tabNames){
        if(fragments!=null&&tabNames!=null){
            // The tabs are built before tabFragments is set. This is harmless because the click
            // listeners read the list only when clicked.
            initSwitchTab(tabNames);
            tabFragments=fragments;
            if(topTabBgColor>0){
                titleTabLayout.setBackgroundColor(resources.getColor(topTabBgColor));
            }
            // The child fragment manager ties the pages to this fragment's lifecycle instead of
            // the activity's.
            mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            for(int i=0;i<fragments.size();i++){
                mViewPagerAdapter.appendFragment(fragments.get(i));
            }
            // A limit of the full page count keeps every created page in memory while the user
            // swipes.
            pagerContent.setOffscreenPageLimit(mViewPagerAdapter.getCount());
            pagerContent.setAdapter(mViewPagerAdapter);
            // Reapplies the stored selection, which is 0 on a first call.
            pagerContent.setCurrentItem(this.mCurrentPosition);
            pagerContent.addOnPageChangeListener(new TabLayoutOnPageChangeListener());
        }
    }

    /**
     * @return
     * 获取当前选中的item的位置
     */
    public int getCurrentPosition(){
        return mCurrentPosition;
    }

    /**
     * @param selectPosition
     * @return
     * 获取子Fragment的实例
     */
    public BaseFragment getCurrentFragment(int selectPosition) {
        return tabFragments.get(selectPosition);
    }

    class DetailListener implements View.OnClickListener {
        int position;
        public DetailListener(int position) {
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            // A tab index past the end of the fragment list is ignored, so extra names do nothing.
            if(position<tabFragments.size()){
                BaseTabFragment.this.mCurrentPosition=position;
                pagerContent.setCurrentItem(position);
            }
        }
    }
    private void switchSelectedTextView() {
        // 0 (never set) counts as unset and falls back to the resource colors.
        if(this.normalTextColor==0){
            this.normalTextColor=resources.getColor(R.color.black_middle);
        }
        if(this.pressTextColor==0){
            this.pressTextColor=resources.getColor(R.color.material_bule);
        }
        GradientDrawable selectedDrawable = ViewFillUtils.getGradientDrawable(mActivity,0, 0, pressTextColor,pressTextColor, sliderTabWidthDp, sliderTabHeightDp);
        GradientDrawable unselectedDrawable = ViewFillUtils.getGradientDrawable(mActivity,0, 0, resources.getColor(R.color.transparent),resources.getColor(R.color.transparent), sliderTabWidthDp, sliderTabHeightDp);
        // If the index has no matching tab, the colors stay unchanged. The cast holds because the
        // row contains only the TextViews added in initSwitchTab.
        if(mCurrentPosition < titleTabLayout.getChildCount())
            for (int i = 0; i <titleTabLayout.getChildCount(); i++) {
                TextView tv = (TextView) titleTabLayout.getChildAt(i);
                if(i == mCurrentPosition){
                    tv.setTextColor(pressTextColor);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,selectedDrawable);
                }else{
                    tv.setTextColor(normalTextColor);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,unselectedDrawable);
                }
                tv.setCompoundDrawablePadding(SizeUtils.dp2px(mActivity, 10));
            }
    }

    public class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            BaseTabFragment.this.mCurrentPosition=position;
            // Unlike the activity version, this always restyles, because tabs are always built
            // here.
            switchSelectedTextView();
        }

    }
    /**
     * 使用addTabFragment()添加Fragment和Tab文字
     * */
    public abstract void addFragmentToTab();
}
