package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.client): a speech engine with no speech service
 * or sound behind it. It takes the app id, keys and parameters but needs none of them. For each
 * text given to batchSpeak, in order, it calls the listener's onSynthesizeStart,
 * onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged (with the text's length) and
 * onSpeechFinish on the main thread, one callback per main-looper turn, without playing anything.
 * pause() holds the callbacks still pending, resume() goes on with them and stop() drops them
 * (and ends a pause).
 * Every call answers 0 (success).
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private static SpeechSynthesizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Runnable> pending = new LinkedList<>();
    private SpeechSynthesizerListener listener;
    private boolean paused;

    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            Runnable step;
            synchronized (SpeechSynthesizer.this) {
                step = paused ? null : pending.poll();
            }
            if (step == null) {
                return;
            }
            step.run();
            synchronized (SpeechSynthesizer.this) {
                if (!paused && !pending.isEmpty()) {
                    mainHandler.post(this);
                }
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int initTts(TtsMode ttsMode) {
        return 0;
    }

    public synchronized int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            final String id = bag.getUtteranceId();
            final int length = bag.getText().length();
            pending.add(() -> listener.onSynthesizeStart(id));
            pending.add(() -> listener.onSynthesizeFinish(id));
            pending.add(() -> listener.onSpeechStart(id));
            pending.add(() -> listener.onSpeechProgressChanged(id, length));
            pending.add(() -> listener.onSpeechFinish(id));
        }
        schedule();
        return 0;
    }

    public synchronized int pause() {
        paused = true;
        mainHandler.removeCallbacks(nextStep);
        return 0;
    }

    public synchronized int resume() {
        paused = false;
        schedule();
        return 0;
    }

    public synchronized int stop() {
        paused = false;
        pending.clear();
        mainHandler.removeCallbacks(nextStep);
        return 0;
    }

    public int release() {
        stop();
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
        return 0;
    }

    private void schedule() {
        if (!paused && !pending.isEmpty()) {
            mainHandler.removeCallbacks(nextStep);
            mainHandler.post(nextStep);
        }
    }
}
