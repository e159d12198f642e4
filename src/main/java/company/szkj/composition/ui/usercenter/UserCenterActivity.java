/*
 * Hosts one UserCenterFragment for the LoginUser passed in the intent under "login_user_bean",
 * placing it in the container when the content view is built.
 */
package company.szkj.composition.ui.usercenter;

import android.widget.FrameLayout;

import com.yljt.platform.view.ViewInject;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.usersystem.LoginUser;

public class UserCenterActivity extends ABaseActivity {

    @ViewInject(R.id.container)
    private FrameLayout container = null;
    protected LoginUser loginUser;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_only_fragment_no_title);
        // This is null if the extra is absent, and it is passed to the fragment unchanged.
        loginUser = (LoginUser) getIntent().getSerializableExtra("login_user_bean");
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), UserCenterFragment.newInstance(loginUser)).commit();
    }
}
