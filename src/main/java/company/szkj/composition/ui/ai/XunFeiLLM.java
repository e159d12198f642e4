/*
 * Wraps the speech-platform SparkChain SDK as a single shared client that streams model answers to
 * one listener at a time. initSDK must succeed before askQuestion does anything; otherwise the
 * listener just gets loadFailed. Each question builds a fresh LLM, registers the shared
 * llmCallbacks on it and starts an asynchronous run tagged with a numbered context string. Those
 * callbacks send chunks and errors to the current listener only when the tag matches the latest
 * question.
 */
package company.szkj.composition.ui.ai;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMConfig;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMResult;
import com.iflytek.sparkchain.core.Memory;
import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.SparkChainConfig;
import com.yljt.platform.utils.LogUtil;

public class XunFeiLLM {
    public static final String TAG = "XunFeiLLM_";
    public static final String AI_MUST_TAG = "（AI生成）";
    /**
     * Held in a volatile field so the double-checked locking in Ins publishes a fully built
     * instance to all threads.
     */
    private static volatile XunFeiLLM instance;
    private boolean sessionFinished = true;

    public static XunFeiLLM Ins() {
        if (instance == null) {
            synchronized (XunFeiLLM.class) {
                if (instance == null) {
                    instance = new XunFeiLLM();
                }
            }
        }
        return instance;
    }

    public static final String SPARK_APP_ID = "YOUR_SPARK_APP_ID";
    public static final String SPARK_API_KEY = "YOUR_SPARK_API_KEY";
    public static final String SPARK_API_SECRET = "YOUR_SPARK_API_SECRET";
    //是否已经初始化SDK成功
    private boolean initSDKFinished = false;


    /**
     * initSDKFinished becomes true only when init returns 0, so a failed init is tried again on
     * the next call; a null context returns without trying.
     */
    public void initSDK(Context context) {
        if (context == null) {
            LogUtil.d(TAG, "SDK初始化：context == null");
            return;
        }
        if (initSDKFinished) {
            LogUtil.d(TAG, "SDK初始化已完成");
            return;
        }
        SparkChainConfig sparkChainConfig = SparkChainConfig.builder();
        sparkChainConfig.appID(SPARK_APP_ID)
                .apiKey(SPARK_API_KEY)
                .apiSecret(SPARK_API_SECRET)
                .logLevel(0);
        int ret = SparkChain.getInst().init(context, sparkChainConfig);
        initSDKFinished = (ret == 0);
        if (initSDKFinished) {
            LogUtil.d(TAG, "SDK初始化成功：" + ret);
        } else {
            LogUtil.d(TAG, "SDK初始化失败：其他错误:" + ret);
        }
    }

    private LLM llm;

    /**
     * Each question gets a new LLM with the shared callbacks and a five-turn memory window; this
     * variant and setLLMConfigLite differ only in the domain and endpoint.
     */
    private void setLLMConfigMax35() {
        LogUtil.d(TAG, "setLLMConfig");
        LLMConfig llmConfig = LLMConfig.builder();
        llmConfig.domain("generalv3.5");
        llmConfig.url("wss://spark-api.xf-yun.com/v3.5/chat");
        // 进行历史窗口设置
        Memory memory = Memory.windowMemory(5);
        llm = new LLM(llmConfig, memory);
        llm.registerLLMCallbacks(llmCallbacks);
    }

    private void setLLMConfigLite() {
        LogUtil.d(TAG, "setLLMConfig");
        LLMConfig llmConfig = LLMConfig.builder();
        llmConfig.domain("general");
        llmConfig.url("wss://spark-api.xf-yun.com/v1.1/chat");
        // 进行历史窗口设置
        Memory memory = Memory.windowMemory(5);
        llm = new LLM(llmConfig, memory);
        llm.registerLLMCallbacks(llmCallbacks);
    }

    // 回调方法
    LLMCallbacks llmCallbacks = new LLMCallbacks() {
        // Called for each streamed chunk; status 2 marks the last one, which is passed on as
        // isComplete.
        @Override
        public void onLLMResult(LLMResult result, Object usrContext) {
            LogUtil.d(TAG, "onLLMResult\n");
            // Chunks of an earlier question, still streaming, are dropped.
            if (!("myContext" + questionCount).equals(usrContext))
                return;
            String content = result.getContent();  // 获取大模型返回内容
            LogUtil.e(TAG, "onLLMResult:" + content);
            int status = result.getStatus();  // 2:最后一个数据
            // A null or empty chunk becomes "" but is still delivered, so a final chunk with no
            // text still completes the answer.
            if (TextUtils.isEmpty(content))
                content = "";
            if (onAiDataReturnListener != null) {
                if (!TextUtils.isEmpty(content)) {
                    // Two fixed phrases in the model's text are swapped for other wording before
                    // the listener sees the chunk.
                    content = content.replace("科大讯飞", "值得信赖").replace("讯飞星火", "有思想高度");
                }
                onAiDataReturnListener.loadSuccess(content, (status == 2));
            }

            // usrContext is the "myContext" string, numbered per question, that askQuestion passes
            // to arun.
            if (usrContext != null) {
                LogUtil.d(TAG, "context:" + usrContext);
            }

            if (status == 2) {
                LogUtil.e(TAG, "completionTokens:" + result.getCompletionTokens() +
                        "promptTokens:" + result.getPromptTokens() +
                        "totalTokens:" + result.getTotalTokens());
                sessionFinished = true;
            }
        }

        @Override
        public void onLLMEvent(LLMEvent event, Object usrContext) {
            LogUtil.d(TAG, "onLLMEvent\n");
            LogUtil.w(TAG, "onLLMEvent: " + event.getEventID() + " " + event.getEventMsg());
        }

        @Override
        public void onLLMError(LLMError error, Object usrContext) {
            LogUtil.d(TAG, "onLLMError\n");
            // Errors for an earlier question are ignored, so they can't fail the answer now being
            // shown.
            if (!("myContext" + questionCount).equals(usrContext))
                return;
            LogUtil.e(TAG, "errCode:" + error.getErrCode() +
                    "errDesc:" + error.getErrMsg());
            if (onAiDataReturnListener != null) {
                onAiDataReturnListener.loadFailed();
            }
            if (usrContext != null) {
                LogUtil.d(TAG, "context:" + usrContext);
            }
            sessionFinished = true;
        }
    };


    private OnAiDataReturnListener<String> onAiDataReturnListener;
    // Numbers the questions, so results tell the question asked last from earlier ones.
    int questionCount;

    /**
     * isMax3_5 picks between the two model configurations. questionCount is incremented before
     * use, so the first question is tagged "myContext1" and the second "myContext2", and a late
     * chunk tagged "myContext1" is then dropped by the callbacks.
     */
    public void askQuestion(boolean isMax3_5, String thisQuestion, OnAiDataReturnListener<String> onAiDataReturnListener) {
        if (!initSDKFinished) {
            LogUtil.e(TAG, "SparkChain initSDK failed");
            if (onAiDataReturnListener != null)
                onAiDataReturnListener.loadFailed();
            return;
        }
        LogUtil.e(TAG, "SparkChain thisQuestion：" + thisQuestion);
        if (isMax3_5) {
            setLLMConfigMax35();
        } else {
            setLLMConfigLite();
        }
        // Only the most recent caller's listener receives results. An earlier caller stops getting
        // chunks once this is replaced, and its remaining chunks are dropped.
        this.onAiDataReturnListener = onAiDataReturnListener;
        // Returns immediately. Results arrive later through llmCallbacks, and a non-zero return is
        // reported as a failure.
        int ret = llm.arun(thisQuestion, "myContext" + (++questionCount));
        if (ret != 0) {
            LogUtil.e(TAG, "SparkChain failed:\n" + ret);
            if (onAiDataReturnListener != null)
                onAiDataReturnListener.loadFailed();
        }
    }

    /**
     * loadSuccess may be called many times for one question, each time with a new piece of text;
     * loadFailed is called at most once, either from askQuestion or from onLLMError.
     */
    public interface OnAiDataReturnListener<T> {
        void loadSuccess(T result, boolean isComplete);

        void loadFailed();
    }

}
