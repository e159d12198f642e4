/*
 * Carries, with getters only, what MySyntherizer.init needs: the appId, appKey and secretKey
 * handed to the engine, the TtsMode passed to initTts, the parameters set one by one, and the
 * listener that receives the callbacks.
 */
package company.szkj.composition.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 合成引擎初始化需要的参数
 */
public class InitConfig {

    private String appId;

    private String appKey;

    private String secretKey;

    private TtsMode ttsMode;

    /**
     * 合成参数，逐项交给 SpeechSynthesizer.setParam
     */
    private Map<String, String> params;

    /**
     * Receives every synthesis and playback callback, for example a MessageListener.
     */
    private SpeechSynthesizerListener listener;

    /**
     * Values are stored as given; params may be null, and MySyntherizer then sets no parameters.
     */
    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
