/*
 * Runs the sign-in screen, both for an account and password and for a QQ account. Typed or cached
 * credentials go to login, which signs in a Bmob LoginUser named "zw_" plus the account, writes
 * usage and device fields back to that user and then closes the screen. The QQ button builds a
 * Tencent instance and calls loginQQ when no valid session exists; getQQInfo then reads the
 * profile and signUp registers the openid with a fixed password before calling login with the same
 * values. The listener field set by loginQQ is what onActivityResult passes back to the Tencent
 * SDK. Both buttons need isAgree to be true first.
 */
package company.szkj.usersystem;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.OnClickUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.DevicesUtil;
import company.szkj.composition.common.PkgUtil;
import company.szkj.composition.common.SystemConst;

import org.json.JSONException;
import org.json.JSONObject;

public class USLoginActivity extends ABaseActivity {

    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.tvAutoLogin)
    public TextView tvAutoLogin;
    @ViewInject(R.id.tvUserLogin)
    public TextView tvUserLogin;

    /**
     * Application id passed to Tencent.createInstance on every press of the QQ button.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * A cached account longer than this is not copied into the fields, but auto-login still signs
     * in with it.
     */
    public static final int ACCOUNT_MAX_LENGTH = 18;
    /**
     * Fixed password for every QQ-derived account, used by signUp and by the login that follows,
     * so accounts differ only by openid.
     */
    private final String QQ_AUTH_REGISTER_PASSWORD = "123123";
    /**
     * Replaced on each QQ button press; loginQQ and getQQInfo read it, so they only work after
     * that press.
     */
    private Tencent mTencent;
    /**
     * Null until loginQQ first runs; onActivityResult passes it to the SDK so the authorization
     * result reaches onComplete.
     */
    private IUiListener listener;
    /**
     * Starts false each time the screen is created and is never saved, so the box must be ticked
     * again before either submit button works.
     */
    boolean isAgree = false;

    @Override
    public void addViewIntoContent() {
        // Auto-login counts as on when no value was ever saved. Cached credentials are only
        // restored and used when both account and password are non-empty, and this automatic login
        // does not check isAgree.
        addView(R.layout.us_activity_login);
        if (spUtils != null) {
            isAutoLogin = spUtils.getBoolean("is_auto_login", true);
            refreshAutoLogin();
            String cachedAccount = spUtils.getString("login_account");
            if (!TextUtils.isEmpty(cachedAccount) && !TextUtils.isEmpty(spUtils.getString("login_password"))) {
                if (cachedAccount.length() <= ACCOUNT_MAX_LENGTH) {
                    etAccount.setText(cachedAccount);
                    etPassword.setText(spUtils.getString("login_password"));
                }
                //自动登录
                if (isAutoLogin)
                    login(cachedAccount, spUtils.getString("login_password"));
            }
        }
    }

    @OnClick({R.id.btnSubmit, R.id.ivClose, R.id.tvRegisterNew, R.id.btnSubmitQQ, R.id.tvAutoLogin, R.id.tvUserLogin, R.id.tvUserRegisterWord, R.id.tvUserRegisterYSWord})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnSubmit:
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();

                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    AlertUtil.showLong(mActivity, "账号密码不能为空噢!");
                } else {
                    // Trimming happens after the emptiness test, so an input of spaces passes that
                    // test and then fails the length check; for example " abc12 " trims to
                    // "abc12", 5 characters, and is rejected.
                    String processedAccount = account.trim();
                    String processedPassword = password.trim();

                    if (processedAccount.length() < 6) {
                        AlertUtil.showLong(mActivity, "账号至少6位!");
                        break;
                    }
                    if (processedPassword.length() < 6) {
                        AlertUtil.showLong(mActivity, "密码至少6位!");
                        break;
                    }
                    login(processedAccount, processedPassword);
                }
                break;

            case R.id.btnSubmitQQ:
                // A press that OnClickUtil.isTooFast flags is ignored before the consent check
                // runs.
                if (OnClickUtil.isTooFast()) {
                    return;
                }
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                // Any earlier Tencent instance is discarded; a session that is still valid skips
                // authorization and goes straight to the profile request.
                mTencent = Tencent.createInstance(QQ_APP_ID, this);
                if (!mTencent.isSessionValid()) {
                    loginQQ();
                } else {
                    getQQInfo();
                }
                break;

            case R.id.tvRegisterNew:
                goActivity(USRegisterActivity.class);
                break;

            case R.id.tvAutoLogin:
                // The new value is saved at once, so the next launch of this screen uses it; a
                // successful login later sets it back to true.
                isAutoLogin = !isAutoLogin;
                refreshAutoLogin();
                if (spUtils != null)
                    spUtils.putBoolean("is_auto_login", isAutoLogin);
                break;
            case R.id.tvUserLogin:
                // Only the icon shows the new state: check_box1 means ticked and check_box0 means
                // unticked, the same as the auto-login toggle.
                isAgree = !isAgree;
                if (isAgree) {
                    tvUserLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);

                } else {
                    tvUserLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);

                }
                break;


            case R.id.tvUserRegisterWord:
                pageJumpUtils.jumpToH5Web("http://www.policy-host.example/AppHtml/kszwAppYhzcxy.html", "用户注册协议");
                break;

            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.jumpToH5Web("http://www.policy-host.example/AppHtml/kszwAppYscl.html", "隐私协议");

                break;
        }
    }

    private boolean isAutoLogin = true;//自动登录

    private void refreshAutoLogin() {
        if (isAutoLogin) {
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);

        } else {
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
        }
    }

    /**
     * Shows the loading dialog and signs in as "zw_" plus account; for example the account
     * "alice1" becomes the username "zw_alice1". On success it saves the unprefixed credentials
     * for auto-login and adds one to useCounts. It records channel, version and device, lets
     * checkVipIsLost adjust the user, and then updates the server record. The dialog closes either
     * in the update callback or in the failure branch.
     */
    private void login(final String account, final String password) {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(com.yljt.platform.R.string.login_loading));
        LoginUser loginUser = new LoginUser();
        loginUser.setUsername("zw_" + account);
        loginUser.setPassword(password);
        loginUser.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser bu, BmobException e) {
                LogUtil.e("USLoginActivity", "登录BmobException: " + e);
                if (e == null) {
                    if (spUtils != null) {
                        spUtils.putString("login_account", account);
                        spUtils.putString("login_password", password);
                    }
                    // Takes the session user set by this login, not the bu argument, and changes
                    // that user locally before the update is sent.
                    final LoginUser currentUser = LoginUser.getCurrentUser(LoginUser.class);
                    // For example, useCounts 4 becomes 5.
                    currentUser.useCounts = currentUser.useCounts + 1;
                    currentUser.downloadChannel = SystemConst.CONFIG_VERSION + "_minoad";
                    currentUser.currentVersion = PkgUtil.getAppVersionName(mActivity);
                    currentUser.mobileName = DevicesUtil.getPhoneName() + "_" + DevicesUtil.getPhoneType();

                    userSystemUtils.checkVipIsLost(currentUser, spUtils);

                    // The update result is not checked: the dialog closes, ApplicationLL stores
                    // the user and the screen finishes whether the update succeeded or not.
                    currentUser.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            LProgressLoadingDialog.closeDialog();
                            DevicesUtil.closeSoftKeyBoard(mActivity);
                            ApplicationLL.instance.setLoginUser(currentUser);
                            // After any completed login, auto-login is turned back on and
                            // isFirstShow is cleared.
                            spUtils.putBoolean("is_auto_login", true);
                            spUtils.putBoolean("isFirstShow", false);//登录过了就不是第一次了
                            finish();
                            AlertUtil.showLong(mActivity, "登录成功");

                        }
                    });
                } else {
                    // A failed login only closes the dialog and shows a message; the fields and
                    // the cached credentials stay as they were.
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showLong(mActivity, "登录失败，请检查账号密码是否正确！");
                }
            }
        });
    }

    /**
     * Starts QQ authorization with scope "all"; the result reaches this listener through
     * onActivityResult. onComplete copies the token, its expiry and the openid from the JSON onto
     * mTencent before calling getQQInfo, which needs that token.
     */
    private void loginQQ() {
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogUtil.e("USLoginActivity", "登录成功");
                JSONObject jsonObject = (JSONObject) o;
                // A missing key or a failed cast is caught and dropped, so the flow stops without
                // a profile request or any message.
                try {
                    String accessToken = jsonObject.getString("access_token");
                    String expires = jsonObject.getString("expires_in");
                    String openId = jsonObject.getString("openid");
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openId);

                    getQQInfo();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorDetail);
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorMessage);
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorCode);
            }

            @Override
            public void onCancel() {
                LogUtil.e("USLoginActivity", "登录取消");
            }

            @Override
            public void onWarning(int i) {

            }
        };
        mTencent.login(this, "all", listener);
    }

    /**
     * Asks for the QQ profile with mTencent's token and takes the avatar URL and nickname from the
     * JSON. It then logs out of QQ and sends the openid to signUp. It needs a valid token, from
     * loginQQ or from a session that already existed.
     */
    private void getQQInfo() {
        QQToken qqToken = mTencent.getQQToken();
        UserInfo info = new UserInfo(this, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    LogUtil.e("USLoginActivity", "个人信息：" + o.toString());
                    String qq_avatar = ((JSONObject) o).getString("figureurl_qq");
                    String qq_nickname = ((JSONObject) o).getString("nickname");
                    // The openid is read before logout is called and becomes the account, so the
                    // stored username is "zw_" plus the openid.
                    String openId = mTencent.getOpenId();
                    mTencent.logout(mActivity);
                    signUp(openId, QQ_AUTH_REGISTER_PASSWORD, qq_nickname, qq_avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                AlertUtil.showLong(mActivity, "授权登录失败，请稍后再试！");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        });

    }

    /**
     * 注册---免密码注册 账号就是openid 密码为固定默认值
     *
     * @param account
     * @param password
     */
    private void signUp(final String account, final String password, String qq_nickname, String qq_avatar) {
        // Registers with the fixed password, a code derived from it, and the QQ nickname and
        // avatar. A new signup and error code 202 both go on to login with the unprefixed openid,
        // which login prefixes in the same way; every other error shows a failure message.
        String safeCodeStr = new UserSystemUtils().getSafeCodeString(password);
        LoginUser user = new LoginUser();
        user.setUsername("zw_" + account);
        user.setPassword(password);
        user.setSafeCode(safeCodeStr);
        user.setNickName(qq_nickname);
        user.setHeadImageUrl(qq_avatar);
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser user, BmobException e) {
                if (e == null) {
                    login(account, password);
                    LogUtil.e("USLoginActivity", "注册成功，快去登录体验吧！");
                } else {
                    if (e.getErrorCode() == 202) {
                        login(account, password);
                    } else {
                        AlertUtil.showLong(mActivity, "授权登录失败，请稍后再试！");
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Tencent SDK with the current listener;
        // handleResultData is also called only for request 10100 with result 11101.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, listener);
            }
        }

    }

}
