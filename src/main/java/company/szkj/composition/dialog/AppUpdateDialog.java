/*
 * Shows an update prompt built from a ConfigInfo. checkThisAppVersion shows it only when the
 * installed version code is lower than configInfo.versionCodeNewest. The two-argument showDialog
 * stores the config before building the view. A config with updateFlag 1 removes the cancel path.
 * OK opens versionNewestUrl in a browser when it is non-empty, then closes the dialog.
 */
package company.szkj.composition.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yljt.platform.utils.BrowserUtil;
import com.yljt.platform.widget.dailog.BaseDialog;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.common.PkgUtil;
import company.szkj.composition.entity.ConfigInfo;

/**
 * app更新提示对话框
 */
public class AppUpdateDialog extends BaseDialog {


    /**
     * Set by the two-argument showDialog and read both while building the view and later inside
     * the OK handler.
     */
    private ConfigInfo configInfo;

    public void showDialog(Context context,final ConfigInfo configInfo){

        // Must be assigned before showDialog(context), which reads it to fill in the content.
        this.configInfo = configInfo;

        showDialog(context);
    }


    @Override
    public void showDialog(final Context mContext) {

        init(mContext, R.layout.layout_app_update);

        Button btnAppUpdateOk = alertDialog.findViewById(R.id.btnAppUpdateOk);
        Button btnAppUpdateCancel = alertDialog.findViewById(R.id.btnAppUpdateCancel);
        TextView tvAppUpdateTitle = alertDialog.findViewById(R.id.tvAppUpdateTitle);
        TextView tvAppUpdateContent = alertDialog.findViewById(R.id.tvAppUpdateContent);

        if (configInfo != null) {

            if (!TextUtils.isEmpty(configInfo.updateContent)) {
                // The update text is rendered as HTML, so tags in updateContent become formatting.
                tvAppUpdateContent.setText(Html.fromHtml(configInfo.updateContent));
            }

            // 强制更新时不允许取消
            if(configInfo.updateFlag == 1) {
                // With updateFlag 1, back presses and outside touches no longer close the dialog
                // and the cancel button is removed, leaving OK as the only way out.
                alertDialog.setCancelable(false);
                btnAppUpdateCancel.setVisibility(View.GONE);
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view == btnAppUpdateCancel) {
                    closeLDialog();
                } else if (view == btnAppUpdateOk) {

                    if (!TextUtils.isEmpty(configInfo.versionNewestUrl)) {
                        BrowserUtil.linkToWebSite(mContext,configInfo.versionNewestUrl);
                    }

                    closeLDialog();
                }
            }
        };

        btnAppUpdateCancel.setOnClickListener(clickListener);
        btnAppUpdateOk.setOnClickListener(clickListener);

        showDialog();
    }


    public static void checkThisAppVersion(Context mContext){

        // For example, installed code 5 and newest 6 show the dialog, while equal codes do not.
        // The null checks skip the prompt when no config has been loaded.
        if (ApplicationLL.instance != null && ApplicationLL.instance.configInfo != null && PkgUtil.getVersionCode(mContext) < ApplicationLL.instance.configInfo.versionCodeNewest) {
            new AppUpdateDialog().showDialog(mContext,ApplicationLL.instance.configInfo);
        }
    }
}
