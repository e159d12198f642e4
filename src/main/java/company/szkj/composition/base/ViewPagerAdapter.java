/*
 * Backs a pager with a plain list: appendFragment grows it, and getItem and getCount read it. The
 * list passed in is kept as is, so later changes to it show in the pager.
 */
package company.szkj.composition.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list of fragments, one page each, in the order they were added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm) {
        // Starts from an empty list, to be filled with appendFragment.
        this(fm, new ArrayList<Fragment>());
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 添加到最后一页，需在setAdapter之前添加
     */
    public void appendFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount()-1, in the order the fragments were added.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
