/*
 * Builds the find screen's tabs. Titles come from the source_category array and are matched in
 * list order to four FindItemFragment pages of types 0 to 3, with blue text for the pressed tab
 * and dark black for the others.
 */
package company.szkj.composition;

import com.yljt.platform.utils.AttrsUtils;

import company.szkj.composition.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseTabFragment {

    @Override
    public void addFragmentToTab() {
        setPressTextColor(resources.getColor(R.color.material_bule));
        setNormalTextColor(resources.getColor(R.color.black_dark));
        List<String> titles = AttrsUtils.getListFormArray(mActivity, R.array.source_category);
        ArrayList fragments = new ArrayList<>();
        // The page at index i gets type i, which it then uses as the "type" filter in its queries.
        fragments.add(FindItemFragment.newInstance(0));
        fragments.add(FindItemFragment.newInstance(1));
        fragments.add(FindItemFragment.newInstance(2));
        fragments.add(FindItemFragment.newInstance(3));
        addTabFragment(fragments, titles);
    }
}
