/*
 * Keeps the app's user account, points, VIP status and startup checks in step between the
 * in-memory login user held by ApplicationLL, the local preference store named "composition" and
 * the Bmob backend. Most write paths change the cached LoginUser first, then push it with an
 * asynchronous update, then put it back into ApplicationLL, so the UI sees the new values before
 * the server answers. VIP expiry is worked out from the user's order records: carried-over days
 * are summed and the due date is classified into normal, due soon or due. Login, permission and
 * first-run agreement prompts send the user to USLoginActivity, USFirstAlertActivity or
 * PayToVipActivity through LDialog and AIPermission.
 */
package company.szkj.usersystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.framework.permission.AIPermission;
import com.framework.permission.PermissionCallback;
import com.framework.permission.PermissionItem;
import com.lxj.xpopup.R;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.MoneyUtils;
import com.yljt.platform.utils.SPUtils;
import com.yljt.platform.utils.TimeUtils;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.common.DevicesUtil;
import company.szkj.composition.common.IConst;
import company.szkj.composition.common.NameData;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.composition.common.OnNetLoadDataListener;
import company.szkj.composition.common.PkgUtil;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.entity.ConfigInfo;
import company.szkj.composition.entity.OrderInfo;
import company.szkj.composition.entity.VipDueInfo;
import company.szkj.composition.ui.vip.PayToVipActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserSystemUtils implements IConst {
    public static final String TASK_TAG_COMMENT = "task_comment";
    /**
     * Daily keys are built by prefixing MoneyUtils.getCurTimeInt() when the class is initialized,
     * so each key stays fixed for as long as the process lives and a new prefix gives fresh
     * counters.
     */
    public static final String TASK_TAG_AI_LIMIT = MoneyUtils.getCurTimeInt() + "_aiLimit";
    /**
     * Number of AI uses granted when today's key has no stored value yet.
     */
    public static final int TASK_TAG_AI_LIMIT_COUNT = 3;
    public static final String TASK_TAG_BOX_FIRST = "task_tag_box_first";
    public static final String TASK_TAG_BOX_SECOND = "task_tag_box_second";

    public static final String TASK_TAG_SIGN = MoneyUtils.getCurTimeInt() + "_sign";
    public static final String TASK_TAG_SHARE = MoneyUtils.getCurTimeInt() + "_share";
    public static final String TASK_TAG_VIDEO = MoneyUtils.getCurTimeInt() + "_look_video";
    public static final String TASK_TAG_PUBLISH = MoneyUtils.getCurTimeInt() + "_publish";
    public static final String TASK_TAG_OPEN_WXXCX = MoneyUtils.getCurTimeInt() + "_wxxcx";
    public static final String UPDATE_NICK_NAME_CHANCE = MoneyUtils.getCurTimeInt() + "_update_nickname";

    public static final    String      TAG                 = "USLoginActivity";
    public static final    String      LOGIN_ACCOUNT       = "login_account";
    /**
     * Prefix put before the saved account when building the backend username during auto login.
     */
    public static final    String      LOGIN_ACCOUNT_KEY       = "zw_";
    public static final    String      LOGIN_PASSWORD      = "login_password";
    public static final    String      IS_AUTO_LOGIN       = "is_auto_login";
    public static final     String APP_USER_URL = "http://www.app-host.example/AppHtml/kszwAppYhzcxy.html";
    public static final     String APP_VIP_URL = "http://www.app-host.example/AppHtml/kszwVipxy.html";
    public static final     String APP_PRIVACY_URL = "http://www.app-host.example/AppHtml/kszwAppYscl.html";

    public static final     String NO_AGREE_OK       = "马上去同意";
    public static final     String NO_AGREE_CANCEL       = "不同意";
    public static final     String NO_AGREE_TIP       = "你没有同意相关协议和使用读取存储和保存图片相关的权限所以无法进行这项操作，如需使用请重新打开软件先同意相关协议和权限...";



    /**
     * Held in a volatile field so the double-checked locking in Ins() never hands out a partly
     * built instance.
     */
    private static volatile UserSystemUtils instance;
    /**
     * Lazy singleton: the unsynchronized first check skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from each creating one.
     */
    public static UserSystemUtils Ins() {
        if (instance == null) {
            synchronized (UserSystemUtils.class) {
                if (instance == null) {
                    instance = new UserSystemUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Set only from the save callback in createVipDueLog, after which that method does nothing for
     * the rest of this instance's life.
     */
    private boolean isCreateVipDue = false;

    /**
     * Built when the singleton is constructed, so ApplicationLL.getContext() must already be
     * available by the first call to Ins().
     */
    private SPUtils spUtils = new SPUtils(ApplicationLL.getContext(), "composition");

    /**
     * Recreates the store if the field is somehow null, so callers always get a usable SPUtils for
     * the same preference file.
     */
    public SPUtils getSpUtils() {
        if (spUtils == null) {
            spUtils = new SPUtils(ApplicationLL.getContext(), "composition");
        }
        return spUtils;
    }

    /**
     * 消耗一次当天的 AI 使用次数，次数用完返回 false
     */
    public boolean spentAiChance() {
        // A missing key reads as TASK_TAG_AI_LIMIT_COUNT, so the first call of a day sees 3,
        // stores 2 and returns true; once 0 is stored, every later call returns false and writes
        // nothing.
        int aiChance = getSpUtils().getInt(TASK_TAG_AI_LIMIT, TASK_TAG_AI_LIMIT_COUNT);
        LogUtil.e("TXT", "spentAiChance a= " + aiChance);
        if (aiChance > 0) {
            getSpUtils().putInt(TASK_TAG_AI_LIMIT, --aiChance);
            LogUtil.e("TXT", "spentAiChance b= " + aiChance);
            return true;
        }
        return false;
    }

    /**
     * Wraps the input in a random first and last character from charPool and reverses it,
     * inserting one random separator after the first three reversed characters.
     */
    public String getSafeCodeString(String randString) {
        String charPool = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.";
        // The three random indexes must fall inside charPool, or charAt below throws.
        int num1 = NameData.getInstance().getRandomNumber(charPool.length());
        int num2 = NameData.getInstance().getRandomNumber(charPool.length());
        int num3 = NameData.getInstance().getRandomNumber(charPool.length());
        String reString = "";
        String charFirstNumber = charPool.charAt(num1) + "";
        String separatorChar = charPool.charAt(num2) + "";
        String charEndNumber = charPool.charAt(num3) + "";
        int len = randString.length();
        String tempStr = "";
        // The separator is added only once: after it is appended tempStr has length 4 and never
        // returns to 3. For "abcdef" with separator s the middle becomes "feds" then "fedscba";
        // inputs shorter than 3 get no separator.
        for (int i = len - 1; i >= 0; i--) {
            tempStr += randString.charAt(i);
            if (tempStr.length() == 3) {
                tempStr += separatorChar;
            }
        }
        reString = charFirstNumber+tempStr+charEndNumber;
        return reString;
    }


    /**
     * Looks up the user whose objectId equals imei; the listener's querySuccess is called on every
     * path, with a locally made user carrying a random nickname when imei is empty, the query
     * fails or nothing matches.
     */
    public void loadUserInfo(String imei, final OnQueryLoginUserListener onQueryLoginUserListener) {
        if(TextUtils.isEmpty(imei)) {
            final LoginUser loginUser = new LoginUser();
            loginUser.nickName = NameData.getInstance().getRandomName();
            if(onQueryLoginUserListener != null) {
                onQueryLoginUserListener.querySuccess(loginUser);
            }
            return;
        }
        BmobQuery<LoginUser> query = new BmobQuery<>();
        query.addWhereEqualTo("objectId", imei);
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                LoginUser loginUser;
                if(e == null && list != null && list.size() > 0) {
                    loginUser = list.get(0);
                } else {
                    // The fallback user exists only in memory and is not saved to the backend.
                    loginUser = new LoginUser();
                    loginUser.nickName = NameData.getInstance().getRandomName();
                }
                if(onQueryLoginUserListener != null) {
                    onQueryLoginUserListener.querySuccess(loginUser);
                }
            }
        });
    }

    /**
     * Adds score to both integral and experience on the cached user; the listener's loadSuccess
     * runs once the backend answers, whether or not the update failed.
     */
    public void updateUserIntegral(final float score, final OnLoadDataListener onLoadDataListener) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.integral += score;
            loginUser.experience += score;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    LogUtil.e("TXT", "用户签名币变动!" + score);
                    if(onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }

            });
            // Stores the changed user right away, without waiting for the update callback.
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * Subtracts without a lower bound, so integral can go below zero; the server result is only
     * logged.
     */
    public void spentUserIntegral(int score) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.integral -= score;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    LogUtil.e("TXT", "用户币变动!");
                }

            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }


    /**
     * Changes the head image only when it differs from the current one; headName must not be null
     * because equals is called on it.
     */
    public void updateUserHead(final Context mContext, final String headName, final OnUpdateHeadListener onUpdateHeadListener) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null && !headName.equals(loginUser.headImageUrl)) {
            final String oldHeadImageUrl = loginUser.headImageUrl;
            loginUser.headImageUrl = headName;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    if (e != null) {
                        // On failure the cached user gets back its previous value so memory agrees
                        // with the server again.
                        loginUser.headImageUrl = oldHeadImageUrl;
                        AlertUtil.showLong(mContext, "更新头像失败!");
                        return;
                    }
                    AlertUtil.showLong(mContext, "更新头像成功!");
                    LogUtil.e("TXT", "用户成功更新头像");
                    if (onUpdateHeadListener != null) {
                        onUpdateHeadListener.success();
                    }
                }

            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * Same flow as updateUserHead for the personal centre background, with a null name skipped
     * instead of calling equals on it.
     */
    public void updateUserCenterBg(final Context mContext, final String centerBgRName, final OnUpdateHeadListener onUpdateHeadListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null && centerBgRName != null
                && !centerBgRName.equals(loginUser.centerBgRName)) {
            final String oldCenterBgRName = loginUser.centerBgRName;
            loginUser.centerBgRName = centerBgRName;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    if (e != null) {
                        loginUser.centerBgRName = oldCenterBgRName;
                        AlertUtil.showLong(mContext, "更新个人中心背景皮肤失败!");
                        return;
                    }
                    AlertUtil.showLong(mContext, "更新个人中心背景皮肤成功!");
                    LogUtil.e("TXT", "用户个人中心背景皮肤头像");
                    if (onUpdateHeadListener != null) {
                        onUpdateHeadListener.success();
                    }
                }

            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * Grants VIP, adds daySize to remainUseDay and money to spentMoney; the user is stored both
     * now and again in the callback, and loadSuccess is called even if the update failed.
     */
    public void toBeVip(final double money, int daySize, final OnLoadDataListener onLoadDataListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            loginUser.remainUseDay+=daySize;
            loginUser.spentMoney+=money;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    LogUtil.e("TXT", "用户成功成为Vip,花费!"+money);
                    if(onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }

            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }


    /**
     * Turns points into VIP by subtracting 500 from integral; no balance check happens in this
     * method.
     */
    public void toBeVipExchange(final OnLoadDataListener onLoadDataListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            loginUser.integral -= 500;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    // The order is written only after the backend answers, recording a 31-day card
                    // priced at 8.
                    createOrderId(loginUser, "金币兑换月卡",8,31);
                    LogUtil.e("TXT", "用户兑换成功成为Vip!");
                    if(onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }

            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * Saves an OrderInfo record marked as redeemed, with a fixed order id and the user's objectId
     * as imei, so queryVipStatus can count it; the save result is ignored.
     */
    private void createOrderId(LoginUser loginUser,String comeDescript,double comePrice, int comeBuyVipDay) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.oderId = "2222222222222";
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = comePrice;
        orderInfo.buyVipDay = comeBuyVipDay;
        orderInfo.isZfb = true;
        orderInfo.descript = comeDescript;
        orderInfo.downloadChannel = SystemConst.CONFIG_VERSION + "_minoad";
        // A user with no nickname gets a freshly generated random one just for this record.
        orderInfo.nickName = loginUser.nickName!=null?loginUser.nickName:NameData.getInstance().getRandomName();
        orderInfo.imei = loginUser.getObjectId();
        orderInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {

            }
        });
    }

    /**
     * Grants VIP without changing days or money, and logs a 1-day order priced at 0.5 so
     * queryVipStatus can later work out its expiry.
     */
    public void toBeVipTask(final OnLoadDataListener onLoadDataListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    createOrderId(loginUser, "任务奖励天卡",0.5,1);
                    LogUtil.e("TXT", "用户兑换成功成为Vip!");
                    if(onLoadDataListener != null) {
                        onLoadDataListener.loadSuccess();
                    }
                }

            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * isAdd true raises both integral and experience; false only lowers integral, leaving
     * experience as it was.
     */
    public void updateUserScore(boolean isAdd, int score) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if(loginUser != null) {
            if(isAdd) {
                loginUser.integral += score;
                loginUser.experience += score;
            }else{
                loginUser.integral -= score;
            }
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("TXT","更新成功:");
                }
            });
        }
    }


    /**
     * 非 VIP 用户积分不足时提示开通 VIP，积分足够则扣除对应积分
     */
    public boolean verificationUser(final Activity mActivity, String spentTip) {
        // Uses a default cost of 50 points.
        return verificationUser(mActivity, spentTip, 50);
    }

    /**
     * VIP users always pass and are never charged; others pass only with integral strictly above
     * value, so 50 points against a cost of 50 fails and opens the VIP dialog. A pass for a
     * non-VIP user deducts value through spentUserIntegral. The login user must not be null.
     */
    public boolean verificationUser(final Activity mActivity, String spentTip, int value) {
        boolean isOk = false;
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (!(loginUser.isVip)) {
            if (loginUser.integral > value) {
                isOk = true;
            } else {
                isOk = false;
                showFreeDialog(mActivity, spentTip);
            }
        } else {
            isOk = true;
        }
        if (isOk == true) {
            if (!loginUser.isVip) {
                spentUserIntegral(value);
            }
        }
        return isOk;
    }

    /**
     * Shows a two-button dialog whose OK button closes it and opens PayToVipActivity; the cancel
     * label comes from the XPopup library's string resources.
     */
    public void showFreeDialog(final Activity mActivity, String spentTip) {
        String title = mActivity.getResources().getString(R.string.cancel);
        String okTitle = mActivity.getResources().getString(company.szkj.composition.R.string.vip_ok);
         View.OnClickListener mDialogModel = new View.OnClickListener() {

            @Override
            public void onClick(View mView) {
                // Buttons are told apart by view id; any other id is ignored.
                switch (mView.getId()) {
                    case company.szkj.composition.R.id.cancleView:
                        LDialog.closeLDialog();

                        break;
                    case company.szkj.composition.R.id.okView:
                        LDialog.closeLDialog();

                        Intent intent = new Intent(mActivity, PayToVipActivity.class);
                        mActivity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        String tipMsg = mActivity.getResources().getString(company.szkj.composition.R.string.vip_spent_tip);
        String title_top = spentTip;

        LDialog.openMessageDialog(okTitle, title, title_top, tipMsg, mDialogModel, mActivity);
    }

    public boolean checkIsVip() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null && (loginUser.isVip)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Treats a user as having paid before when recorded spending is above 1, so the 0.5
     * task-reward order alone does not count.
     */
    public boolean checkIsOpenVipOld() {
        if(ApplicationLL.instance.getLoginUser()!=null){

            if(ApplicationLL.instance.getLoginUser().spentMoney>1){
                return true;
            }
        }
        return false;
    }

    /**
     * 自动登录
     *
     * @param mContext
     * @param sputils
     */
    public void autoLogin(final Context mContext, final SPUtils sputils, final OnNetLoadDataListener onNetLoadDataListener) {
        // Runs only when nobody is logged in yet and the saved account and password are both
        // non-empty with auto login enabled; a missing auto-login flag counts as enabled.
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (sputils != null && currentLoginUser == null) {
            boolean isAutoLogin = sputils.getBoolean(IS_AUTO_LOGIN, true);
            String loginAccount = sputils.getString(LOGIN_ACCOUNT);
            String loginPassword = sputils.getString(LOGIN_PASSWORD);
            if (!TextUtils.isEmpty(loginAccount)
                    && !TextUtils.isEmpty(loginPassword) && isAutoLogin) {
                if(onNetLoadDataListener != null) {
                    onNetLoadDataListener.loadStart();
                }
                final LoginUser user = new LoginUser();
                // The backend username is LOGIN_ACCOUNT_KEY followed by the saved account, so it
                // must match how the account was registered.
                user.setUsername(LOGIN_ACCOUNT_KEY + loginAccount);
                user.setPassword(loginPassword);
                user.login(new SaveListener<LoginUser>() {
                    @Override
                    public void done(LoginUser loginUser, BmobException e) {
                        if (e == null) {
                            // After a successful login the usage count, channel, version and
                            // device name are refreshed on the current backend user before it is
                            // saved.
                            final LoginUser currentLoginUser = LoginUser.getCurrentUser(LoginUser.class);
                            currentLoginUser.useCounts = currentLoginUser.useCounts + 1;
                            currentLoginUser.downloadChannel = SystemConst.CONFIG_VERSION + "_minoad";
                            currentLoginUser.currentVersion = PkgUtil.getAppVersionName(mContext);
                            currentLoginUser.mobileName = DevicesUtil.getPhoneName() + "_" + DevicesUtil.getPhoneType();
                            // Runs before update so any VIP compensation it applies goes out in
                            // the same update call.
                            checkVipIsLost(currentLoginUser, sputils);
                            currentLoginUser.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    // The user becomes the app's login user once the update
                                    // answers, even if that update failed; loadEnd is called on
                                    // both the success and failure paths.
                                    ApplicationLL.instance.setLoginUser(currentLoginUser);
                                    LogUtil.e("TXT", "自动登录成功");
                                    if(onNetLoadDataListener != null) {
                                        onNetLoadDataListener.loadEnd();
                                    }
                                }
                            });
                        } else {
                            if(onNetLoadDataListener != null) {
                                onNetLoadDataListener.loadEnd();
                            }
                            LogUtil.e("TXT", "自动登录失败，请检查账号密码是否正确！");
                        }
                    }
                });
            }
        }
    }


    /**
     * 检查是否需要补会员时长
     */
    public void sysCheckVipIsLost(final LoginUser currentUser, SPUtils sputils) {
        // When a local payment flag is set but the user is not VIP, grants VIP, adds 8 to
        // spentMoney, saves the user itself and then writes a 31-day order.
        if (sputils != null && currentUser != null) {
            final boolean isSpentMoney = sputils.getBoolean("pay_result_flag_zw", false);
            if (isSpentMoney && !currentUser.isVip) {
                currentUser.isVip = true;
                currentUser.spentMoney+=8;
                currentUser.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        createOrderId(currentUser, "微信掉单暂补月卡",8,31);
                    }
                });

            } else {
                // The flag is cleared only in this branch, so when compensation is applied it
                // stays set.
                sputils.putBoolean("pay_result_flag_zw", false);
            }
        }
    }

    /**
     * Same check as sysCheckVipIsLost but only changes the user in memory and writes the order at
     * once; the caller has to save the user, as autoLogin does.
     */
    public void checkVipIsLost(LoginUser currentUser, SPUtils sputils) {
        if (sputils != null && currentUser != null) {
            final boolean isSpentMoney = sputils.getBoolean("pay_result_flag_zw", false);
            if (isSpentMoney && !currentUser.isVip) {
                currentUser.isVip = true;
                currentUser.spentMoney+=8;
                createOrderId(currentUser, "掉单暂补月卡",8,31);
            } else {
                sputils.putBoolean("pay_result_flag_zw", false);
            }
        }
    }

    /**
     * Clears the login user and turns off auto login before opening the login screen, so autoLogin
     * will not sign the user back in.
     */
    public void needLoginAgain(final Context mContext) {
        ApplicationLL.instance.setLoginUser(null);
        SPUtils sputils = new SPUtils(mContext, "composition");
        sputils.putBoolean(UserSystemUtils.IS_AUTO_LOGIN, false);
        Intent intent = new Intent(mContext, USLoginActivity.class);
        // NEW_TASK is needed because the Context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void needLogin(final Context mContext) {
        Intent intent = new Intent(mContext, USLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * A stored true under "isFirstShow" means the agreements were not accepted; the method then
     * shows a dialog and returns true so callers stop, while an absent key counts as false.
     */
    public boolean checkIsFirstShow(final Activity mActivity) {
        final SPUtils spUtils = getSpUtils();
        //第一个参数为key值：根据key值取value，第二个参数为defValue，即找不到key值时的默认的value值
        boolean isFirst = spUtils.getBoolean("isFirstShow", false);
        if (isFirst) {
            View.OnClickListener mDialogModel = new View.OnClickListener() {

                @Override
                public void onClick(View mView) {
                    switch (mView.getId()) {
                        case company.szkj.composition.R.id.cancleView:
                            LDialog.closeLDialog();
                            break;
                        case company.szkj.composition.R.id.okView:
                            LDialog.closeLDialog();
                            // Sets "isCanShow" to 0 before opening USFirstAlertActivity from the
                            // OK button.
                            spUtils.putInt("isCanShow", 0);
                            Intent mIntent = new Intent(mActivity, USFirstAlertActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(mIntent);
                            break;
                        default:
                            break;
                    }
                }
            };
            LDialog.openMessageDialog(NO_AGREE_OK, NO_AGREE_CANCEL, "温馨提示", NO_AGREE_TIP, mDialogModel, mActivity);
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a missing or finishing activity or while the agreement dialog is shown;
     * otherwise asks for storage write permission and calls loadSuccess only from onFinish.
     */
    public void checkStorage(final Activity mActivity, final OnLoadDataListener onLoadDataListener) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (checkIsFirstShow(mActivity)) {
            return;
        }
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", mActivity.getString(company.szkj.composition.R.string.permission_storage), company.szkj.composition.R.drawable.permission_ic_storage));
        AIPermission.create(mActivity)
                .permissions(permissonItems)
                .title("权限申请提示")
                .msg("为了能正常的进行使用（需要缓存语音朗读文件在本地），我们需要您开启以下权限")
                .style(company.szkj.composition.R.style.PermissionDefaultNormalStyle)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                        if (onLoadDataListener != null) {
                            onLoadDataListener.loadSuccess();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                    }
                });
    }


    /**
     * Returns false and opens the login screen with a toast when no user is logged in.
     */
    public boolean checkUserLoginStatus(final Context context) {
        if (ApplicationLL.instance.getLoginUser() == null) {

            needLogin(context);

            AlertUtil.showLong(context, "使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)");
            return false;
        }
        return true;
    }

    /**
     * 查询用户 VIP 状态
     */
    public void queryVipStatus(final OnQueryVipListener onQueryVipListener) {
        // Checks only logged-in VIP users, and nothing at all when SystemConst.isForbid is set;
        // orders are gathered for every compatible user id, oldest first.
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if(loginUser == null) {
            return;
        }
        if (SystemConst.isForbid || !loginUser.isVip) {
            return;
        }
        BmobQuery<OrderInfo> orderQuery = new BmobQuery<>();
        orderQuery.addWhereContainedIn("imei",
                ApplicationLL.instance.getCompatibleUserIds());
        orderQuery.order("createdAt");
        orderQuery.findObjects(new FindListener<OrderInfo>() {
            @Override
            public void done(List<OrderInfo> list, BmobException e) {
                // A failed query calls no listener method, while an empty result reports
                // onVipNotNormal.
                if(e == null) {
                    if(list != null && list.size() > 0) {
                        int size = list.size();
                        if(size == 1) {
                            OrderInfo orderInfo = list.get(0);
                            showThisTimeVip(orderInfo.getCreatedAt(), orderInfo.buyVipDay ,loginUser, onQueryVipListener);
                        } else {
                            long spaceDay = 0;
                            // For each pair of neighbouring orders, whole days between their
                            // creation times are taken from the earlier order's days and the
                            // unused rest is carried. Example: a 31-day order followed 20 days
                            // later by another 31-day order carries 11, giving 42 days counted
                            // from the later order.
                            for (int i = 0; i < size; ) {
                                OrderInfo orderInfoThis = list.get(i);
                                // The index moves on inside the check, so the last order is only
                                // read as the later half of a pair.
                                if(++i < size) {
                                    OrderInfo orderInfo = list.get(i);
                                    long startTime = TimeUtils.string2Milliseconds(orderInfoThis.getCreatedAt());
                                    long endTime = TimeUtils.string2Milliseconds(orderInfo.getCreatedAt());
                                    long thisTimeCanUseDay = (endTime - startTime)/(60L * 60L * 24L * 1000L);
                                    long thisOfInSpentDay = orderInfoThis.buyVipDay - thisTimeCanUseDay;
                                    // Negative leftovers, where the earlier order had already run
                                    // out, count as zero so they never shorten the later order.
                                    spaceDay += (thisOfInSpentDay>=0?thisOfInSpentDay:0);
                                }
                            }
                            OrderInfo lastOrderInfo = list.get(size-1);
                            int lastBuyVipDay = (int) (spaceDay+lastOrderInfo.buyVipDay);
                            showThisTimeVip(lastOrderInfo.getCreatedAt(), lastBuyVipDay ,loginUser, onQueryVipListener);
                        }
                    } else {
                        if(onQueryVipListener != null) {
                            onQueryVipListener.onVipNotNormal();
                        }
                    }
                }
            }
        });
    }

    /**
     * Due date is the order's creation day plus lastBuyVipDay plus 1; days left are the rounded
     * difference between that date's midnight and today's midnight.
     */
    private void showThisTimeVip(String createdAt, int lastBuyVipDay, LoginUser loginUser, OnQueryVipListener onQueryVipListener) {
        LogUtil.e("time", createdAt+"");
        Date oderDate = TimeUtils.string2Date(createdAt);
        if(lastBuyVipDay > 0) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(oderDate);
            ca.set(Calendar.DATE, ca.get(Calendar.DATE)+(lastBuyVipDay+1));
            String dueTime = TimeUtils.milliseconds2StringOnlyDay(ca.getTimeInMillis());
            if(!TextUtils.isEmpty(dueTime)) {
                // Rounding the day count keeps an hour's clock shift from dropping a whole day.
                long leaveTime = Math.round((TimeUtils.string2Milliseconds(dueTime + " 00:00:00")
                        - TimeUtils.string2Milliseconds(TimeUtils.milliseconds2StringOnlyDay(System.currentTimeMillis()) + " 00:00:00")) / 86400000.0);
                // 2 to 4 days left means due soon; 0 or fewer means due and VIP is closed; exactly
                // 1, or 5 and more, is reported as normal. Example: an order on day D for 31 days
                // is due on D+32.
                if(leaveTime > 1 && leaveTime < 5) {
                    createVipDueLog("会员还有"+leaveTime+"天到期", false,loginUser);
                    if(onQueryVipListener != null) {
                        onQueryVipListener.onVipDueSoon(dueTime);
                    }
                } else if(leaveTime < 1) {
                    // 设置为普通用户，中断 VIP 权限
                    createVipDueLog("会员已到期", true,loginUser);
                    if(onQueryVipListener != null) {
                        onQueryVipListener.onVipDue(dueTime);
                    }
                } else {
                    if(onQueryVipListener != null) {
                        onQueryVipListener.onVipNormal(dueTime);
                    }
                }
            }
        } else {
            if(onQueryVipListener != null) {
                onQueryVipListener.onVipNotNormal();
            }
        }
    }

    /**
     * 过期会员提醒信息日志
     *
     * @param descript
     */
    public void createVipDueLog(String descript, boolean isSetVipNormal, LoginUser loginUser) {
        if(loginUser == null) {
            return;
        }
        // Once an earlier save has answered, later calls return here and skip both the log record
        // and the VIP close.
        if (isCreateVipDue) {
            return;
        }
        if (loginUser.spentMoney < 0) {
            return;
        }

        VipDueInfo vipDueInfo = new VipDueInfo();
        vipDueInfo.imei = loginUser.getObjectId();
        vipDueInfo.descript = descript;
        vipDueInfo.nickName = loginUser!=null?loginUser.nickName:"";
        vipDueInfo.buyVipDay = loginUser!=null?loginUser.remainUseDay:0;
        vipDueInfo.money = loginUser!=null?loginUser.spentMoney:0;
        vipDueInfo.isCloseVip = isSetVipNormal;
        vipDueInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                // Set whatever the save result is; calls made before the first answer arrives
                // still each save a record.
                isCreateVipDue = true;
            }
        });

        // VIP is cleared in memory before the update is sent, and the server result is ignored.
        if(isSetVipNormal && loginUser!=null) {
            loginUser.isVip = false;
            loginUser.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {

                }
            });
        }
    }

    /**
     * 加载服务器配置
     */
    public void getServiceConfig(Context mContext, final OnLoadDataListener onLoadDataListener) {
        if(ApplicationLL.instance.configInfo ==null) {
            BmobQuery<ConfigInfo> query = new BmobQuery<>();
            query.addWhereEqualTo("version", SystemConst.CONFIG_VERSION);
            query.findObjects(new FindListener<ConfigInfo>() {
                @Override
                public void done(List<ConfigInfo> list, BmobException e) {
                    if (e == null) {
                        LogUtil.i("TXT", "查询成功：共" + list.size() + "条数据。");
                        if (list != null && list.size() > 0) {
                            ConfigInfo configInfo = list.get(0);
                            // Only the first matching row is kept.
                            ApplicationLL.instance.configInfo = configInfo;
                            if(onLoadDataListener != null) {
                                onLoadDataListener.loadSuccess();
                            }
                            return;
                        } else {
                            if(onLoadDataListener != null) {
                                onLoadDataListener.loadSuccess();
                            }
                        }
                    } else {
                        LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                        if(onLoadDataListener != null) {
                            onLoadDataListener.loadSuccess();
                        }
                    }
                }
            });
        } else{
            if(onLoadDataListener != null) {
                onLoadDataListener.loadSuccess();
            }
        }
    }

    public boolean isOpenModelA() {
        // True only when a config has been loaded and its modelType is 1.
        return (ApplicationLL.instance!=null && ApplicationLL.instance.configInfo!=null && ApplicationLL.instance.configInfo.modelType == 1);
    }

    public interface OnUpdateHeadListener {
        void success();
    }

    /**
     * Results of queryVipStatus; the first three receive the due date as a day string, and
     * onVipNotNormal means there are no orders or no days left.
     */
    public interface OnQueryVipListener {
        void onVipDue(String dueDay);
        void onVipDueSoon(String dueDay);
        void onVipNormal(String dueDay);
        void onVipNotNormal();
    }
}
