/*
 * Wraps a speech synthesizer for playing text aloud and reports play state to one listener.
 * initialTts builds an InitConfig from the credential fields, ttsMode and getParams(), then
 * creates a NonBlockSyntherizer whose UiMessageListener posts callbacks to mainHandler. handle()
 * routes those messages to logging, the overridable progress hooks, or end-of-playback.
 * batchSpeak, pause, resume and stop call the synthesizer, update isPlay and notify
 * onDataChangeListener. initialTts must run first, because synthesizer stays null until then.
 */
package company.szkj.composition.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.common.IConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAudioControll implements IConst {

    protected String appId = "YOUR_APP_ID";

    protected String appKey = "YOUR_APP_KEY";

    protected String secretKey = "YOUR_SECRET_KEY";

    protected TtsMode ttsMode = TtsMode.ONLINE;

    // 离线发音选择
    protected String offlineVoice = "M";

    /**
     * True while nothing is speaking (after an error, a successful pause or stop, or PLAY_END);
     * checkResult sets it false on any zero result.
     */
    public boolean isPlay = true;//播放-true;暂停-false

    /**
     * Created by initialTts. batchSpeak, pause, resume and stop call it directly, so they must
     * come after initialTts; only releaseR checks for null.
     */
    public MySyntherizer synthesizer;

    /**
     * Character count of the last non-empty text given to batchSpeak, measured after the <P> tags
     * are removed.
     */
    public int length;


    // 接收合成回调消息，在UI线程中处理
    protected Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handle(msg);
        }
    };

    protected void handle(Message msg) {
        // 处理MessageListener回调的消息
        switch (msg.what) {
            case MainHandlerConstant.PRINT:
                print(msg);
                break;
            case MainHandlerConstant.SYNTHESIS_PROGRESS:
                audioSynthesisProgress(msg.arg1);
                break;
            case MainHandlerConstant.PLAY_PROGRESS:
                audioPlayProgress(msg.arg1);
                break;
            // This is the only path that reports complate as true. Every control method passes
            // false.
            case MainHandlerConstant.PLAY_END:
                isPlay = true;
                if(onDataChangeListener!=null){
                    onDataChangeListener.onChangeValue(isPlay, true);
                }
                break;

        }
    }

    /**
     * 监听音频播放进度
     *
     * @param progress
     */
    public void audioPlayProgress(int progress) {
    }

    /**
     * 监听合成进度
     *
     * @param progress
     */
    public void audioSynthesisProgress(int progress) {
    }

    /**
     * 输出日志消息
     *
     * @param msg
     */
    private void print(Message msg) {
        String message = (String) msg.obj;
        if (message != null) {
            LogUtil.e("TXT",message);
        }
    }

    /**
     * 初始化引擎，需要的参数均在InitConfig类里
     * <p>
     * UiMessageListener 对handler发送消息，把合成回调转到UI线程
     */
    public void initialTts(Context mContext) {
        // 设置初始化参数
        UiMessageListener listener = new UiMessageListener(mainHandler);

        Map<String, String> params = getParams();

        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);

        synthesizer = new NonBlockSyntherizer(mContext, initConfig, mainHandler);
    }

    /**
     * A nonzero result means the call failed and nothing is playing, so isPlay becomes true. Zero
     * means speech is running, so isPlay becomes false. The listener is notified either way.
     */
    public void checkResult(int result, String method) {
        if (result != 0) {
            isPlay = true;
            LogUtil.e("TXT","error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");

        }else{
            isPlay = false;
        }
        if(onDataChangeListener!=null){
            onDataChangeListener.onChangeValue(isPlay, false);
        }
    }

    /**
     * 合成的参数
     *
     * @return
     */
    protected Map<String, String> getParams() {
        // All values are strings. Subclasses can override this to change the speaker, volume,
        // speed or pitch before initialTts reads it.
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);


        return params;
    }

    /**
     * <P>
     * 批量文本合成，文本按400字分段 <br>
     * 其他方法可以单个进行合成
     * </P>
     */
    public void batchSpeak(String text) {
        if(!TextUtils.isEmpty(text)) {
            List<Pair<String, String>> texts = new ArrayList<Pair<String, String>>();
            // The tags are stripped first, so length and the chunk bounds count only the spoken
            // text.
            text = text.replace("<P>","").replace("</P>","");
            length = text.length();
            if(length>400){
                // This is ceiling division. For 1000 characters, 1000/400 = 2 plus 1 for the
                // remainder gives 3 chunks: [0,400), [400,800) and [800,1000). For 800 characters
                // it gives exactly 2 chunks.
                int num = length /400 + (length %  400 == 0 ? 0 : 1);
                for(int i = 0; i<num; i++){
                    String part;
                    if(i == num - 1){
                        part=text.substring(400*i, length);
                    }else{
                        part=text.substring(400*i,400*(i+1));
                    }
                    // Utterance ids run a0, a1, a2 in chunk order.
                    texts.add(new Pair<String, String>(part, "a"+i));
                }
            }else{
                texts.add(new Pair<String, String>(text, "a0"));
            }

            int result = synthesizer.batchSpeak(texts);
            checkResult(result, "batchSpeak");
        }else{
            // For null or empty text nothing is spoken, and the listener receives the unchanged
            // isPlay.
            if(onDataChangeListener!=null){
                onDataChangeListener.onChangeValue(isPlay, false);
            }
        }
    }

    private SpeechSynthesizeBag getSpeechSynthesizeBag(String text, String utteranceId) {
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        speechSynthesizeBag.setText(text);
        speechSynthesizeBag.setUtteranceId(utteranceId);
        return speechSynthesizeBag;

    }

    /**
     * 暂停播放
     */
    public void pause() {
        // A nonzero pause result leaves isPlay false (still speaking). Zero sets it true (paused).
        if (synthesizer.pause() != 0){
            isPlay = false;
        }else{
            isPlay = true;
        }
        if(onDataChangeListener!=null){
            onDataChangeListener.onChangeValue(isPlay, false);
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // On success checkResult sets isPlay to false, meaning speech is running again.
        int result = synthesizer.resume();
        checkResult(result, "resume");
    }

    /**
     * 停止合成引擎
     */
    public void stop() {
        // A zero result means speech stopped, so isPlay becomes true; a failed stop leaves it
        // speaking (false), as in pause.
        int result = synthesizer.stop();
        isPlay = result == 0;
        if(onDataChangeListener!=null){
            onDataChangeListener.onChangeValue(isPlay, false);
        }
    }

    /**
     * 释放资源
     */
    public void releaseR(){
        // The null check lets releaseR run even if initialTts never ran. The field is not cleared
        // after release.
        if(synthesizer!=null) {
            synthesizer.release();
            LogUtil.e("TXT","释放资源成功");
        }
    }

    public OnDataChangeListener onDataChangeListener;

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public interface  OnDataChangeListener{
        /**
         * isPlay is the current state. complate is true only when playback has finished.
         */
        void onChangeValue(boolean isPlay, boolean complate);
    }

}
