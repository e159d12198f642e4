/*
 * Builds the settings screen. It shows the app version, hides the account deletion, chat deletion
 * and logout rows when no user is signed in, and shows the AI tip row only when UserSystemUtils
 * reports isOpenModelA. onClick sends each row to another activity, a web page, the rating helper,
 * a logout confirmation, clearing of stored AI questions, or withdrawal of consent.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.AppInstallationUtil;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.utils.AppUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.composition.AppStartActivity;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.data.DataManager;

public class USSettingActivity extends ABaseActivity {
    @ViewInject(R.id.tvVersionName)
    public TextView tvVersionName;
    @ViewInject(R.id.llAccountDelete)
    public LinearLayout llAccountDelete;
    @ViewInject(R.id.llSetting4)
    public LinearLayout llSetting4;
    @ViewInject(R.id.llAccountChatDelete)
    public LinearLayout llAccountChatDelete;
    @ViewInject(R.id.llLoginOut)
    public LinearLayout llLoginOut;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_setting);
        initHeaderView();
        enableBack();
        setTitle("设置");
        tvVersionName.setText("版本号:" + AppUtils.getAppInfo(mActivity).getVersionName());
        // Checked once, at creation; if a user signs in while this screen exists, the rows stay
        // hidden until the screen is built again.
        if (ApplicationLL.instance.getLoginUser() == null) {
            llAccountDelete.setVisibility(View.GONE);
            llAccountChatDelete.setVisibility(View.GONE);
            llLoginOut.setVisibility(View.GONE);
        }
        // Shown whether or not a user is signed in.
        llSetting4.setVisibility(View.VISIBLE);
        findViewById(R.id.llCompanyICP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageJumpUtils.jumpToH5Web("https://beian.miit.gov.cn", "ICP/IP地址/域名信息备案管理系统");
            }
        });

        if(UserSystemUtils.Ins().isOpenModelA()){
            findViewById(R.id.llAiTip).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.llAiTip).setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tvAccountOut, R.id.tvLoginExit, R.id.appAgreeList, R.id.notAgreeNow, R.id.tvSetting1, R.id.tvSetting2, R.id.tvSetting3, R.id.tvSetting4, R.id.llAccountChatDelete})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.notAgreeNow:
                // A confirmation dialog whose one listener tells the two buttons apart by id.
                // Confirming sets isFirstShow to true and isCanShow to 0, starts AppStartActivity
                // and then closes every activity that AppManager tracks, so the app starts again
                // from AppStartActivity with these flags reset.
                LDialog.openMessageDialog("确认撤回", "取消", "撤回隐私政策授权",
                        "确认撤回隐私政策授权？撤回后您将无法体验App所有功能！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                break;
                            case R.id.okView:
                                LDialog.closeLDialog();
                                // The flags are written before the restart, so AppStartActivity
                                // reads the reset values.
                                spUtils.putBoolean("isFirstShow", true);
                                spUtils.putInt("isCanShow", 0);
                                goActivity(AppStartActivity.class);
                                AppManager.getAppManager().finishAllActivity();
                                break;
                        }
                    }
                }, mActivity);
                break;
            case R.id.tvAccountOut:
                goActivity(USAccountManageActivity.class);
                break;
            case R.id.tvSetting1:
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.tvSetting2:
                pageJumpUtils.jumpToH5Web("http://www.policy-host.example/AppHtml/kszwAppYscl.html", "隐私协议");

                break;

            case R.id.tvSetting3:
                pageJumpUtils.jumpToH5Web("http://www.policy-host.example/AppHtml/kszwAppYhzcxy.html", "用户注册协议");
                break;
            case R.id.tvSetting4:
                AppInstallationUtil.pingjiaMyApp(mActivity);
                break;
            case R.id.tvLoginExit:
                // needLoginAgain runs only after the user confirms, and then this screen closes.
                new XPopup.Builder(mActivity).asConfirm("温馨提示", "确定要退出当前的账号吗？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                userSystemUtils.needLoginAgain(mActivity);
                                finish();
                            }
                        }).show();
                break;

            case R.id.appAgreeList:
                goActivity(USAuthorityManageActivity.class);
                break;

            case R.id.llAccountChatDelete:
                // The stored AI questions are cleared at once, with no confirmation step, and then
                // success is reported.
                DataManager.getInstance(mActivity).clearAiQuestion();
                AlertUtil.showDialogAlert(mActivity, "清除信息成功！");
                break;
        }
    }
}
