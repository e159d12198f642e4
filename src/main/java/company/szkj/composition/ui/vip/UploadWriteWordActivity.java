/*
 * Screen where a logged-in user fills in a composition (title, author, type, introduction,
 * content) and either saves it as a local draft or publishes it to the Bmob backend. Setup either
 * loads an existing ZWOtherArticle from the intent or starts a new one. checkData validates the
 * text views and copies them into that shared bean. The click handler then sets systemType (0 for
 * a draft, 1 for publishing) and persists the bean. The type is picked in a dialog whose numeric
 * id is kept in mTypeId, and isPublishing stops a second publish while one is in flight.
 */
package company.szkj.composition.ui.vip;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.dialog.SureCompositionTypeDialog;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.usersystem.UserSystemUtils;

/**
 * 类描述：作文上传详情
 */
public class UploadWriteWordActivity extends ABaseActivity {
    /**
     * The article being edited, shared by setup, checkData and both persist paths; checkData
     * overwrites its fields just before each save.
     */
    private ZWOtherArticle bean;
    @ViewInject(R.id.tvCompositionTitle)
    private TextView tvCompositionTitle;
    @ViewInject(R.id.tvCompositionAuthor)
    private TextView tvCompositionAuthor; //作者
    @ViewInject(R.id.tvCompositionType)
    private TextView tvCompositionType;
    @ViewInject(R.id.tvCompositionIntroduce)
    private TextView tvCompositionIntroduce;        //作文简介
    @ViewInject(R.id.tvCompositionContent)
    private TextView tvCompositionContent;

    /**
     * -1 means no type chosen yet, and checkData rejects it; it is set from the type dialog or
     * from bean.type when editing.
     */
    private int mTypeId = -1;
    /**
     * True from the moment the user confirms publishing until the Bmob save callback runs; while
     * true, the confirm dialog is not opened again.
     */
    private boolean isPublishing = false;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_upload_composition_detail);
        initHeaderView();
        enableBack();
        // The extra is absent for a new composition, so both branches below must leave bean
        // non-null.
        bean = (ZWOtherArticle) getIntent().getSerializableExtra("writeword_entity");
        if (bean == null) {
            bean = new ZWOtherArticle();
            // A new article gets the current epoch milliseconds as a decimal string for ranomId.
            bean.ranomId = "" + System.currentTimeMillis();
        } else {
            tvCompositionTitle.setText(bean.name);
            tvCompositionAuthor.setText(bean.author);
            // remark holds the type's display text and type holds its id; both are restored so an
            // edited draft passes the mTypeId check without reselecting.
            tvCompositionType.setText(bean.remark);
            mTypeId = bean.type;
            tvCompositionIntroduce.setText(bean.introduce);
            tvCompositionContent.setText(bean.content);
        }

        setTitle(resources.getString(R.string.release_title));
        setRightTitle(resources.getString(R.string.integral_introduce));
    }

    /**
     * Checks run in a fixed order, and only the first failure shows its tip before returning
     * false, in which case bean is left untouched. Only when every check passes are the fields,
     * the login user's object id and VIP flag written into bean.
     */
    private boolean checkData() {
        String title = tvCompositionTitle.getText().toString();
        String author = tvCompositionAuthor.getText().toString();
        String type = tvCompositionType.getText().toString();
        String introduce = tvCompositionIntroduce.getText().toString();
        String content = tvCompositionContent.getText().toString();

        if (TextUtils.isEmpty(title)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_title_empty_tip));
            return false;
        } else if (TextUtils.isEmpty(author)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_author_empty_tip));
            return false;
        } else if (mTypeId == -1) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_type_select));
            return false;
        } else if (TextUtils.isEmpty(introduce)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_introduce_tip));
            return false;
        } else if (introduce.length() < 9) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_introduce_less_tip));
            return false;
        } else if (introduce.contains("http:") || introduce.contains("www.") || introduce.contains(".com") || introduce.contains(".html")) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_contain_http_tip));
            return false;
        } else if (TextUtils.isEmpty(content)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_empty_tip));
            return false;
        } else if (content.length() < 20) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_less_tip));
            return false;
        } else if (content.contains("http:") || content.contains("www.") || content.contains(".com") || content.contains(".html")) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_contain_http_tip));
            return false;
        } else if (content.length() > 12000) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_max_tip));
            return false;
        }
        bean.name = title;
        bean.author = author;
        bean.remark = type;
        bean.type = mTypeId;
        bean.introduce = introduce;
        bean.content = content;
        // The login user is dereferenced directly, so a logged-in user is a precondition for both
        // saving and publishing.
        bean.userID = ApplicationLL.instance.getLoginUser().getObjectId();
        bean.isVipUserPublish = ApplicationLL.instance.getLoginUser().isVip();
        return true;
    }

    @OnClick({R.id.tvRight, R.id.tvCompositionType, R.id.tvReleaseSave, R.id.tvRelease})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                pageJumpUtils.jumpToH5Web("http://www.app-host.example/AppHtml/kszwAppShgz.html", "作文规则");
                break;
            case R.id.tvCompositionType:
                SureCompositionTypeDialog dialog = new SureCompositionTypeDialog();
                dialog.setOnSelectedType(new SureCompositionTypeDialog.OnSelectedType() {
                    @Override
                    public void setType(String type, String typeId) {
                        // The dialog hands back the id as a string; Integer.parseInt throws
                        // NumberFormatException if it is not numeric.
                        mTypeId = Integer.parseInt(typeId);
                        tvCompositionType.setText(type);
                    }
                });
                dialog.showDialog(mActivity, resources.getString(R.string.composition_type_select));
                break;
            case R.id.tvReleaseSave:
                // systemType is set before validation, so it stays 0 on bean even when checkData
                // fails. The screen closes only if validation and addDraft both succeed.
                bean.systemType = 0;
                if (checkData() &&
                        DataManager.getInstance(mActivity).addDraft(bean)) {
                    AlertUtil.showLong(mActivity, "保存成功!");
                    finish();
                }
                break;
            case R.id.tvRelease:
                // The forbid flag is checked before validation, so a forbidden user sees only this
                // alert.
                if (SystemConst.isForbid) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_content_user_forbid_tip));
                    return;
                }
                // checkData runs first, so while a publish is in flight, tapping again still
                // revalidates and refreshes bean but does not open another dialog.
                if (checkData() && !isPublishing) {
                    LDialog.openMessageDialog(resources.getString(R.string.write_word_pass_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.cancleView:
                                    LDialog.closeLDialog();
                                    break;
                                case R.id.okView:
                                    LDialog.closeLDialog();
                                    // The flag is raised before the asynchronous save starts, so
                                    // repeated taps cannot queue duplicate uploads.
                                    isPublishing = true;
                                    bean.systemType = 1;
                                    bean.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String objectId, BmobException e) {
                                            // The flag is cleared on both outcomes, so the user
                                            // can retry after a failure.
                                            isPublishing = false;
                                            if (e == null) {
                                                // On success a publish-task flag is recorded in
                                                // preferences before the screen closes.
                                                spUtils.putBoolean(UserSystemUtils.TASK_TAG_PUBLISH, true);
                                                AlertUtil.showLong(mActivity, "上传成功，谢谢你的分享我们一定越做越好!");
                                                finish();
                                            } else {
                                                AlertUtil.showLong(mActivity, "上传失败，请稍后再试!");
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    }, mActivity);
                }
                break;
        }
    }

}
