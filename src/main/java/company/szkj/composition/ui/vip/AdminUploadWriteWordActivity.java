/*
 * Lets the logged-in user fill in or edit a composition (title, author, type, introduction, body),
 * then either store it as a local draft or upload it through the bean's own save call.
 * addViewIntoContent loads an article passed in the intent or creates a new one. onClick routes
 * the taps, and checkData validates the text fields and copies them into the shared bean, so both
 * save paths run checkData before persisting. The chosen type id and the in-flight upload flag are
 * the state kept between taps.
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

public class AdminUploadWriteWordActivity extends ABaseActivity {

    @ViewInject(R.id.tvCompositionTitle)
    private TextView tvCompositionTitle;
    @ViewInject(R.id.tvCompositionAuthor)
    private TextView tvCompositionAuthor;
    @ViewInject(R.id.tvCompositionType)
    private TextView tvCompositionType;
    @ViewInject(R.id.tvCompositionIntroduce)
    private TextView tvCompositionIntroduce;
    @ViewInject(R.id.tvCompositionContent)
    private TextView tvCompositionContent;

    /**
     * Article being edited: created or received in addViewIntoContent, filled by checkData, then
     * handed to the draft store or uploaded.
     */
    private ZWOtherArticle bean;
    /**
     * A value of -1 means no type is chosen yet; checkData rejects it until the type dialog or an
     * incoming article sets a real id.
     */
    private int mTypeId = -1;
    /**
     * Guards against opening a second confirm dialog while an upload is still waiting for its
     * callback.
     */
    private boolean isPublishing = false;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_upload_composition_detail);
        initHeaderView();
        enableBack();
        // A new article gets the current millisecond time, as a string, in its ranomId field.
        bean = (ZWOtherArticle) getIntent().getSerializableExtra("writeword_entity");
        if (bean == null) {
            bean = new ZWOtherArticle();
            bean.ranomId = System.currentTimeMillis() + "";
        } else {
            tvCompositionTitle.setText(bean.name);
            tvCompositionAuthor.setText(bean.author);
            tvCompositionType.setText(bean.remark);
            mTypeId = bean.type;
            tvCompositionIntroduce.setText(bean.introduce);
            tvCompositionContent.setText(bean.content);
        }
        // Runs after both branches, so even an edited article shows, and later saves, the current
        // user's nickname as author; appending "" forces a string.
        tvCompositionAuthor.setText(ApplicationLL.instance.getLoginUser().nickName + "");
        setTitle(resources.getString(R.string.release_title));
        setRightTitle(resources.getString(R.string.integral_introduce));
    }

    @OnClick({R.id.tvCompositionType, R.id.tvRelease, R.id.tvReleaseSave, R.id.tvRight})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                pageJumpUtils.jumpToH5Web("http://www.app.example/AppHtml/kszwAppShgz.html", "作文规则");
                break;
            case R.id.tvCompositionType:
                SureCompositionTypeDialog dialog = new SureCompositionTypeDialog();
                dialog.setOnSelectedType(new SureCompositionTypeDialog.OnSelectedType() {
                    @Override
                    public void setType(String type, String typeId) {
                        // The dialog hands the id over as text, so it is parsed here; the visible
                        // label is kept apart and stored as remark by checkData.
                        mTypeId = Integer.parseInt(typeId);
                        tvCompositionType.setText(type);
                    }
                });
                dialog.showDialog(mActivity, resources.getString(R.string.composition_type_select));
                break;
            case R.id.tvReleaseSave:
                // The draft path sets systemType to 0 before validating; the activity closes only
                // when addDraft reports success, otherwise it stays open with the entered text.
                bean.systemType = 0;
                if (checkData()) {
                    if (DataManager.getInstance(mActivity).addDraft(bean)) {
                        AlertUtil.showLong(mActivity, "保存成功!");
                        finish();
                    }
                }
                break;
            case R.id.tvRelease:
                // The forbid flag blocks only uploading; saving a draft is still allowed.
                if (SystemConst.isForbid) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_content_user_forbid_tip));
                    return;
                }
                // Validation runs before the confirm dialog, so an invalid form never reaches it,
                // and the bean already holds the checked values when the user confirms.
                if (checkData() && !isPublishing) {
                    LDialog.openMessageDialog(resources.getString(R.string.see_pass), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.cancleView:
                                    LDialog.closeLDialog();
                                    break;
                                case R.id.okView:
                                    LDialog.closeLDialog();
                                    // The flag is set before the asynchronous save and cleared in
                                    // its callback whatever the outcome, so a failed upload can be
                                    // retried; a successful one leaves the activity open.
                                    isPublishing = true;
                                    bean.systemType = 2;
                                    bean.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String s, BmobException e) {
                                            isPublishing = false;
                                            if (e == null) {
                                                AlertUtil.showDialogAlert(mActivity, "上传成功，谢谢你的分享我们一定越做越好!");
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

    /**
     * Checks run in a fixed order and stop at the first failure, showing its tip; the bean is
     * written only when every check passes, so a rejected form leaves it unchanged.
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
        }
        if (TextUtils.isEmpty(author)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_author_empty_tip));
            return false;
        }
        if (mTypeId == -1) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_type_select));
            return false;
        }
        if (TextUtils.isEmpty(introduce)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_introduce_tip));
            return false;
        }

        // The introduction needs at least 9 characters: an 8-character one is refused, a
        // 9-character one passes.
        if (introduce.length() < 9) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_introduce_less_tip));
            return false;
        }
        if (introduce.contains("http:") || introduce.contains("www.") || introduce.contains(".com") || introduce.contains(".html")) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_contain_http_tip));
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_empty_tip));
            return false;
        }
        // Together with the upper bound below, the body must be 20 to 12000 characters inclusive,
        // counted as Java string length.
        if (content.length() < 20) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_less_tip));
            return false;
        }
        if (content.contains("http:") || content.contains("www.") || content.contains(".com") || content.contains(".html")) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_contain_http_tip));
            return false;
        }
        if (content.length() > 12000) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_max_tip));
            return false;
        }
        bean.name = title;
        bean.author = author;
        bean.remark = type;
        bean.type = mTypeId;
        bean.introduce = introduce;
        bean.content = content;
        // The owner id and VIP flag come from the user logged in when validation runs, not from
        // the incoming article.
        bean.userID = ApplicationLL.instance.getLoginUser().getObjectId();
        bean.isVipUserPublish = ApplicationLL.instance.getLoginUser().isVip();
        return true;
    }
}
