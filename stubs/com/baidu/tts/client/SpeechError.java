package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.client): an engine error passed to
 * SpeechSynthesizerListener.onError. The stand-in engine never fails, so it makes none.
 */
public class SpeechError {
    public int code;
    public String description;
}
