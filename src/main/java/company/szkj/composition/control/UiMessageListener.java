package company.szkj.composition.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 将回调从异步线程转为UI线程。
 */
public class UiMessageListener extends MessageListener {

    private static final String TAG = "UiMessageListener";

    private Handler mainHandler;


    public UiMessageListener(Handler mainHandler) {
        super();
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress) {
        // The progress value travels in arg1, and handle() passes it to audioSynthesisProgress.
        this.mainHandler.sendMessage(mainHandler.obtainMessage(MainHandlerConstant.SYNTHESIS_PROGRESS, progress, 0));
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // Arrives in audioPlayProgress through arg1.
        this.mainHandler.sendMessage(mainHandler.obtainMessage(MainHandlerConstant.PLAY_PROGRESS, progress, 0));

    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        super.onSpeechFinish(utteranceId);
        sendMessage("播放结束", false, MainHandlerConstant.PLAY_END);

    }

    protected void sendMessage(String message) {
        sendMessage(message, false);
    }

    @Override
    protected void sendMessage(String message, boolean isError) {
        sendMessage(message, isError, MainHandlerConstant.PRINT);

    }

    /**
     * what becomes msg.what. Plain messages are sent as PRINT, so they end up logged by print(),
     * with a newline appended to obj.
     */
    protected void sendMessage(String message, boolean isError, int what) {
        super.sendMessage(message, isError);
        if (mainHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = message + "\n";
            mainHandler.sendMessage(msg);
            Log.i(TAG, message);
        }
    }

}
