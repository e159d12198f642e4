/*
 * A screen that shows the logged-in account and lets the user delete it. addViewIntoContent fills
 * in the username, nickname, creation time and VIP icon from the cached user. The delete button
 * runs a fixed chain. For high-spending VIPs a warning dialog comes first. Next, getMyList counts
 * this user's online works. Any found works block deletion. Otherwise deleteAccountOut asks once
 * more, deletes the user record by objectId and, after the user presses OK, forces a new login and
 * closes this screen and the settings screen.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.entity.ZWOtherArticle;

import java.util.List;

/**
 * 描述：账号注销的界面.
 */
public class USAccountManageActivity extends ABaseActivity {

    @ViewInject(R.id.tvAccountNumber)
    public TextView tvAccountNumber;
    @ViewInject(R.id.tvAccountNickName)
    public TextView tvAccountNickName;
    @ViewInject(R.id.tvAccountTime)
    public TextView tvAccountTime;
    @ViewInject(R.id.ivAccountVip)
    public ImageView ivAccountVip;

    @Override
    public void addViewIntoContent() {
        // The layout is added first because the text and image writes below use views that come
        // from it.
        addView(R.layout.us_activity_account_manage);

        initHeaderView();
        enableBack();
        setTitle("账号注销");

        // With no cached user, the screen keeps the layout's default texts and icon.
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            tvAccountNumber.setText(loginUser.getUsername() + "");//登录账号
            // A username longer than 18 characters is replaced with the QQ-login label. For
            // example, a 19-character name shows the label, while an 18-character name is shown as
            // is.
            if (loginUser.getUsername().length() > 18) {
                tvAccountNumber.setText("QQ授权登录");
            }
            tvAccountTime.setText(loginUser.getCreatedAt() + "");//注册时间
            tvAccountNickName.setText(loginUser.getNickName() + "");
            if (loginUser.isVip) {
                ivAccountVip.setImageResource(R.drawable.icon_vip);
            } else {
                ivAccountVip.setImageResource(R.drawable.icon_vip_no);
            }
        }

    }

    @OnClick({R.id.tvAccountOut})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAccountOut:
                // The user is read again at click time instead of reusing the one from
                // addViewIntoContent. If the user logged out after the screen opened, the error
                // alert is shown instead.
                LoginUser loginUserB = ApplicationLL.instance.getLoginUser();
                if (loginUserB != null) {
                    // The extra warning needs both conditions: a VIP with exactly 1.0 spent skips
                    // it. On either path, deletion never starts here, because getMyList always
                    // runs first.
                    if (loginUserB.isVip && loginUserB.spentMoney > 1) {
                        LDialog.openMessageDialog("你是尊贵的VIP用户，您确定要注销账号吗（账号被注销后将无法使用，请考虑清楚确定后再做选择）！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Cancel only closes the dialog. Only okView goes on to the
                                    // works check.
                                    case R.id.cancleView:
                                        LDialog.closeLDialog();
                                        break;
                                    case R.id.okView:
                                        LDialog.closeLDialog();
                                        // The call is qualified with the outer instance because
                                        // the code runs inside an anonymous listener.
                                        USAccountManageActivity.this.getMyList();
                                        break;
                                }
                            }
                        }, mActivity);
                    } else {
                        USAccountManageActivity.this.getMyList();
                    }
                } else {
                    AlertUtil.showDialogAlert(mActivity, "账号登录信息有误，请稍后再试!");
                }
                break;
        }
    }

    /**
     * Called only from getMyList's callback. It asks for a second confirmation before anything is
     * removed.
     */
    private void deleteAccountOut() {
        new XPopup.Builder(mActivity).asConfirm("温馨提示", "确定要注销删除这个账号吗（注销后你的账号将不复存在，不能登录使用了哦）？",
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                        if (loginUser != null) {
                            // The user is deleted by its objectId. The result arrives in done,
                            // with a null exception on success.
                            loginUser.delete(loginUser.getObjectId(), new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e != null) {
                                        // On failure the user stays logged in and the screen stays
                                        // open.
                                        AlertUtil.showDialogAlert(mActivity, "注销失败，请稍后再试!");
                                        return;
                                    }
                                    // The success dialog is the non-dismissing kind, so it closes
                                    // only through the okView branch below.
                                    LDialog.openMessageDialogNotDismiss("注销成功，你的账号相关数据已清除！", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.okView:
                                                    // The login state is reset first, then both this
                                                    // screen and the settings screen are finished so the
                                                    // user is not returned to pages of the deleted
                                                    // account.
                                                    userSystemUtils.needLoginAgain(mActivity);
                                                    LDialog.closeLDialog();
                                                    AppManager.getAppManager().finishActivity(USAccountManageActivity.class);
                                                    AppManager.getAppManager().finishActivity(USSettingActivity.class);
                                                    break;
                                            }
                                        }
                                    }, mActivity);
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Looks up ZWOtherArticle records owned by any of the user's compatible ids, shows a loading
     * dialog while the query runs, and uses the result to decide whether deletion may go on.
     */
    private void getMyList() {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在统计线上作品...");
        BmobQuery<ZWOtherArticle> query = new BmobQuery<ZWOtherArticle>();
        //兼容两个Id
        query.addWhereContainedIn("userID", ApplicationLL.instance.getCompatibleUserIds());
        // Only records whose systemType equals 2 count; records of other types do not block
        // deletion.
        query.addWhereEqualTo("systemType", 2);
        // The order has no effect on the outcome, because only whether the list is empty is
        // checked.
        query.order("-createdAt");
        query.findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> object, BmobException e) {
                // The loading dialog is closed before any branch, so it never stays open on either
                // outcome.
                LProgressLoadingDialog.closeDialog();
                if (e == null) {
                    // Even one matching work blocks deletion and shows the
                    // delete-works-or-contact-support message.
                    if (object != null && object.size() > 0) {
                        AlertUtil.showDialogAlert(mActivity, "尊敬的用户你在我们平台上还有很多作品正在被其他小伙伴浏览，如果需要注销请先删除作品或者联系客服处理！");
                    } else {
                        deleteAccountOut();
                    }
                } else {
                    // A failed query is handled like an empty result, so deletion still goes on to
                    // the final confirmation.
                    deleteAccountOut();
                }
            }
        });
    }

}
