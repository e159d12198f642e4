/*
 * Builds the tabbed drafts page: sets up a header with a back button and title, takes tab titles
 * from the my_write_word array, and adds four MyWriteWordFragment tabs with types 0 to 3 in that
 * order.
 */
package company.szkj.composition.me;

import com.yljt.platform.utils.AttrsUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.BaseTabActivity;

import java.util.ArrayList;
import java.util.List;

/***
 *  我的草稿箱页面
 */
public class MyWriteWordActivity extends BaseTabActivity {

    @Override
    public void addFragmentToTab() {
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.mine_draft));

        List<String> mineArrays = AttrsUtils.getListFormArray(mActivity, R.array.my_write_word);
        ArrayList listFragments = new ArrayList<>();
        // Type 0 shows the local draft list; types 1 to 3 query server articles whose systemType
        // equals the type.
        listFragments.add(MyWriteWordFragment.newInstance(0));
        listFragments.add(MyWriteWordFragment.newInstance(1));
        listFragments.add(MyWriteWordFragment.newInstance(2));
        listFragments.add(MyWriteWordFragment.newInstance(3));
        addTabFragment(listFragments, mineArrays);
    }
}
