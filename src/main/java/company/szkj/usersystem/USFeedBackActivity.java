/*
 * A feedback form. The user types feedback text and contact details and submits them as a
 * FeedBackInfo record. On submit, the listener checks both field lengths, disables the button,
 * fills the record with the user's objectId (or an empty string), the text and a prefixed contact,
 * then saves it asynchronously. The save callback turns the button back on, and on success it
 * clears both fields.
 */
package company.szkj.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.StringOperationUtil;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.entity.FeedBackInfo;

/**
 * 描述：意见反馈界面.
 */
public class USFeedBackActivity extends ABaseActivity {

    /**
     * These fields are set with findViewById in addViewIntoContent; they are null before it runs.
     */
    private EditText feedback_input;
    private EditText feedback_contact;
    private Button feedback_submit;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_feed_back);

        initHeaderView();
        enableBack();
        setTitle(this.resources.getString(R.string.feedback_title));

        feedback_input = findViewById(R.id.feedback_input);
        feedback_contact = findViewById(R.id.feedback_contact);
        feedback_submit = findViewById(R.id.feedback_submit);
        // The listener is a field initializer, so it already exists when this line attaches it.
        feedback_submit.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feedback_submit:
                        String content = feedback_input.getText().toString();
                        String contact = feedback_contact.getText().toString();
                        // The content needs at least 6 characters because the check is length > 5.
                        // For example, a 5-character entry gets the too-short toast.
                        if(StringOperationUtil.IsNotEmpty(content) && content.length() > 5){
                            // The contact needs at least 8 characters. For example, a 7-digit
                            // number brings up the leave-your-contact dialog.
                            if(StringOperationUtil.IsNotEmpty(contact) && contact.length() > 7){
                                // The button stays disabled while the save is pending, which
                                // prevents duplicate submissions. The callback turns it back on
                                // for both success and failure.
                                feedback_submit.setEnabled(false);
                                FeedBackInfo feedBackInfo = new FeedBackInfo();
                                if(ApplicationLL.instance.getLoginUser() != null){
                                    feedBackInfo.imei = ApplicationLL.instance.getLoginUser().getObjectId();//用用户id区分用户
                                }else{
                                    // For a user who is not logged in, an empty string is stored
                                    // rather than leaving the field unset.
                                    feedBackInfo.imei = "";
                                }
                                feedBackInfo.content = content;
                                // The stored contact gets a "zw_" prefix. For example, "12345678"
                                // is saved as "zw_12345678".
                                feedBackInfo.contact = "zw_" + contact;
                                feedBackInfo.save(new SaveListener() {
                                    @Override
                                    public void done(Object o, BmobException e) {
                                        feedback_submit.setEnabled(true);
                                        if (e == null) {
                                            AlertUtil.showLong(mActivity, "" + resources.getString(R.string.feedback_tip));
                                            // The inputs are cleared only on success, so after a
                                            // failure the text stays and can be sent again.
                                            feedback_input.setText("");
                                            feedback_contact.setText("");
                                        } else {
                                            AlertUtil.showLong(mActivity, "" + resources.getString(R.string.failed_to_submit));
                                        }
                                    }
                                });
                            }else{
                                AlertUtil.showDialogAlert(mActivity, "请留下你的联系方式哦，方便客服及时处理和通知您(QQ，微信号都可以)!");
                            }
                        }else{
                            AlertUtil.showLong(mActivity, "意见内容字数太少!");
                        }
                    break;
            }
        }
    };

}
