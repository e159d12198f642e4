/*
 * Picks the first screen: without a recorded agreement choice it goes back to
 * USFirstAlertActivity; otherwise it starts the cloud data and speech engine, then shows the
 * splash ad and opens MainActivity when the ad reports no resource.
 */
package company.szkj.composition;

import android.widget.FrameLayout;

import com.yljt.platform.view.ViewInject;

import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.ui.MainActivity;
import company.szkj.usersystem.USFirstAlertActivity;

/**
 * 启动页：协议已同意时初始化云端数据，展示开屏广告，之后进入主界面。
 */
public class AppStartActivity extends ABaseActivity {

    @ViewInject(R.id.splashContainer)
    private FrameLayout splashContainer;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.app_start_activity);
        // 撤回了隐私政策授权（设置页）时回到协议提示界面
        if (spUtils.getBoolean(USFirstAlertActivity.IS_FIRST_SHOW, true)
                && spUtils.getInt(USFirstAlertActivity.IS_CAN_SHOW, 0) == 0) {
            goActivity(USFirstAlertActivity.class);
            // finish takes the splash off the back stack, so Back from the next screen does not
            // return here.
            finish();
            return;
        }
        ApplicationLL.instance.initCloudData();
        new AppStartDefine().showSplashAd(splashContainer, new AppStartDefine.ACallBack() {
            @Override
            public void onNoResource() {
                goActivity(MainActivity.class);
                finish();
            }
        });
    }
}
