/*
 * Builds the collections screen as two tabs: titles come from R.array.my_collect, and
 * MyCollectFragment instances are created for indexes 0 and 1.
 */
package company.szkj.composition.ui.me;

import com.yljt.platform.utils.AttrsUtils;

import company.szkj.composition.R;
import company.szkj.composition.base.BaseTabActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseTabActivity {
    @Override
    public void addFragmentToTab() {
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.mine_collect));

        // Titles and fragments are paired by list position, so the array order must match the
        // fragment indexes.
        List<String> titleList = AttrsUtils.getListFormArray(mActivity, R.array.my_collect);
        ArrayList fragmentList = new ArrayList<>();
        fragmentList.add(MyCollectFragment.newInstance(0));
        fragmentList.add(MyCollectFragment.newInstance(1));
        addTabFragment(fragmentList, titleList);
    }
}
