/*
 * Shows a limited screen that holds FindItemFragment, created with -1, in the container view. The
 * btnUseAll button sets isCanShow to 0, opens USFirstAlertActivity as a new task and closes this
 * screen.
 */
package company.szkj.usersystem;

import android.content.Intent;
import android.view.View;

import com.yljt.platform.view.OnClick;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.ui.FindItemFragment;

public class USNotAgreeSimpleActivity extends ABaseActivity {
    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_first_not_agree_simple_use);
        getSupportFragmentManager().beginTransaction().replace(com.yljt.platform.R.id.container, FindItemFragment.newInstance(-1)).commit();

    }

    @OnClick({R.id.btnUseAll})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUseAll:
                // The settings screen writes the same value when consent is withdrawn.
                spUtils.putInt("isCanShow", 0);
                Intent intent = new Intent(mActivity, USFirstAlertActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                finish();
                break;
        }
    }
}
