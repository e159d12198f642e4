/*
 * Sets up a screen of swipeable fragment pages with an optional row of text tabs above them and an
 * optional bottom area. addViewIntoContent inflates the layout, finds the tab row, bottom
 * container and ViewPager, then calls the subclass's addFragmentToTab, which is expected to call
 * addTabFragment. addTabFragment builds the tabs and the pager adapter. From then on,
 * mCurrentPosition is the shared selection: tab clicks write it and move the pager, and page
 * changes write it and restyle the tabs through switchSelectedTextView.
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

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabActivity extends ABaseActivity{
    private ViewPager pagerContent;
    private LinearLayout titleTabLayout,tabBottomLayout;
    /**
     * Fragment list used by tab click bounds checks and getCurrentFragment; it stays null until
     * addTabFragment runs.
     */
    private ArrayList<? extends BaseFragment> tabFragments;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Index of the selected page; it starts at 0 and is restored into the pager each time
     * addTabFragment runs.
     */
    private int mCurrentPosition;
    /**
     * A value of 0 means unset; switchSelectedTextView replaces it with a resource color the first
     * time it runs.
     */
    private int pressTextColor;
    private int normalTextColor;
    /**
     * When false, no tab views are built and page changes skip restyling.
     */
    private boolean isShowTab = true;
    /**
     * Overwritten in initSwitchTab with a per-tab width derived from the screen width in pixels;
     * it is passed with the height as the indicator bar size.
     */
    private int sliderTabWidthDp = 40;
    private int sliderTabHeightDp = 3;

    public void setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /**
     * The views must be looked up before addFragmentToTab runs, because addTabFragment writes into
     * them.
     */
    @Override
    public void addViewIntoContent() {//父类预留方法
        addView(R.layout.activity_tab_top_list);
        titleTabLayout=findViewById(R.id.layout_tab_title);
        tabBottomLayout=findViewById(R.id.layout_tab_bottom);
        pagerContent=findViewById(R.id.pager_content);
        addFragmentToTab();
    }

    /**
     * Only positive ids are tried. The view is inflated without a parent, and the container is
     * made visible only after a view has been added. Inflation errors are printed and swallowed,
     * so a bad id leaves the bottom area as it was.
     */
    public void addViewToBottom(int layout){
        if(layout>0){
            try{
                View bottom=getLayoutInflater().inflate(layout,null,false);
                if(bottom!=null){
                    tabBottomLayout.addView(bottom);
                    tabBottomLayout.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initSwitchTab(List<String> tabNames){
        titleTabLayout.removeAllViews();
        // Subtracts 40dp of margin per tab from the screen width and divides by the tab count. For
        // example, 1080px with three tabs at 30px per 10dp gives (1080 - 360) / 3 = 240. An empty
        // name list divides by zero and throws ArithmeticException.
        sliderTabWidthDp = (resources.getDisplayMetrics().widthPixels - SizeUtils.dp2px(mActivity, 10) * 4 * tabNames.size()) / tabNames.size();
        GradientDrawable unselectedDrawable = ViewFillUtils.getGradientDrawable(mActivity,0, 0, resources.getColor(R.color.transparent),resources.getColor(R.color.transparent), sliderTabWidthDp, sliderTabHeightDp);
        for (int i=0;i< tabNames.size();i++)
        {
            TextView tv = new TextView(mActivity);
            tv.setText(tabNames.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0,SizeUtils.dp2px(mActivity, 10),0,0);
            tv.setCompoundDrawablePadding(SizeUtils.dp2px(mActivity, 10));
            // A transparent bar of the same size is set on unselected tabs, so switching tabs does
            // not change text height or position.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedDrawable);
            tv.setOnClickListener(new DetailListener(i));
            // Zero width with weight 1 gives every tab an equal share of the row.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            titleTabLayout.addView(tv,ll);
        }
        // Paints the selection for the current mCurrentPosition straight away, without waiting for
        // a page change.
        switchSelectedTextView();
    }

    public void addTabFragment(ArrayList<? extends BaseFragment> fragments,List<String> tabNames){
        addTabFragment(fragments,tabNames,true);
    }

    public void addTabFragment(ArrayList<? extends BaseFragment> fragments,List<String> tabNames,boolean isShowTab){
        if(fragments!=null&&tabNames!=null){
            // The flag is stored before the listener is attached, so onPageSelected reads the
            // value from this call.
            this.isShowTab=isShowTab;
            tabFragments=fragments;
            if(isShowTab){
                initSwitchTab(tabNames);
            }
            // Pages are managed by the activity's support fragment manager, in the same order as
            // the list.
            mViewPagerAdapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager());
            for(int i=0;i<fragments.size();i++){
                mViewPagerAdapter.appendFragment(fragments.get(i));
            }
            // A limit equal to the page count keeps every page alive instead of recreating
            // neighbours while swiping.
            pagerContent.setOffscreenPageLimit(mViewPagerAdapter.getCount());
            pagerContent.setAdapter(mViewPagerAdapter);
            pagerContent.setOffscreenPageLimit(mViewPagerAdapter.getCount());
            // Restores the earlier selection when this is called again; on a first call it shows
            // page 0.
            pagerContent.setCurrentItem(this.mCurrentPosition);
            pagerContent.addOnPageChangeListener(new TabLayoutOnPageChangeListener());
        }
    }

    public int getCurrentPosition(){
        return mCurrentPosition;
    }

    /**
     * Indexes the list directly; an index out of range, or a call before addTabFragment, throws.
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
            // Tab names and fragments can differ in length, so a tab with no matching page is
            // ignored.
            if(position<tabFragments.size()){
                BaseTabActivity.this.mCurrentPosition=position;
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
        // When the index lies beyond the built tabs, as when tabs are hidden, nothing is restyled.
        // The TextView cast relies on initSwitchTab adding only TextViews.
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
            BaseTabActivity.this.mCurrentPosition=position;
            // Keeps mCurrentPosition in step with swipes even when there are no tabs to restyle.
            if(isShowTab){
                switchSelectedTextView();
            }
        }

    }
    /**
     * 使用addTabFragment()添加Fragment和Tab文字
     * */
    public abstract void addFragmentToTab();
}
