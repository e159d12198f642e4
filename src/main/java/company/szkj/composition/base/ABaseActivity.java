package company.szkj.composition.base;

import android.os.Bundle;

import com.yljt.platform.common.BaseActivity;
import com.yljt.platform.utils.SPUtils;

import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.growthsystem.GrowthData;
import company.szkj.usersystem.UserSystemUtils;

/**
 * Base of every screen of the app. It adds the app's helpers to the platform BaseActivity; they
 * are ready before addViewIntoContent runs.
 */
public abstract class ABaseActivity extends BaseActivity {

    /**
     * 与 UserSystemUtils.getSpUtils() 是同一个"composition"文件，两边读写相同的键
     */
    protected SPUtils spUtils;
    protected UserSystemUtils userSystemUtils;
    protected PageJumpUtils pageJumpUtils;
    protected GrowthData growthData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spUtils = new SPUtils(this, "composition");
        userSystemUtils = new UserSystemUtils();
        pageJumpUtils = new PageJumpUtils(this);
        growthData = new GrowthData(this);
        super.onCreate(savedInstanceState);
    }
}
