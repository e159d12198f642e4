/*
 * Creates a new Bmob account from an account, a password and its confirmation once the agreement
 * toggle is ticked. onClick checks the trimmed input and only then calls signUp, which registers
 * "zw_" plus the account with a code derived from the password and a random nickname. A successful
 * signup closes the screen without signing in, so the user signs in on the previous screen.
 */
package company.szkj.usersystem;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.NameData;

public class USRegisterActivity extends ABaseActivity {
    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.etPasswordAgain)
    public EditText etPasswordAgain;
    @ViewInject(R.id.tvUserRegister)
    public TextView tvUserRegister;
    /**
     * False each time the screen is created and never saved; tvUserRegister toggles it and swaps
     * the checkbox icon to match.
     */
    boolean isAgree = false;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_register);
    }

    @OnClick({R.id.btnSubmit, R.id.ivClose, R.id.tvUserRegister, R.id.tvUserRegisterWord, R.id.tvUserRegisterYSWord})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvUserRegister:
                isAgree = !isAgree;
                if (isAgree) {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);

                } else {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                }
                break;
            case R.id.btnSubmit:
                if (!isAgree) {
                    AlertUtil.showLong(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                String passwordAgain = etPasswordAgain.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    AlertUtil.showLong(mActivity, "账号密码不能为空噢!");
                } else {
                    // The checks run in order and stop at the first failure. For example, account
                    // "abc123", password "pass12" and confirmation "pass13" pass both length
                    // checks and fail on the mismatch. An empty confirmation is not tested on its
                    // own and simply fails the equality check.
                    String processedAccount = account.trim();
                    String processedPassword = password.trim();
                    String processedPasswordAgain = passwordAgain.trim();
                    if (processedAccount.length() < 6) {
                        AlertUtil.showLong(mActivity, "账号至少6位!");
                    } else if (processedPassword.length() < 6) {
                        AlertUtil.showLong(mActivity, "密码至少6位!");
                    } else if (!processedPassword.equals(processedPasswordAgain)) {
                        AlertUtil.showLong(mActivity, "两次输入的密码不一致!");
                    } else {
                        signUp(processedAccount, processedPassword);
                    }
                }
                break;
            case R.id.tvUserRegisterWord:
                pageJumpUtils.jumpToH5Web("http://www.policy-host.example/AppHtml/kszwAppYhzcxy.html", "用户协议");
                break;

            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.jumpToH5Web("http://www.policy-host.example/AppHtml/kszwAppYscl.html", "隐私协议");

                break;
        }
    }

    /**
     * Uses the same "zw_" prefix as the sign-in screen, so an account made here signs in there
     * with the same unprefixed name.
     */
    private void signUp(String account, String password) {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(com.yljt.platform.R.string.register_loading));
        String safeCodeStr = new UserSystemUtils().getSafeCodeString(password);
        LoginUser user = new LoginUser();
        user.setUsername("zw_" + account);
        user.setPassword(password);
        user.setSafeCode(safeCodeStr);
        // An empty nickname is replaced by a random one from NameData before signup.
        if (TextUtils.isEmpty(user.nickName)) {
            user.nickName = NameData.getInstance().getRandomName();
        }
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser user, BmobException e) {
                // The dialog closes whatever the outcome, and every error code gets the same
                // message saying the account may be taken.
                LProgressLoadingDialog.closeDialog();
                if (e == null) {
                    AlertUtil.showLong(mActivity, "注册成功，快去登录体验吧！");
                    finish();
                } else {
                    AlertUtil.showLong(mActivity, "注册失败,账号有可能被占用！");
                }
            }
        });
    }

}
