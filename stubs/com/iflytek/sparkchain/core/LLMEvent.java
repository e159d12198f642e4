package com.iflytek.sparkchain.core;

/**
 * Stand-in for the SparkChain LLM SDK (com.iflytek.sparkchain.core): a session event. The stand-in
 * LLM has no connection whose events it could report, so it makes none.
 */
public class LLMEvent {

    private int eventID;
    private String eventMsg;

    public int getEventID() {
        return eventID;
    }

    public String getEventMsg() {
        return eventMsg;
    }
}
