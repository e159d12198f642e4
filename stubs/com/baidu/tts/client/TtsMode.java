package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.client): the engine mode. Only the online mode,
 * the one the app uses, is here.
 */
public enum TtsMode {
    ONLINE
}
