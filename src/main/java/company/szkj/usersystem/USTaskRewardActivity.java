/*
 * Runs the reward-task screen, where the user earns gold for five tasks (sign-in, QQ share, app
 * review, publishing and opening a WeChat mini program) and can open two reward boxes. Each task's
 * completion is a boolean stored through spUtils. refreshTaskMineInfo reads those flags back and
 * redraws the labels, the progress bar and the boxes; it is called after rewards and on every
 * onResume. The review task is timed: pingJia starts a one-second handler loop when the user
 * leaves for the store, and onResume stops that loop and pays out if enough time has passed. QQ
 * sharing uses mTencent, which is created in addViewIntoContent, and pays out in ShareUiListener.
 */
package company.szkj.usersystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yljt.platform.common.OnSuccessListener;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.AppInstallationUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.NameData;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.composition.growthsystem.LuckDrawActivity;
import company.szkj.composition.ui.vip.UploadWriteWordActivity;

public class USTaskRewardActivity extends ABaseActivity {

    @ViewInject(R.id.tvTaskMineGold)
    public TextView tvTaskMineGold;
    @ViewInject(R.id.tvVipName)
    public TextView tvVipName;
    @ViewInject(R.id.tvTaskSign)
    public TextView tvTaskSign;
    @ViewInject(R.id.tvTaskShare)
    public TextView tvTaskShare;
    @ViewInject(R.id.tvTaskComment)
    public TextView tvTaskComment;
    @ViewInject(R.id.tvTaskPublish)
    public TextView tvTaskPublish;
    @ViewInject(R.id.tvTaskOpenWxxcx)
    public TextView tvTaskOpenWxxcx;

    @ViewInject(R.id.ivMineHead)
    public ImageView ivMineHead;
    @ViewInject(R.id.ivMineVip)
    public ImageView ivMineVip;
    @ViewInject(R.id.tvMineName)
    public TextView tvMineName;
    @ViewInject(R.id.pbTaskComplete)
    public ProgressBar pbTaskComplete;

    @ViewInject(R.id.ivTaskFirstBox)
    public ImageView ivTaskFirstBox;
    @ViewInject(R.id.ivTaskSecondBox)
    public ImageView ivTaskSecondBox;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_grow_task_reward_home);
        initHeaderView();
        enableBack();
        setTitle("免费赚金币兑Vip");

        // Cleared here so that a review check in onResume can only follow a timer started by
        // pingJia on this screen.
        isStartPingJia = false;
        // mTencent must exist before any share tap, because qqShare calls it without a null check.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    /**
     * 好评页面停留计时（秒）
     */
    private int spentTime = 0;
    private final int LOOPER_COMMENT = 101;
    private final long DEFAULT_TIME = 1000;

    /**
     * Restarts the elapsed-seconds count from zero and schedules the first tick one second later.
     */
    private void startPingJia() {
        spentTime = 0;
        mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT, DEFAULT_TIME);
    }

    /**
     * Removes pending ticks, which ends the loop, because each tick continues only by reposting
     * itself.
     */
    private void stopPingJia() {
        mRemainSecondsHandler.removeMessages(LOOPER_COMMENT);
    }

    /**
     * The timer starts only when the store-review helper reports success; on failure nothing is
     * counted.
     */
    public void pingJia() {
        AppInstallationUtil.pingjiaMyApp(mActivity, new OnSuccessListener() {
            @Override
            public void success(String data) {
                startPingJia();
            }

            @Override
            public void failed(String msg) {
            }
        });
    }

    public boolean isStartPingJia;
    /**
     * Each tick counts one second and reposts itself. isStartPingJia becomes true only from the
     * second tick, because spentTime is still 0 on the first. For example, a 1.5 s absence yields
     * one tick and no reward check at all. A 6 s absence yields ticks at 1 to 6 s, so spentTime is
     * 6 and the flag is set.
     */
    private Handler mRemainSecondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (spentTime > 0) isStartPingJia = true;
            spentTime++;
            mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT, DEFAULT_TIME);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the loop first, so spentTime is frozen at the seconds spent away before it is
        // checked.
        stopPingJia();
        if (isStartPingJia) {
            isStartPingJia = false;
            stopPingJia();
            // The stored flag is re-read rather than the field, so the review reward is paid only
            // while the stored flag is still false.
            taskComment = spUtils.getBoolean(UserSystemUtils.TASK_TAG_COMMENT, false);
            // Needs at least 5 ticks, roughly five seconds away. For example, spentTime 4 gives
            // nothing and the task stays open.
            if (spentTime >= 5 && !taskComment) {
                spUtils.putBoolean(UserSystemUtils.TASK_TAG_COMMENT, true);
                int taskCommentExp = 10;
                userSystemUtils.updateUserScore(true, taskCommentExp);
                refreshTaskMineInfo();
                AlertUtil.showLong(mActivity, "恭喜你获得奖励:" + taskCommentExp + "金币!");
            }
        }
        // Runs on every resume, so any flag or user data changed while the screen was hidden is
        // shown.
        refreshTaskMineInfo();
    }

    @Override
    protected void onDestroy() {
        stopPingJia();
        super.onDestroy();
    }

    private void refreshTaskMineInfo() {
        // Profile fields are drawn only when a user is logged in; the task flags below are read
        // either way.
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            tvTaskMineGold.setText(loginUser.integral + "");

            if (loginUser.isVip) {
                tvVipName.setText("尊贵的Vip用户");
                ivMineVip.setImageResource(R.drawable.icon_vip);
            } else {
                tvVipName.setText("普通用户");
                ivMineVip.setImageResource(R.drawable.icon_vip_no);
            }

            if (!TextUtils.isEmpty(loginUser.headImageUrl)) {
                // The avatar is cropped to a circle 50 dp wide, converted to pixels, whether it
                // comes from the user's URL or from the default drawable.
                int widthPixel = SizeUtils.dp2px(mActivity, 50);
                GlideUtils.LoadCircleImage(mActivity, loginUser.headImageUrl, ivMineHead, widthPixel);
            } else {
                GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, ivMineHead, SizeUtils.dp2px(mActivity, 50));
            }

            if (!TextUtils.isEmpty(loginUser.nickName)) {
                tvMineName.setText(loginUser.nickName + "");
            }
        }

        taskSign = spUtils.getBoolean(UserSystemUtils.TASK_TAG_SIGN, false);
        taskShare = spUtils.getBoolean(UserSystemUtils.TASK_TAG_SHARE, false);
        taskComment = spUtils.getBoolean(UserSystemUtils.TASK_TAG_COMMENT, false);
        taskPublish = spUtils.getBoolean(UserSystemUtils.TASK_TAG_PUBLISH, false);// 发布完成
        taskOpenWxxcx = spUtils.getBoolean(UserSystemUtils.TASK_TAG_OPEN_WXXCX, false);// 打开小程序完成

        tvTaskSign.setText(taskSign ? "已签到" : "去签到");
        tvTaskShare.setText(taskShare ? "已分享" : "去分享");
        tvTaskComment.setText(taskComment ? "已好评" : "去好评");
        tvTaskPublish.setText(taskPublish ? "已发布" : "去发布");
        tvTaskOpenWxxcx.setText(taskOpenWxxcx ? "已打开" : "去打开");

        tvTaskSign.setEnabled(!taskSign);
        tvTaskShare.setEnabled(!taskShare);
        tvTaskComment.setEnabled(!taskComment);
        tvTaskPublish.setEnabled(!taskPublish);
        tvTaskOpenWxxcx.setEnabled(!taskOpenWxxcx);

        // Counts one point per completed task, out of five. For example, sign, share and review
        // done gives 3, which unlocks the first box but leaves the second showing box0.
        int successCount = 0;
        successCount = taskSign ? successCount + 1 : successCount;
        successCount = taskShare ? successCount + 1 : successCount;
        successCount = taskComment ? successCount + 1 : successCount;
        successCount = taskPublish ? successCount + 1 : successCount;
        successCount = taskOpenWxxcx ? successCount + 1 : successCount;
        if (successCount > 5) successCount = 5;

        pbTaskComplete.setMax(5);
        pbTaskComplete.setProgress(successCount);

        // At 3 or more tasks, the first box shows box2 if already opened and box1 if still closed,
        // and taps are handled below.
        if (successCount >= 3) {
            boolean taskBoxFirst = spUtils.getBoolean(UserSystemUtils.TASK_TAG_BOX_FIRST, false);
            ivTaskFirstBox.setImageResource(taskBoxFirst ? R.drawable.us_task_box2 : R.drawable.us_task_box1);
            ivTaskFirstBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored flag is checked again at tap time, so taps after opening only
                    // show the notice.
                    if (spUtils.getBoolean(UserSystemUtils.TASK_TAG_BOX_FIRST, false)) {
                        AlertUtil.showDialogAlert(mActivity, "亲，你已经打开过宝箱了哦!");
                    } else {
                        // The opened flag is stored before the 15-gold update is requested. The
                        // screen is redrawn and the dialog shown only when the update reports
                        // success.
                        spUtils.putBoolean(UserSystemUtils.TASK_TAG_BOX_FIRST, true);
                        userSystemUtils.updateUserIntegral(15, new OnLoadDataListener() {
                            @Override
                            public void loadSuccess() {
                                refreshTaskMineInfo();
                                String msg = "打开成功,恭喜你获得奖励:" + 15 + "金币!";
                                AlertUtil.showDialogAlert(mActivity, msg);
                            }
                        });
                    }
                }
            });
        } else {
            ivTaskFirstBox.setImageResource(R.drawable.us_task_box0);
        }

        // The second box needs all five tasks and follows the same open-once pattern as the first.
        if (successCount >= 5) {
            boolean taskBoxSecond = spUtils.getBoolean(UserSystemUtils.TASK_TAG_BOX_SECOND, false);
            ivTaskSecondBox.setImageResource(taskBoxSecond ? R.drawable.us_task_box2 : R.drawable.us_task_box1);
            ivTaskSecondBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spUtils.getBoolean(UserSystemUtils.TASK_TAG_BOX_SECOND, false)) {
                        AlertUtil.showDialogAlert(mActivity, "亲，你已经打开过宝箱了哦!");
                    } else {
                        spUtils.putBoolean(UserSystemUtils.TASK_TAG_BOX_SECOND, true);
                        // When the random number is a multiple of 7, the payout is 36 gold instead
                        // of 18.
                        if (NameData.getInstance().getRandomNumber(10) % 7 == 0) {
                            userSystemUtils.updateUserIntegral(36, new OnLoadDataListener() {
                                @Override
                                public void loadSuccess() {
                                    refreshTaskMineInfo();
                                    String msg = "打开成功,恭喜你鸿运当头获得双倍奖励奖励:" + 36 + "金币!";
                                    AlertUtil.showDialogAlert(mActivity, msg);
                                }
                            });
                        } else {
                            userSystemUtils.updateUserIntegral(18, new OnLoadDataListener() {
                                @Override
                                public void loadSuccess() {
                                    refreshTaskMineInfo();
                                    String msg = "打开成功,恭喜你获得奖励:" + 18 + "金币!";
                                    AlertUtil.showDialogAlert(mActivity, msg);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            ivTaskSecondBox.setImageResource(R.drawable.us_task_box0);
        }
    }

    /**
     * Copies of the stored task flags, overwritten on each refreshTaskMineInfo call; onResume also
     * reloads taskComment before its reward check.
     */
    public boolean taskSign;
    public boolean taskShare;
    public boolean taskComment;
    public boolean taskPublish;
    public boolean taskOpenWxxcx;

    @OnClick({R.id.tvTaskComment, R.id.tvTaskOpenWxxcx, R.id.tvTaskShare, R.id.tvTaskSign
            , R.id.tvTaskExchangeVip, R.id.tvTaskPublish})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTaskSign:
                goActivity(LuckDrawActivity.class);
                break;
            case R.id.tvTaskShare:
                String webUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=company.szkj.composition";
                String shareContent = "这里的作文素材可以解放双眼用耳听";
                String shareDesc = "假如你要问我：什么可贵？什么温暖？\n" +
                        "    对于穷人来说，柴米油盐酱醋茶，什么不贵？对于那些个为富不仁的达官显贵来说，真情也许可贵吧！这时他们需要什么呢？温暖。穷人需要雪中送炭，而达官显贵不缺锦上添花。温暖的是身也是心。\n" +
                        "    这时我会毫不犹豫地说：陪伴可贵，真情暖心。\n" +
                        "    推开窗看见星星依然守在夜空中，你是否会驻足观望：星星带给夜空的一丝温暖。";
                String shareImageUrl = "http://images.example/logo.png";
                // The share title receives shareContent and the summary receives shareDesc. The
                // share reward is paid in ShareUiListener.onComplete, not here.
                qqShare(mActivity, webUrl, shareContent, shareDesc, shareImageUrl);
                break;
            case R.id.tvTaskComment:
                pingJia();
                break;
            case R.id.tvTaskPublish:
                // Only a user that checkUserLoginStatus reports as logged in reaches the publish
                // screen.
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    goActivity(UploadWriteWordActivity.class);
                }
                break;
            case R.id.tvTaskOpenWxxcx:
                IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                // A false result from sendReq means the request was not handed to WeChat, so no
                // reward is requested.
                if (!wxApi.sendReq(req)) {
                    AlertUtil.showLong(mActivity, "打开失败");
                    break;
                }

                int taskOpenWxxcxExp = 10;
                // The task flag is stored only once the 10-gold update succeeds. If the update
                // fails, the flag stays false and the button stays enabled for another try.
                userSystemUtils.updateUserIntegral(taskOpenWxxcxExp, new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        spUtils.putBoolean(UserSystemUtils.TASK_TAG_OPEN_WXXCX, true);
                        refreshTaskMineInfo();
                        AlertUtil.showLong(mActivity, "打开成功,恭喜你获得奖励:" + taskOpenWxxcxExp + "金币!");
                    }
                });
                break;
            case R.id.tvTaskExchangeVip:
                // For the VIP exchange, a logged-in non-VIP user needs at least 500 gold; an
                // existing VIP or a user with less gold only sees a tip dialog. For example, 499
                // gold shows the failure tip, while 500 calls toBeVipExchange.
                if (!userSystemUtils.checkUserLoginStatus(mActivity)) break;
                if (ApplicationLL.instance.getLoginUser().isVip) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_has_one_tip));
                } else {
                    if (ApplicationLL.instance.getLoginUser().integral < 500) {
                        AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_failed_tip));
                    } else {
                        userSystemUtils.toBeVipExchange(new OnLoadDataListener() {
                            @Override
                            public void loadSuccess() {
                                refreshTaskMineInfo();
                                AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_success_tip));
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * QQ分享
     */
    public void qqShare(Activity mActivity, String webUrl, String title, String content, String shareImageUrl) {
        Bundle bundle = new Bundle();
        // The default share type sends a link card built from the title, summary, target URL,
        // image URL and app name.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webUrl);
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImageUrl);
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, resources.getString(R.string.app_name));
        mTencent.shareToQQ(mActivity, bundle, new ShareUiListener());
    }

    public Tencent mTencent;
    /**
     * Handles the QQ share result. On completion it stores the share flag and adds 5 gold through
     * updateUserScore; error and cancel only show a toast, and warnings are ignored.
     */
    private class ShareUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            int taskShareExp = 5;
            spUtils.putBoolean(UserSystemUtils.TASK_TAG_SHARE, true);
            userSystemUtils.updateUserScore(true, taskShareExp);
            refreshTaskMineInfo();
            AlertUtil.showLong(mActivity, "分享成功,恭喜你获得奖励:" + taskShareExp + "金币!");
        }

        @Override
        public void onError(UiError uiError) {
            AlertUtil.showLong(mActivity, "分享失败");
        }

        @Override
        public void onCancel() {
            AlertUtil.showLong(mActivity, "分享取消");
        }

        @Override
        public void onWarning(int i) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the QQ SDK; the listener given here reacts to nothing.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        });
    }
}
