/*
 * Sets the selected and normal tab text colours, then pairs the titles from the
 * self_source_category array with two NewArticleFragment pages, type 0 sorted by creation time and
 * type 1 by praise; titles and pages are matched by position.
 */
package company.szkj.composition.ui.newarticle;

import com.yljt.platform.utils.AttrsUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章界面
 */

public class ArticleFragment extends BaseTabFragment {

    @Override
    public void addFragmentToTab() {
        setPressTextColor(resources.getColor(R.color.material_bule));
        setNormalTextColor(resources.getColor(R.color.black_dark));

        List<String> listFormArray = AttrsUtils.getListFormArray(mActivity, R.array.self_source_category);
        ArrayList fragments = new ArrayList<>();
        fragments.add(NewArticleFragment.newInstance(0));
        fragments.add(NewArticleFragment.newInstance(1));
        addTabFragment(fragments, listFormArray);
    }
}
