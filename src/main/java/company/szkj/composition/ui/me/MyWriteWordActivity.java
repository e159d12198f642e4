/*
 * Builds the drafts screen: a header with a back button and title, and four MyWriteWordFragment
 * tabs of types 0 to 3. Their titles come from the my_write_word string array and are passed in
 * the same order.
 */
package company.szkj.composition.ui.me;

import com.yljt.platform.utils.AttrsUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.BaseTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的草稿箱
 */
public class MyWriteWordActivity extends BaseTabActivity {

    @Override
    public void addFragmentToTab() {
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.mine_draft));

        List<String> titles = AttrsUtils.getListFormArray(mActivity,
                R.array.my_write_word);

        ArrayList fragments = new ArrayList<>();

        // Type 0 lists local drafts; types 1 to 3 query the server by systemType in
        // MyWriteWordFragment.getList.
        fragments.add(MyWriteWordFragment.newInstance(0));
        fragments.add(MyWriteWordFragment.newInstance(1));
        fragments.add(MyWriteWordFragment.newInstance(2));
        fragments.add(MyWriteWordFragment.newInstance(3));

        addTabFragment(fragments, titles);
    }
}
