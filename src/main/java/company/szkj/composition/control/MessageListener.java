/*
 * Turns each engine callback into a log line. The start, finish and error events build a text with
 * the utterance id and pass it to sendMessage, which logs errors at error level and everything
 * else at info level. The data and progress callbacks do nothing. Subclasses can override the
 * protected sendMessage overloads to send the messages elsewhere.
 */
package company.szkj.composition.control;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 合成引擎的回调，只输出日志。UiMessageListener 继承它，把消息转到UI线程。
 */
public class MessageListener implements SpeechSynthesizerListener, MainHandlerConstant {

    private static final String TAG = "MessageListener";

    public MessageListener() {
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
    }

    /**
     * 合成数据到达，progress是已合成的文字个数
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        sendMessage("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);
    }

    /**
     * 播放进度，progress是已播放的文字个数
     */
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        // The description and code come from the engine's SpeechError; this is the only callback
        // that logs at error level.
        sendMessage("错误发生：" + speechError.description + "，错误编码：" + speechError.code + "，序列号:" + utteranceId, true);
    }

    protected void sendMessage(String message) {
        // Defaults to a non-error message.
        sendMessage(message, false);
    }

    /**
     * 只输出日志。子类的三参数 sendMessage 会调到这里，所以这里不能再调用其他 sendMessage。
     */
    protected void sendMessage(String message, boolean isError) {
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
