/*
 * Android screen where the user enters text, picks one of four modes (write, expand, condense,
 * review) and an optional target word count, then sends a Chinese prompt to XunFeiLLM and shows
 * the streamed answer. A tap on the start button checks VIP status or spends a free chance, then
 * sendAskQuestion checks the input and builds the prompt from aiWriteType and wordsLength. Answer
 * chunks build up in thisChatResult on the UI thread, and the start button stays disabled until
 * the final chunk or a failure arrives. The clear, paste, copy, word-count and help actions all
 * pass through the single annotated onClick handler.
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
import com.yljt.platform.utils.LogUtil;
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

import java.util.ArrayList;

public class AiWriteCommonActivity extends ABaseActivity {

    public static final String TAG = "AiWriteCommonActivity";

    @ViewInject(R.id.tvAiWriteStart)
    private TextView tvAiWriteStart;

    @ViewInject(R.id.tvInputLimitTip)
    private TextView tvInputLimitTip;

    @ViewInject(R.id.etAiInputContent)
    private EditText etAiInputContent;

    @ViewInject(R.id.tvAiOutputContent)
    private TextView tvAiOutputContent;

    @ViewInject(R.id.tvAiWriteWordsSelect)
    private TextView tvAiWriteWordsSelect;

    @ViewInject(R.id.tvAiWriteType0)
    private TextView tvAiWriteType0;
    @ViewInject(R.id.tvAiWriteType1)
    private TextView tvAiWriteType1;
    @ViewInject(R.id.tvAiWriteType2)
    private TextView tvAiWriteType2;
    @ViewInject(R.id.tvAiWriteType3)
    private TextView tvAiWriteType3;

    /**
     * Holds the four mode buttons in index order, and each button's index is the value stored in
     * aiWriteType: 0 write, 1 expand, 2 condense, 3 review, as the prompts in sendAskQuestion
     * show.
     */
    private ArrayList<TextView> tvAiWriteTypes = new ArrayList<>();
    /**
     * Selected mode index, 0 to 3, changed only by the button listeners set in initTopTypeView.
     */
    private int aiWriteType = 0;

    private final int wordsDefault = 0;
    /**
     * Target word count for the prompt, where 0 means no limit; only values above 1 change the
     * prompt in sendAskQuestion.
     */
    private int wordsLength = wordsDefault;

    /**
     * thisChatResult builds up the streamed chunks of the current request and is what the copy
     * action copies; thisChatID is made fresh for each request.
     */
    String thisChatResult = "", thisChatID = "";

    @Override
    public void addViewIntoContent() {
        addView(R.layout.ai_write_common_page);
        initHeaderView();
        enableBack();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The SDK is set up here, before any request can start from the start button.
        XunFeiLLM.Ins().initSDK(mActivity.getApplicationContext());

        setTitle(resources.getString(R.string.ai_write_title));
        setRightTitle(resources.getString(R.string.composition_ai_use_introduce));

        // Must run once before switchTypeView, because it fills the list that switchTypeView loops
        // over; a second call would add the four buttons again.
        initTopTypeView();
        refreshCreateWordsLimit();
        // The limit shown matches the checks in sendAskQuestion: 1000 characters for VIP, 120
        // otherwise.
        if (userSystemUtils.checkIsVip() == true)
            tvInputLimitTip.setText("0/1000");
        else tvInputLimitTip.setText("0/120");
        etAiInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int contentLength = 0;
                if (s != null) contentLength = s.toString().length();
                // VIP status is read again on every edit; the counter only displays, so a non-VIP
                // with 130 characters sees "130/120" and sendAskQuestion does the rejecting.
                tvInputLimitTip.setText(contentLength + "/" + (userSystemUtils.checkIsVip() == true ? 1000 : 120));
            }
        });
    }

    public void refreshCreateWordsLimit() {
        // Any value below 1, including the default 0, shows the no-limit label.
        if (wordsLength < 1)
            tvAiWriteWordsSelect.setText("默认不限字数");
        else tvAiWriteWordsSelect.setText(wordsLength + "个字");
    }

    public void initTopTypeView() {
        tvAiWriteTypes.add(tvAiWriteType0);
        tvAiWriteTypes.add(tvAiWriteType1);
        tvAiWriteTypes.add(tvAiWriteType2);
        tvAiWriteTypes.add(tvAiWriteType3);

        for (int i = 0; i < tvAiWriteTypes.size(); i++) {
            if (aiWriteType == i) {
                tvAiWriteTypes.get(i).setBackground(resources.getDrawable(R.drawable.btn_half_blue_bg_selector));
                tvAiWriteTypes.get(i).setTextColor(resources.getColor(R.color.white));
            } else {
                tvAiWriteTypes.get(i).setBackground(null);
                tvAiWriteTypes.get(i).setTextColor(resources.getColor(R.color.black_font));
            }
            // A separate local per pass is needed so each anonymous listener captures its own
            // index.
            int thisIndex = i;
            tvAiWriteTypes.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aiWriteType = thisIndex;
                    switchTypeView();
                }
            });
        }
    }

    public void switchTypeView() {
        for (int i = 0; i < tvAiWriteTypes.size(); i++) {
            if (aiWriteType == i) {
                tvAiWriteTypes.get(i).setBackground(resources.getDrawable(R.drawable.btn_half_blue_bg_selector));
                tvAiWriteTypes.get(i).setTextColor(resources.getColor(R.color.white));
            } else {
                tvAiWriteTypes.get(i).setBackground(null);
                tvAiWriteTypes.get(i).setTextColor(resources.getColor(R.color.black_font));
            }
            // The start button label depends only on aiWriteType, so it is the same whichever pass
            // of the loop sets it.
            if (aiWriteType == 3) {
                tvAiWriteStart.setText("评价解析文章");
            } else if (aiWriteType == 2) {
                tvAiWriteStart.setText("立即精简内容");
            } else if (aiWriteType == 1) {
                tvAiWriteStart.setText("立即扩写内容");
            } else {
                tvAiWriteStart.setText("立即写作");
            }
        }
    }

    private void sendAskQuestion() {
        String s = etAiInputContent.getText().toString();
        if (TextUtils.isEmpty(s)) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.input_write_hint));
            return;
        }
        // Runs after the empty check, so this rejects one-character input.
        if (s.length() < 2) {
            //内容达到多少字才能进行内容创作
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_less_tip));
            return;
        }
        if (CommentDialog.isHasSensitiveWord(s) == true) {
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_ai_content_forbid_tip));
            return;
        }

        // Input containing any of these four substrings is refused before it reaches the model.
        if (s.contains("http:") || s.contains("www.") || s.contains(".com") || s.contains(".html")) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_content_contain_http_tip));
            return;
        }

        // Non-VIP users are stopped above 120 characters; the next check applies to everyone,
        // which makes 1000 the VIP limit.
        if (s.length() > 120 && userSystemUtils.checkIsVip() == false) {
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_ai_content_max_tip));
            return;
        }
        if (s.length() > 1000) {
            AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_max_tip_vip));
            return;
        }

        // The result is reset so chunks from the previous answer are not carried into this one.
        thisChatID = TimeUtils.getCurTimeAllInt() + NameData.getInstance().getRandomNumber(5);
        thisChatResult = "";

        // Blocks a second request while one is streaming; each callback below enables it again.
        tvAiWriteStart.setEnabled(false);

        // The mode 0 prompt also serves as the fallback if aiWriteType held any other value.
        String destString = "你好,请帮我写一篇" + s + "的文章";
        if (aiWriteType == 0) {
            destString = "你好,请帮我写一篇" + s + "的文章";
        } else if (aiWriteType == 1) {
            destString = "你好,请帮我扩写一篇文章，内容为：" + s;
        } else if (aiWriteType == 2) {
            destString = "你好,请对下面整个文章内容进行精简提炼，内容如下：" + s;
        } else if (aiWriteType == 3) {
            destString = "请对下面的文章做一个评价，内容如下：" + s;
        }

        // The length request is added only above 1, so wordsLength 500 in mode 3 asks for a
        // 500-character review, while 0 keeps the plain prompt.
        if (wordsLength > 1) {
            if (aiWriteType == 0) {
                destString = "你好,请帮我写一篇" + s + "的文章,字数要求为" + wordsLength + "个字。";
            } else if (aiWriteType == 1) {
                destString = "你好,请帮我扩写一篇文章，内容为：" + s + "。字数要求为" + wordsLength + "个字。";
            } else if (aiWriteType == 2) {
                destString = "你好,请对整个文章内容进行精简提炼，内容如下：" + s +"。字数要求为" + wordsLength + "个字。";
            } else if (aiWriteType == 3) {
                destString = "请对下面的文章做一个" + wordsLength + "个字的评价，内容如下：" + s;
            }
        }

        XunFeiLLM.Ins().askQuestion(false, destString, new XunFeiLLM.OnAiDataReturnListener<String>() {
            @Override
            public void loadSuccess(String result, boolean isCompleted) {
                // Views must be updated on the main thread, so each callback posts its work with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each chunk is appended and the whole text so far is redrawn; chunks "你好"
                        // then "世界" show "你好世界".
                        thisChatResult += result;
                        tvAiOutputContent.setText("");
                        addAiAnswer(thisChatResult, thisChatID);
                        // Only the final chunk enables the button again.
                        if (isCompleted) {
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
                        // The error text goes only to the view; thisChatResult keeps any partial
                        // answer, so copy still copies it.
                        tvAiOutputContent.setText("");
                        addAiAnswer(resources.getString(R.string.composition_ai_llm_error_tip), thisChatID);

                        tvAiWriteStart.setEnabled(true);
                    }
                });
            }
        });
    }

    private void addAiAnswer(String answer, String id) {
        // Every displayed answer, error text included, ends with XunFeiLLM.AI_MUST_TAG on a new
        // line.
        tvAiOutputContent.setText(answer + "\n" + XunFeiLLM.AI_MUST_TAG);
    }


    @OnClick({R.id.tvRight, R.id.rlAiWriteLanguage, R.id.rlAiResultCopy, R.id.rlAiResultInputPaste, R.id.rlAiResultClear, R.id.tvAiWriteStart})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAiWriteStart:
                //立即写作
                if (TextUtils.isEmpty(etAiInputContent.getText().toString())) {
                    AlertUtil.showLong(mActivity, resources.getString(R.string.input_write_hint));
                    return;
                }

                // VIP users go straight to sendAskQuestion; for others spentAiChance is called
                // first, before sendAskQuestion's own input checks run.
                if (userSystemUtils.checkIsVip()) {
                    //如果是vip
                    sendAskQuestion();
                } else {
                    //非vip判断免费次数
                    if (userSystemUtils.spentAiChance() == true) {
                        AlertUtil.showLong(mActivity, resources.getString(R.string.composition_ai_content_free_chance_spent_tip));
                        sendAskQuestion();
                    } else {
                        // The dialog text depends on whether the user held VIP before, and OK
                        // closes it and opens PayToVipActivity.
                        LDialog.openMessageDialog(false, null, null, resources.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip : R.string.vip_ai_get_tip), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.okView) {
                                    LDialog.closeLDialog();
                                    goActivity(PayToVipActivity.class);
                                }
                            }
                        }, mActivity);
                    }
                }
                break;
            case R.id.rlAiResultClear:
                // Clear resets the word count, input, output and stored result, but keeps the
                // selected mode.
                wordsLength = wordsDefault;
                refreshCreateWordsLimit();
                etAiInputContent.setText("");
                thisChatResult = "";
                tvAiOutputContent.setText("");
                break;
            case R.id.rlAiResultInputPaste:
                // String concatenation turns a null clipboard result into the text "null".
                etAiInputContent.setText("" + pageJumpUtils.getClipboardText());
                break;
            case R.id.rlAiResultCopy:
                // Copies the raw answer without the tag that addAiAnswer adds to the view.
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
                    public void setType(String typeName, String typeId) {
                        try {
                            // typeId comes from R.array.type_array_words_id; a non-numeric id
                            // leaves wordsLength as it was, and the label is refreshed either way.
                            wordsLength = Integer.parseInt(typeId);
                        } catch (Exception e) {
                            LogUtil.e("TXT", e.toString());
                        }
                        refreshCreateWordsLimit();
                    }
                });
                // The id and name arrays are passed together, so each shown name maps to the word
                // count at the same position.
                selectTypeDialog.showDialog(mActivity, resources.getString(R.string.ai_words_select_language), R.array.type_array_words_id, R.array.type_array_words_name);
                break;
            case R.id.tvRight:
                //ai创建使用须知
                AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.ai_use_write_tip));
                break;
        }
    }
}
