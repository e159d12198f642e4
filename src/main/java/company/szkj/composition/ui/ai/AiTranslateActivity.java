/*
 * Translates user-typed text into a chosen language through XunFeiLLM and streams the reply into
 * an output view. Input is validated in sendAskQuestion: it must not be empty, contain a sensitive
 * word or a link-like substring, or exceed a length limit of 120 characters for non-VIP users and
 * 1000 for all. Stream chunks build up in thisChatResult, and the copy action reads that field.
 * The start button stays disabled while a request runs, and non-VIP users must first pass
 * spentAiChance() or are offered the VIP page.
 */
package company.szkj.composition.ui.ai;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.TimeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.NameData;
import company.szkj.composition.dialog.SelectTypeDialog;
import company.szkj.composition.ui.comment.CommentDialog;
import company.szkj.composition.ui.vip.PayToVipActivity;

public class AiTranslateActivity extends ABaseActivity {

    public static final String TAG = "AiTranslateActivity";

    @ViewInject(R.id.etAiInputContent)
    private EditText etAiInputContent;
    @ViewInject(R.id.tvAiOutputContent)
    private TextView tvAiOutputContent;
    @ViewInject(R.id.tvAiWriteLanguage)
    private TextView tvAiWriteLanguage;
    @ViewInject(R.id.tvAiWriteStart)
    private TextView tvAiWriteStart;
    @ViewInject(R.id.tvInputLimitTip)
    private TextView tvInputLimitTip;

    /**
     * Default target language, which the clear action also restores.
     */
    private final String translateLanguageDefault = "英文";
    private String translateLanguage = translateLanguageDefault;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.ai_translate_page);
        initHeaderView();
        enableBack();
        // Resize mode makes the layout shrink above the soft keyboard instead of the keyboard
        // covering the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The SDK is initialised here, before any askQuestion call, using the application context
        // rather than the activity.
        XunFeiLLM.Ins().initSDK(mActivity.getApplicationContext());

        setTitle(resources.getString(R.string.ai_translate_title));
        setRightTitle(resources.getString(R.string.composition_ai_use_introduce));

        tvAiWriteLanguage.setText("" + translateLanguage);
        // The counter's limit matches the checks in sendAskQuestion: 1000 for VIP, 120 otherwise.
        if (userSystemUtils.checkIsVip()) {
            tvInputLimitTip.setText("0/1000");
        } else {
            tvInputLimitTip.setText("0/120");
        }
        etAiInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length;
                if (s != null) {
                    length = s.toString().length();
                } else {
                    length = 0;
                }
                // VIP status is checked again on each edit, so the limit shown changes as soon as
                // the status does; 150 typed characters show as "150/120" for a non-VIP user.
                tvInputLimitTip.setText(length + "/" + (userSystemUtils.checkIsVip() ? 1000 : 120));
            }
        });
    }

    private void sendAskQuestion() {
        String content = etAiInputContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.input_translate_hint));
            return;
        }
        if (CommentDialog.isHasSensitiveWord(content)) {
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_ai_content_forbid_tip));
            return;
        }
        if (content.contains("http:") || content.contains("www.") || content.contains(".com") || content.contains(".html")) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_contain_http_tip));
            return;
        }
        // Example: 150 characters are refused for a non-VIP user but pass for VIP; 1200 characters
        // are refused by the next check for everyone.
        if (content.length() > 120 && !userSystemUtils.checkIsVip()) {
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_ai_content_max_tip));
            return;
        }
        if (content.length() > 1000) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_max_tip_vip));
            return;
        }
        // Builds a per-request id from the current time plus getRandomNumber(5) and resets the
        // output that this request will accumulate.
        thisChatID = TimeUtils.getCurTimeAllInt() + NameData.getInstance().getRandomNumber(5);
        thisChatResult = "";
        // Disabled until the stream reports isFinish or fails, so a second request cannot
        // interleave chunks into thisChatResult.
        tvAiWriteStart.setEnabled(false);
        // The language name chosen in the selector is inserted into the prompt exactly as shown to
        // the user.
        String prompt = "你是一个优秀的翻译专家。需要你将下面的内容翻译成" + translateLanguage + "：" + content;
        XunFeiLLM.Ins().askQuestion(true, prompt, new XunFeiLLM.OnAiDataReturnListener<String>() {
            @Override
            public void loadSuccess(String result, boolean isFinish) {
                // Views are updated only inside runOnUiThread, since the listener callbacks may
                // arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Chunks are appended and the whole text is redrawn each time: chunks
                        // "Bon" and "jour" show "Bon" and then "Bonjour".
                        thisChatResult += result;
                        tvAiOutputContent.setText("");
                        addAiAnswer(thisChatResult,thisChatID);
                        if (isFinish) {
                            tvAiWriteStart.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void loadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAiOutputContent.setText("");
                        // Only the screen shows the error tip; thisChatResult keeps any partial
                        // text received, so copy copies that partial text, or reports empty if
                        // nothing arrived.
                        addAiAnswer(resources.getString(R.string.composition_ai_llm_error_tip), thisChatID);
                        tvAiWriteStart.setEnabled(true);
                    }
                });
            }
        });
    }

    String thisChatResult = "";
    String thisChatID = "";

    /**
     * The visible output always ends with XunFeiLLM.AI_MUST_TAG on its own line, while copy uses
     * thisChatResult, which leaves the tag out; answerId is not read here.
     */
    private void addAiAnswer(String answer, String answerId) {
        tvAiOutputContent.setText(answer + "\n" + XunFeiLLM.AI_MUST_TAG);
    }

    /**
     * One handler serves all six views and picks the action by view id.
     */
    @OnClick({R.id.rlAiWriteLanguage, R.id.tvRight,
            R.id.rlAiResultClear, R.id.rlAiResultInputPaste, R.id.rlAiResultCopy, R.id.tvAiWriteStart})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAiResultClear:
                // Clear also resets the language and thisChatResult, so a later copy reports empty
                // instead of copying old output.
                translateLanguage = translateLanguageDefault;
                tvAiWriteLanguage.setText("" + translateLanguage);
                etAiInputContent.setText("");
                thisChatResult = "";
                tvAiOutputContent.setText("");
                break;
            case R.id.rlAiResultInputPaste:
                // Paste replaces the whole input instead of inserting at the cursor.
                etAiInputContent.setText("" + pageJumpUtils.getClipboardText());
                break;
            case R.id.rlAiResultCopy:
                if (TextUtils.isEmpty(thisChatResult)) {
                    AlertUtil.showLong(mActivity, resources.getString(R.string.copy_translate_empty_hint));
                    return;
                }
                pageJumpUtils.copyToPaste(thisChatResult);
                break;
            case R.id.rlAiWriteLanguage:
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog();
                selectTypeDialog.setOnSelectedType(new SelectTypeDialog.OnSelectedType() {
                    @Override
                    public void setType(String type,String typeId) {
                        // Only the display name is kept; typeId is ignored.
                        translateLanguage = type;
                        tvAiWriteLanguage.setText("" + translateLanguage);
                    }
                });
                selectTypeDialog.showDialog(mActivity, resources.getString(R.string.ai_translate_select_language),
                        R.array.type_array_translate_id, R.array.type_array_translate_name);

                break;
            case R.id.tvAiWriteStart:
                // This empty check runs before the VIP check, so empty input neither reaches
                // spentAiChance() nor opens the VIP dialog.
                if (TextUtils.isEmpty(etAiInputContent.getText().toString())) {
                    AlertUtil.showLong(mActivity, resources.getString(R.string.input_translate_hint));
                } else {
                    if (userSystemUtils.checkIsVip()) {
                        sendAskQuestion();
                    } else {
                        // spentAiChance() is called before sendAskQuestion runs its own checks, so
                        // input rejected there has already gone through spentAiChance().
                        if (userSystemUtils.spentAiChance()) {
                            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_free_chance_spent_tip));
                            sendAskQuestion();
                        } else {
                            // The message depends on checkIsOpenVipOld(); only the okView button
                            // is handled, closing the dialog and opening PayToVipActivity.
                            LDialog.openMessageDialog(false, null, null,
                                    resources.getString(userSystemUtils.checkIsOpenVipOld() ?
                                            R.string.vip_service_open_again_tip : R.string.vip_ai_get_tip),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int i = view.getId();
                                            if (i == R.id.okView) {
                                                LDialog.closeLDialog();
                                                goActivity(PayToVipActivity.class);
                                            }
                                        }
                                    }, mActivity);
                        }
                    }
                }
                break;
            case R.id.tvRight:
                // The right title button only shows usage instructions in a dialog.
                AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.ai_use_translate_tip));
                break;
        }
    }
}
