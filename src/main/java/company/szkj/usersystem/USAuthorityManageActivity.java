/*
 * A screen with a write-storage row and a camera row. Each row calls openApplicationSettings with
 * request code 123, so both open the same system app-details page where the user can change this
 * app's permissions.
 */
package company.szkj.usersystem;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;

/**
 * 描述：应用授权管理.
 */
public class USAuthorityManageActivity extends ABaseActivity {

    @ViewInject(R.id.goSetWrite)
    public TextView goSetWrite;
    @ViewInject(R.id.goSetCamera)
    public TextView goSetCamera;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_authority_manage);

        initHeaderView();
        enableBack();
        setTitle("应用授权管理");
    }

    @OnClick({R.id.goSetWrite, R.id.goSetCamera})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.goSetWrite:
            case R.id.goSetCamera:
                // The boolean result is ignored here, so if the settings page cannot be opened,
                // the user sees nothing.
                openApplicationSettings(123);
                break;
        }
    }

    /**
     * Open this app details settings.
     */
    public boolean openApplicationSettings(int requestCode) {
        try {
            // The "package:" URI with this app's package name targets this app's own details page.
            // Any Throwable, such as an ActivityNotFoundException, makes the method return false.
            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mActivity.getPackageName()));
            appIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(appIntent, requestCode);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
