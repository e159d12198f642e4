package company.szkj.composition.base;

import android.content.Context;

import com.yljt.platform.common.BaseFragment;

import company.szkj.composition.common.PageJumpUtils;
import company.szkj.usersystem.UserSystemUtils;

/**
 * Base of every fragment of the app. It adds the app's helpers to the platform BaseFragment; they
 * are ready from onAttach, before initContentView and lazyLoadData.
 */
public abstract class ABaseFragment extends BaseFragment {

    protected UserSystemUtils userSystemUtils;
    protected PageJumpUtils pageJumpUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userSystemUtils = new UserSystemUtils();
        pageJumpUtils = new PageJumpUtils(mActivity);
    }
}
