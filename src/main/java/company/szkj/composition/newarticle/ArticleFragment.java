/*
 * Builds a two-tab pager. Tab titles come from the self_source_category array, and each tab is a
 * NewArticleFragment. Type 0 sorts by creation time and type 1 by praise.
 */
package company.szkj.composition.newarticle;

import com.yljt.platform.utils.AttrsUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseTabFragment {


    @Override
    public void addFragmentToTab() {

        setPressTextColor(resources.getColor(R.color.material_bule));
        setNormalTextColor(resources.getColor(R.color.black_dark));
        // The titles are paired with the fragments in order, so the array's order must match the
        // types added below.
        List<String> titles = AttrsUtils.getListFormArray(mActivity, R.array.self_source_category);
        ArrayList fragments = new ArrayList<>();
        fragments.add(NewArticleFragment.newInstance(0));
        fragments.add(NewArticleFragment.newInstance(1));
        addTabFragment(fragments, titles);
    }
}
