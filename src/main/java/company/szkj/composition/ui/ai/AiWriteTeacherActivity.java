/*
 * Runs the AI writing-teacher chat screen: it checks a typed question, stores it, streams the
 * model's answer into the chat list, and gates each send on VIP status or a free-use chance.
 * onClick decides whether a send is allowed, sendAskQuestion validates the text and starts the
 * request, and the listener callbacks append the growing answer. Questions and answers go through
 * DataManager as AiQuestion records, and the fragment reloads its list after every change. The
 * shared fields thisChatID and thisChatResult hold the exchange in progress, so only one answer is
 * built at a time while the send button stays disabled.
 */
package company.szkj.composition.ui.ai;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.TimeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import java.util.List;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.NameData;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.ui.comment.CommentDialog;
import company.szkj.composition.ui.vip.PayToVipActivity;

/**
 * AI问答会话
 */
public class AiWriteTeacherActivity extends ABaseActivity {
    public static final String TAG = "AiWriteTeacherActivity";
    /**
     * Shows the stored conversation; each add below calls its loadData so the list catches up with
     * DataManager.
     */
    private AiQuestionFragment aiQuestionFragment;
    @ViewInject(R.id.etMessageContent)
    private EditText etMessageContent;
    @ViewInject(R.id.tvSendMessage)
    private TextView tvSendMessage;
    /**
     * State of the exchange in progress, read by the callbacks in sendAskQuestion; both are reset
     * on each accepted send.
     */
    String thisChatResult = "", thisChatID = "";

    @Override
    public void addViewIntoContent() {
        addView(R.layout.ai_activity_write_teacher);
        initHeaderView();
        enableBack();
        // Resizes the window when the keyboard opens, so the input row stays visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Safe to repeat on every screen open, because initSDK returns early once an earlier init
        // has succeeded.
        XunFeiLLM.Ins().initSDK(mActivity.getApplicationContext());

        setTitle(resources.getString(R.string.ai_question_title));
        setRightTitle(resources.getString(R.string.composition_ai_use_introduce));
        aiQuestionFragment = AiQuestionFragment.newInstance(0);
        getSupportFragmentManager().beginTransaction().replace(R.id.flAiMessageContent, aiQuestionFragment).commit();
        // Runs after the fragment is attached so the seeded first exchange can be loaded into it.
        initFirstChatAiAnswer();
    }

    /**
     * Checks run in order: empty, shorter than 2 characters, sensitive words, link-like text, over
     * 120 characters for non-VIP users, then over 1000 characters for anyone. The first failing
     * check shows a tip and stops the send. For example, a 500-character question passes for a VIP
     * but stops at the 120 check for other users.
     */
    private void sendAskQuestion() {
        String thisQuestion = etMessageContent.getText().toString();
        if (TextUtils.isEmpty(thisQuestion)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_empty_tip));
            return;
        }
        if (thisQuestion.length() < 2) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_less_tip));
            return;
        }
        if (CommentDialog.isHasSensitiveWord(thisQuestion)) {
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_ai_content_forbid_tip));
            return;
        }
        if (thisQuestion.contains("http:") || thisQuestion.contains("www.") || thisQuestion.contains(".com") || thisQuestion.contains(".html")) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_contain_http_tip));
            return;
        }
        if (thisQuestion.length() > 120 && !userSystemUtils.checkIsVip()) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_max_tip));
            return;
        }
        if (thisQuestion.length() > 1000) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_max_tip_vip));
            return;
        }
        // The id is the current time followed by a 5-digit random number; the question and its
        // answer both use it, marked "I" and "O".
        thisChatID = TimeUtils.getCurTimeAllInt() + NameData.getInstance().getRandomNumber(5);
        addAskQuestion(thisQuestion, thisChatID);
        thisChatResult = "";
        // Stays disabled until the last chunk or a failure arrives, so a second question can't
        // overwrite thisChatID and thisChatResult mid-stream.
        tvSendMessage.setEnabled(false);
        // Passing false selects the lighter model configuration in XunFeiLLM.
        XunFeiLLM.Ins().askQuestion(false,thisQuestion, new XunFeiLLM.OnAiDataReturnListener<String>() {
            @Override
            public void loadSuccess(String task, boolean isComplete) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Chunks arrive in pieces, so the text is accumulated and the full answer
                        // so far is stored again under the same id after each chunk.
                        thisChatResult += task;
                        etMessageContent.setText("");
                        addAiAnswer(thisChatResult, thisChatID);
                        // Only the final chunk has isComplete set, so earlier chunks leave the
                        // button disabled.
                        if (isComplete) {
                            tvSendMessage.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void loadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etMessageContent.setText("");
                        // A failure is stored in the answer slot under the same id, so it appears
                        // where the answer would have been.
                        addAiAnswer(resources.getString(R.string.composition_ai_llm_error_tip), thisChatID);
                        tvSendMessage.setEnabled(true);
                    }
                });
            }
        });
    }

    private void addAskQuestion(String question, String Id) {
        AiQuestion aiQuestion = new AiQuestion();
        aiQuestion.Id = "I" + Id;
        aiQuestion.userType = 0;
        aiQuestion.question = question;
        DataManager.getInstance(mActivity).addAiQuestion(aiQuestion);
        aiQuestionFragment.loadData();
    }

    /**
     * Every streamed answer ends with a newline and AI_MUST_TAG, which labels the text as
     * AI-generated.
     */
    private void addAiAnswer(String answer, String Id) {
        AiQuestion aiQuestion = new AiQuestion();
        aiQuestion.Id = "O" + Id;
        aiQuestion.userType = 1;
        aiQuestion.answer = answer + "\n" + XunFeiLLM.AI_MUST_TAG;
        DataManager.getInstance(mActivity).addAiQuestion(aiQuestion);
        aiQuestionFragment.loadData();
    }

    /**
     * Seeds a sample question and answer only when nothing is stored yet, so a returning user's
     * history is left unchanged.
     */
    private void initFirstChatAiAnswer() {
        List<AiQuestion> aiQuestionList = DataManager.getInstance(mActivity).getAiQuestionList();
        if (aiQuestionList.size() < 1) {
            String Id = TimeUtils.getCurTimeAllInt() + NameData.getInstance().getRandomNumber(5);
            AiQuestion aiQuestion0 = new AiQuestion();
            aiQuestion0.Id = "I" + Id;
            aiQuestion0.userType = 0;

            aiQuestion0.question = "你好老师，能帮我写一篇100字去北京的日记吗？";
            DataManager.getInstance(mActivity).addAiQuestion(aiQuestion0);

            AiQuestion aiQuestion1 = new AiQuestion();
            aiQuestion1.Id = "O" + Id;
            aiQuestion1.userType = 1;
            aiQuestion1.answer = "当然可以，以下是一篇关于去北京旅游的日记：\n" +
                    "\n" +
                    "今天早上，我和家人一起坐上了前往北京的高铁。一路上，我兴奋地望着窗外飞驰而过的景色，期待着即将到来的北京之旅。\n" +
                    "\n" +
                    "到达北京后，我们先去了天安门广场。广场上人山人海，热闹非凡。我看到了毛主席纪念堂、人民英雄纪念碑等标志性建筑，感受到了这座城市的庄严和历史厚重。\n" +
                    "\n" +
                    "接着，我们去了故宫博物院。在这里，我看到了许多珍贵的文物和艺术品，了解了中国古代文化的魅力和辉煌。尤其是那些精美绝伦的玉器和瓷器，让我大开眼界。\n" +
                    "\n" +
                    "最后，我们去了长城。站在长城上俯瞰群山，我感到自己非常渺小，但同时也被这座伟大的工程所震撼。我想起了那句名言：“不到长城非好汉”，我也想成为一名真正的好汉！\n" +
                    "\n" +
                    "今天的行程虽然很累，但是收获很大。我相信这次旅行会成为我一生中难忘的经历。";

            // The sample answer is stored directly rather than through addAiAnswer, so it carries
            // no AI_MUST_TAG.
            DataManager.getInstance(mActivity).addAiQuestion(aiQuestion1);
            aiQuestionFragment.loadData();
        }
    }

    @OnClick({R.id.tvRight, R.id.tvSendMessage})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.ai_use_tip));
                break;
            case R.id.tvSendMessage:
                if (TextUtils.isEmpty(etMessageContent.getText().toString())) {
                    AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_empty_tip));
                    return;
                }
                // VIP users send without using up a free chance; everyone else needs spentAiChance
                // to return true.
                if (userSystemUtils.checkIsVip()) {
                    sendAskQuestion();
                } else {
                    if (userSystemUtils.spentAiChance()) {
                        AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_free_chance_spent_tip));
                        sendAskQuestion();
                    } else {
                        // With no free chance left, a dialog offers VIP; its text depends on
                        // checkIsOpenVipOld, and only the OK button leads to the payment screen.
                        LDialog.openMessageDialog(false, null, null, resources.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip : R.string.vip_ai_get_tip), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.okView:
                                        LDialog.closeLDialog();
                                        goActivity(PayToVipActivity.class);
                                        break;
                                }
                            }
                        }, mActivity);
                    }
                }
                break;
        }
    }
}
