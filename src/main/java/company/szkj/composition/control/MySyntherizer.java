/*
 * Wraps the SpeechSynthesizer instance: init configures it from an InitConfig and starts it, and
 * the play methods pass straight through, returning the engine's result codes. init must have run
 * before batchSpeak, pause, resume, stop or release, because they use mSpeechSynthesizer without a
 * check. Progress and the init result are logged and, when a handler was given, also posted to it
 * as messages.
 */
package company.szkj.composition.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合成引擎 SpeechSynthesizer 的封装。方法返回引擎的结果码，0表示成功。
 * init 的结果用 mainHandler 通知界面（INIT_SUCCESS 或 PRINT）。
 */
public class MySyntherizer implements MainHandlerConstant {

    private static final String TAG = "MySyntherizer";

    protected SpeechSynthesizer mSpeechSynthesizer;

    protected Context context;

    protected Handler mainHandler;

    /**
     * Protected, so instances come from subclasses such as NonBlockSyntherizer; mainHandler may be
     * null.
     */
    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
    }

    /**
     * 初始化引擎：设置回调、appId、appKey/secretKey 和合成参数，然后 initTts
     *
     * @return 是否初始化成功
     */
    protected boolean init(InitConfig config) {
        sendToUiThread("初始化开始");
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        setParams(config.getParams());
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        // A non-zero code goes out as a PRINT message with the code appended, and the caller gets
        // false; on success the handler gets INIT_SUCCESS instead.
        if (result != 0) {
            sendToUiThread("【error】initTts 初始化失败 + errorCode：" + result);
            return false;
        }
        sendToUiThread(INIT_SUCCESS, "合成引擎初始化成功");
        return true;
    }

    /**
     * 批量合成并播放，每一项是（文本，序列号）
     */
    public int batchSpeak(List<Pair<String, String>> texts) {
        List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
        // Each pair becomes one bag, in list order. For example, ("你好", "0") becomes text 你好 with
        // utterance id 0, and the listener callbacks then report that id.
        for (Pair<String, String> pair : texts) {
            SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
            speechSynthesizeBag.setText(pair.first);
            speechSynthesizeBag.setUtteranceId(pair.second);
            bags.add(speechSynthesizeBag);
        }
        return mSpeechSynthesizer.batchSpeak(bags);
    }

    public int pause() {
        return mSpeechSynthesizer.pause();
    }

    public int resume() {
        return mSpeechSynthesizer.resume();
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    /**
     * 释放引擎，之后不能再使用
     */
    public void release() {
        mSpeechSynthesizer.release();
    }

    private void setParams(Map<String, String> params) {
        // A null map leaves the engine's defaults.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
            }
        }
    }

    protected void sendToUiThread(String message) {
        sendToUiThread(PRINT, message);
    }

    protected void sendToUiThread(int action, String message) {
        Log.i(TAG, message);
        // Without a handler the message is only logged.
        if (mainHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = action;
        // The handler gets the text plus a newline; the log line does not have it.
        msg.obj = message + "\n";
        mainHandler.sendMessage(msg);
    }
}
