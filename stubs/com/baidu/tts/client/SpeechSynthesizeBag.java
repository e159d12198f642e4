package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.client): one text to speak and its utterance id.
 */
public class SpeechSynthesizeBag {

    private String text;
    private String utteranceId;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public String getUtteranceId() {
        return utteranceId;
    }
}
