/*
 * The agreement screen shown at launch. It decides from two stored preferences whether to show
 * itself or go straight to AppStartActivity. If a day of the month has been stored and it equals
 * today, the screen is skipped. Otherwise the stored first-show flag decides. Agreeing writes the
 * flag as false and starts the app. Declining closes every activity. Browsing without agreeing
 * keeps the flag true and opens a limited screen. The two link buttons open the registration
 * agreement and privacy policy pages.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yljt.platform.utils.AppManager;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.composition.AppStartActivity;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：首次打开应用的协议提示界面.
 */
public class USFirstAlertActivity extends ABaseActivity {

    @ViewInject(R.id.llAgreeView)
    public LinearLayout llAgreeView;
    @ViewInject(R.id.tvFirstAgree)
    public Button tvFirstAgree;

    private boolean isFirstShow = true;
    /**
     * These are preference keys. IS_CAN_SHOW holds a day of the month from 1 to 31, and 0 means no
     * day has been recorded.
     */
    public final static String IS_FIRST_SHOW = "isFirstShow";
    public final static String IS_CAN_SHOW = "isCanShow";

    @Override
    public void addViewIntoContent() {
        addView(R.layout.app_first_open_alert);

        // Without the preferences helper no decision can be made, so the app falls through to the
        // start screen.
        if (spUtils == null) {
            goActivity(AppStartActivity.class);
            finish();
            return;
        }

        int time = getDayOfMonth();
        int oldTime = spUtils.getInt(IS_CAN_SHOW, 0);//第几天进行了协议的选择
        LogUtil.e("FirstAlert", "time" + time + ";oldTime" + oldTime);
        isFirstShow = spUtils.getBoolean(IS_FIRST_SHOW, true);
        // Worked example: if the stored day is 14 and today is 14, the screen is skipped even when
        // the flag is true. If today is 15, the stored flag alone decides. The empty branch leaves
        // the flag as read.
        if (oldTime == 0 || time != oldTime) {
        } else {
            if (isFirstShow) {
                isFirstShow = false;
            }
        }

        if (!isFirstShow) {
            goActivity(AppStartActivity.class);
            finish();
        }
    }

    /**
     * Formats the current date as "dd" and parses it, so "07" becomes 7. If formatting or parsing
     * throws, the result is 0.
     */
    private int getDayOfMonth() {
        int currentTime = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            currentTime = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    @OnClick({R.id.tvFirstAgree, R.id.tvFirstAgreeCancel, R.id.tvFirstAgreeCancelOnlyLook, R.id.tvFirstAgreeZCXY, R.id.tvFirstAgreeYSZC})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFirstAgree:
                agreeToStart();
                break;
            case R.id.tvFirstAgreeCancel:
                // No preference is written here, so the next launch shows this screen again.
                AppManager.getAppManager().finishAllActivity();
                break;
            case R.id.tvFirstAgreeCancelOnlyLook:
                // The flag stays true and cloud data is loaded before opening the limited screen,
                // so the agreement comes back on the next launch.
                notAgreeThisOnlyLook();
                break;
            case R.id.tvFirstAgreeZCXY:
                pageJumpUtils.jumpToH5Web("http://www.app-site.example/AppHtml/kszwAppYhzcxy.html", "注册协议");
                break;
            case R.id.tvFirstAgreeYSZC:
                pageJumpUtils.jumpToH5Web("http://www.app-site.example/AppHtml/kszwAppYscl.html", "隐私政策");
                break;
        }
    }

    private void notAgreeThis() {
        spUtils.putBoolean(IS_FIRST_SHOW, true);
        spUtils.putInt(IS_CAN_SHOW, getDayOfMonth());
        goActivity(AppStartActivity.class);
        finish();
    }

    private void notAgreeThisOnlyLook() {
        spUtils.putBoolean(IS_FIRST_SHOW, true);
        ApplicationLL.instance.initCloudData();
        goActivity(USNotAgreeSimpleActivity.class);
        finish();
    }

    public void agreeToStart() {
        // Writing false makes later launches skip this screen, whatever day of the month is
        // stored.
        spUtils.putBoolean(IS_FIRST_SHOW, false);
        goActivity(AppStartActivity.class);
        finish();
    }

}
