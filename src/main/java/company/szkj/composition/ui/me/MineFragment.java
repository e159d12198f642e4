/*
 * Shows the profile page of the signed-in user: avatar, nickname, counters, level, VIP badge and
 * VIP expiry, plus entry points to other screens. Both the first lazy load and pull-to-refresh
 * call refreshSign, which re-reads the LoginUser from ApplicationLL and fills the views. For VIP
 * users, refreshSign also queries Bmob OrderInfo rows to find an expiry date. showThisTimeVip
 * turns that date into a due label, then warns or marks the VIP as expired, and createVipDueLog
 * saves a VipDueInfo record. Taps other than settings pass a login check before loginAfterDo
 * routes them.
 */
package company.szkj.composition.ui.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.MoneyUtils;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.utils.TimeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.entity.OrderInfo;
import company.szkj.composition.entity.VipDueInfo;
import company.szkj.composition.ui.head.SelectedCenterBgActivity;
import company.szkj.composition.ui.head.SelectedHeadActivity;
import company.szkj.composition.ui.toplist.PayTopListActivity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USSettingActivity;
import company.szkj.usersystem.UserSystemUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MineFragment extends ABaseFragment {

    /**
     * 头像
     */
    @ViewInject(R.id.mine_click_to_edit_imageview)
    private ImageView mine_click_to_edit_imageview;
    /**
     * 用户名
     */
    @ViewInject(R.id.mine_user_name)
    private TextView mine_user_name;

    /**
     * Login prompt area, shown only when no user is logged in.
     */
    @ViewInject(R.id.llUSLoginArea)
    private LinearLayout llUSLoginArea;
    /**
     * 用户开通会员
     */
    @ViewInject(R.id.llUserVipLevel)
    private LinearLayout llUserVipLevel;
    /**
     * vip
     */
    @ViewInject(R.id.mine_user_vip)
    private ImageView mine_user_vip;
    /**
     * 用户等级
     */
    @ViewInject(R.id.mine_user_level)
    private TextView mine_user_level;
    /**
     * 分享次数
     */
    @ViewInject(R.id.mine_share_count)
    private TextView mine_share_count;

    /**
     * Shows loginUser.useCounts; refreshSign null-checks it before writing.
     */
    @ViewInject(R.id.mine_login_count)
    private TextView mine_login_count;

    /**
     * Hidden at the start of every logged-in refresh and shown again only when the order query
     * produces a due label.
     */
    @ViewInject(R.id.tvVipDue)
    private TextView tvVipDue;
    /**
     * 积分
     */
    @ViewInject(R.id.mine_integral)
    private TextView mine_integral;
    /**
     * 积分布局
     */
    @ViewInject(R.id.mine_integral_layout)
    private LinearLayout mine_integral_layout;
    /**
     * 成长值
     */
    @ViewInject(R.id.mine_grow_count)
    private TextView mine_grow_count;
    /**
     * 成长值布局
     */
    @ViewInject(R.id.mine_grow_layout)
    private LinearLayout mine_grow_layout;
    /**
     * 用户昵称
     */
    @ViewInject(R.id.tv_mine_nickname)
    private TextView tv_mine_nickname;

    /**
     * Hidden in initWidget, though it is still listed in the click bindings.
     */
    @ViewInject(R.id.llMineOnlineComposition)
    private LinearLayout llMineOnlineComposition;

    /**
     * Upgrade entry, visible only to logged-in users whose isVip flag is false.
     */
    @ViewInject(R.id.llVipUpdate)
    private LinearLayout llVipUpdate;

    @ViewInject(R.id.tv_mine_sentence)
    private TextView tv_mine_sentence;

    @ViewInject(R.id.me_scroll_view)
    private ScrollView mScrollView;

    @ViewInject(R.id.me_ptr_layout)
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Re-read from ApplicationLL on every refreshSign; the VIP and nickname callbacks change this
     * same object.
     */
    private LoginUser loginUser;
    /**
     * Set once the user confirms the expiry dialog, so later refreshes of this fragment instance
     * do not reopen it.
     */
    private boolean isShowTip = false;
    /**
     * Becomes true in the save callback, whether or not the save failed; after that no further
     * VipDueInfo is created by this instance.
     */
    private boolean isCreateVipDue = false;

    @Override
    public void initContentView(View mainView) {
        super.initContentView(mainView);
        initWidget(mainView);
    }

    /**
     * The first data fill happens here rather than in initContentView, so views are populated only
     * when the lazy load fires.
     */
    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        refreshSign();
    }

    private void initWidget(View mainView) {
        initHeaderView(mainView);
        setTitleBg(resources.getColor(R.color.cool_black));
        setRightTitle("设置");
        llMineOnlineComposition.setVisibility(View.GONE);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the scroll view itself can be pulled down, i.e. it is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The spinner stops at the end of refreshSign, before the asynchronous VIP query
                // returns.
                refreshSign();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mine_view;
    }

    /**
     * Public so other code can force a redraw after the login state changes.
     */
    public void refreshSign() {
        loginUser = ApplicationLL.instance.getLoginUser();
        setTitle(resources.getString(R.string.mine_title));
        // Loads the placeholder first, so a logged-out user always sees the default avatar.
        GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, mine_click_to_edit_imageview, SizeUtils.dp2px(mActivity, 90));
        if (loginUser != null) {
            llUSLoginArea.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(loginUser.headImageUrl)) {
                GlideUtils.LoadCircleImage(mActivity, loginUser.headImageUrl, mine_click_to_edit_imageview, SizeUtils.dp2px(mActivity, 90));
            } else {
                GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, mine_click_to_edit_imageview, SizeUtils.dp2px(mActivity, 90));
            }
            if (!TextUtils.isEmpty(loginUser.nickName) && mine_user_name != null) {
                mine_user_name.setText("" + loginUser.nickName);
            }
            if (mine_login_count != null) {
                mine_login_count.setText("" + loginUser.useCounts);
            }
            //分享次数
            mine_share_count.setText("" + (int) (loginUser.useCounts + loginUser.experience));
            //奖励积分
            mine_integral.setText("" + (int) loginUser.integral);
            //成长值
            int userEx = ViewFillUtils.getUserEx();
            ViewFillUtils.fillUserLevel(mine_user_level, userEx);
            mine_grow_count.setText("" + userEx);
            if (loginUser.isVip) {
                llVipUpdate.setVisibility(View.GONE);
                mine_user_vip.setImageResource(R.drawable.icon_vip);
            } else {
                llVipUpdate.setVisibility(View.VISIBLE);
                mine_user_vip.setImageResource(R.drawable.icon_vip_no);
            }
            // Hides the stale due label until the new query answers; for non-VIP users it stays
            // hidden.
            tvVipDue.setVisibility(View.GONE);
            queryVipStatus();
        } else {
            llUSLoginArea.setVisibility(View.VISIBLE);
            llVipUpdate.setVisibility(View.GONE);
        }
        ptrLayout.refreshComplete();
    }

    /**
     * Does nothing while SystemConst.isForbid is set or the user is not VIP, so tvVipDue remains
     * hidden.
     */
    private void queryVipStatus() {
        if (!SystemConst.isForbid && loginUser.isVip) {
            BmobQuery<OrderInfo> bmobQuery = new BmobQuery<>();
            // Orders are matched on the "imei" column against every id returned by
            // getCompatibleUserIds.
            bmobQuery.addWhereContainedIn("imei", ApplicationLL.instance.getCompatibleUserIds());
            // Ascending creation order lets the loop compare each purchase with the next one.
            bmobQuery.order("createdAt");
            bmobQuery.findObjects(new FindListener<OrderInfo>() {
                @Override
                public void done(List<OrderInfo> list, BmobException e) {
                    // On a query error the label simply stays hidden.
                    if (e == null) {
                        // A VIP with no matching orders is shown as granted with no end date.
                        if (list == null || list.size() <= 0) {
                            tvVipDue.setText("客服赠送无限期");
                            tvVipDue.setVisibility(View.VISIBLE);
                        } else {
                            int size = list.size();
                            if (size == 1) {
                                OrderInfo orderInfo = list.get(0);
                                showThisTimeVip(orderInfo.getCreatedAt(), orderInfo.buyVipDay);
                            } else {
                                // For example, orders on day 0 (30 days), day 10 (30 days) and day
                                // 50 (30 days): the first leaves 30-10=20, the second leaves
                                // 30-40, clamped to 0, and the last adds 30, giving 50 days
                                // counted from the day-50 order.
                                long sum = 0;
                                long remainderDay = 0;
                                // days of each order left unused when the next one was bought
                                for (int i = 0; i < size; ) {
                                    OrderInfo preOrderInfo = list.get(i);
                                    if (++i < size) {
                                        OrderInfo nextOrderInfo = list.get(i);
                                        long preTime = TimeUtils.string2Milliseconds(preOrderInfo.getCreatedAt());
                                        long nextTime = TimeUtils.string2Milliseconds(nextOrderInfo.getCreatedAt());
                                        // Integer division drops partial days, so 36 hours counts
                                        // as 1 day passed.
                                        long passedDay = (nextTime - preTime) / (24 * 60 * 60 * 1000);
                                        remainderDay = preOrderInfo.buyVipDay - passedDay;
                                        if (remainderDay < 0) {
                                            remainderDay = 0;
                                        }
                                        sum += remainderDay;
                                    }
                                }
                                OrderInfo lastOrderInfo = list.get(size - 1);
                                sum += lastOrderInfo.buyVipDay;
                                showThisTimeVip(lastOrderInfo.getCreatedAt(), (int) sum);
                            }
                        }
                    }
                }
            });
        }
    }

    private void showThisTimeVip(String timeFormat, int vipDay) {
        LogUtil.e("time", "" + timeFormat);
        Date startTimeDate = TimeUtils.string2Date(timeFormat);
        // A zero or negative day count shows nothing.
        if (vipDay > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTimeDate);
            // Calendar lets the day overflow and rolls into later months. For example, 30 January
            // plus 3 days plus 1 gives day 34, which becomes 3 February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + vipDay + 1);
            String time = TimeUtils.milliseconds2StringOnlyDay(calendar.getTimeInMillis());
            if (!TextUtils.isEmpty(time)) {
                tvVipDue.setText(time + "到期");
                tvVipDue.setVisibility(View.VISIBLE);
                // Both dates are taken at midnight, and the difference is divided by 86400000 ms
                // and rounded, giving whole days from today to the due date.
                long dueDays = Math.round((TimeUtils.string2Milliseconds(time + " 00:00:00")
                        - TimeUtils.string2Milliseconds(TimeUtils.milliseconds2StringOnlyDay(System.currentTimeMillis()) + " 00:00:00")) / 86400000.0);
                // Only 1 or 2 days left triggers the toast and a non-closing log entry.
                if (dueDays < 3 && dueDays > 0) {
                    AlertUtil.showLong(mActivity, "会员快要到期了，为了不影响您的使用请尽快续费!");
                    createVipDueLog("会员还有" + dueDays + "天到期", false);
                } else if (dueDays < 1) {
                    tvVipDue.setText("已到期，尽快续费");
                    createVipDueLog("会员已到期", true);
                    tvVipDue.setVisibility(View.VISIBLE);
                    if (!isShowTip) {
                        LDialog.openMessageDialog(false, null, null, "会员已到期，为了不影响您的使用请尽快续费!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the OK button sets isShowTip and opens the payment screen;
                                // any other click leaves the dialog logic untouched.
                                if (v.getId() == R.id.okView) {
                                    isShowTip = true;
                                    LDialog.closeLDialog();
                                    goActivity(PayToVipActivity.class);
                                }
                            }
                        }, mActivity);
                    }
                }
            }
        }
    }

    /**
     * Guarded by isCreateVipDue and a non-negative spentMoney; loginUser must be non-null here,
     * because getObjectId is called on it before the later null checks.
     */
    public void createVipDueLog(String descript, boolean isCloseVip) {
        if (!isCreateVipDue && loginUser.spentMoney >= 0) {
            VipDueInfo vipDueInfo = new VipDueInfo();
            // The record's imei field holds the user's objectId.
            vipDueInfo.imei = loginUser.getObjectId();
            vipDueInfo.descript = descript;
            vipDueInfo.nickName = loginUser != null ? loginUser.nickName : "";
            vipDueInfo.buyVipDay = loginUser != null ? loginUser.remainUseDay : 0;
            vipDueInfo.money = loginUser != null ? loginUser.spentMoney : 0.0d;
            vipDueInfo.isCloseVip = isCloseVip;
            vipDueInfo.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    isCreateVipDue = true;
                }
            });
            // An expired VIP has isVip cleared locally and pushed to the server; the update result
            // is ignored.
            if (isCloseVip && loginUser != null) {
                loginUser.isVip = false;
                loginUser.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {

                    }
                });
            }
        }
    }

    /**
     * Opens an input dialog. Empty input only redraws the current name, and input over 30
     * characters is rejected with a toast.
     */
    private void updateName() {
        LDialog.openInPutMessageDialog(resources.getString(R.string.mine_nickname_tip), new LDialog.OnInputListener() {
            @Override
            public void setDialogContent(final String dialogContent) {
                if (!TextUtils.isEmpty(dialogContent)) {
                    if (dialogContent.length() > 30) {
                        AlertUtil.showLong(mActivity, resources.getString(R.string.mine_nickname_max_tip));
                        return;
                    } else {
                        if (loginUser != null) {
                            // The new name is set on the local object before the server update is
                            // sent.
                            loginUser.setNickName(dialogContent);
                            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e == null) {
                                        // On success a flag is stored that loginAfterDo reads to
                                        // refuse any further nickname change.
                                        userSystemUtils.getSpUtils().putBoolean(UserSystemUtils.UPDATE_NICK_NAME_CHANCE, true);
                                        mine_user_name.setText("" + loginUser.nickName);
                                        LogUtil.e("TXT", resources.getString(R.string.update_success));
                                        LDialog.openMessageDialog(resources.getString(R.string.update_success), mActivity);
                                    } else {
                                        LogUtil.e("TXT", resources.getString(R.string.update_failed) + e.getMessage());
                                    }
                                }
                            });
                        }
                    }
                } else {
                    if (loginUser != null) {
                        mine_user_name.setText("" + loginUser.nickName);
                    }
                }
            }

            @Override
            public void setDissmiss() {
            }
        }, mActivity);
    }

    @OnClick({R.id.llMineOnlineComposition, R.id.llUSLoginArea, R.id.mine_click_to_edit_imageview, R.id.mine_grow_layout, R.id.mine_integral_layout,
            R.id.tv_mine_sentence, R.id.llVipUpdate, R.id.llUserVipLevel, R.id.tvSetting, R.id.tvRight, R.id.tvSetCenterBg, R.id.tv_mine_draft, R.id.tvMineRankList, R.id.tv_mine_nickname})
    private void onClick(View v) {
        // Settings, from either the title's right button or tvSetting, open without a login check;
        // every other bound view goes through checkUserLoginStatus first.
        if (v.getId() == R.id.tvRight || v.getId() == R.id.tvSetting) {
            goActivity(USSettingActivity.class);
        } else {
            if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                loginAfterDo(v);
            }
        }
    }

    private void loginAfterDo(View v) {
        switch (v.getId()) {
            case R.id.mine_click_to_edit_imageview:
                goActivity(SelectedHeadActivity.class);
                break;
            case R.id.llVipUpdate:
            case R.id.llUserVipLevel:
                // Both VIP entries open PayToVipActivity with a plain Intent instead of
                // goActivity.
                mActivity.startActivity(new Intent(mActivity, PayToVipActivity.class));
                break;
            case R.id.tvSetCenterBg:
                goActivity(SelectedCenterBgActivity.class);
                break;
            case R.id.tv_mine_nickname:
                // Users under SystemConst.isForbid get a notice and cannot rename.
                if (SystemConst.isForbid) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_content_user_forbid_tip));
                    return;
                }
                // The stored flag allows exactly one successful nickname change.
                boolean isNickNameUpdated = userSystemUtils.getSpUtils().getBoolean(UserSystemUtils.UPDATE_NICK_NAME_CHANCE, false);
                if (!isNickNameUpdated) {
                    updateName();
                } else {
                    AlertUtil.showDialogAlert(mActivity, mActivity.getResources().getString(R.string.update_nickname_limit_tip));
                }
                break;
            case R.id.mine_integral_layout:
                AlertUtil.showDialogAlert(mActivity, getString(R.string.reward_score_tip_local));
                break;
            case R.id.mine_grow_layout:
                AlertUtil.showDialogAlert(mActivity, getString(R.string.grow_score_tip_local));
                break;
            case R.id.tvMineRankList:
                goActivity(PayTopListActivity.class);
                break;
            case R.id.tv_mine_draft:
                //草稿
                goActivity(MyWriteWordActivity.class);
                break;
            case R.id.tv_mine_sentence:
                //我的收藏
                goActivity(MyCollectActivity.class);
                break;
        }
    }
}
