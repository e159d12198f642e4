/*
 * Fills a tab page with four FindItemFragment lists, created for types 0, 1, 2 and 3 in that
 * order, and hands them to addTabFragment with titles from the source_category array; pressed tab
 * text uses material_bule and normal text black_dark.
 */
package company.szkj.composition.ui;

import com.yljt.platform.utils.AttrsUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：<br>
 * 精选作文<br>
 */
public class FindFragment extends BaseTabFragment {


    @Override
    public void addFragmentToTab() {
        setPressTextColor(resources.getColor(R.color.material_bule));
        setNormalTextColor(resources.getColor(R.color.black_dark));

        List<String> titleList = AttrsUtils.getListFormArray(mActivity, R.array.source_category);
        ArrayList fragments = new ArrayList<>();
        fragments.add(FindItemFragment.newInstance(0));
        fragments.add(FindItemFragment.newInstance(1));
        fragments.add(FindItemFragment.newInstance(2));
        fragments.add(FindItemFragment.newInstance(3));
        addTabFragment(fragments, titleList);
    }
}
