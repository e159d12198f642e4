package com.iflytek.sparkchain.core;

/**
 * Stand-in for the SparkChain LLM SDK (com.iflytek.sparkchain.core): how an LLM answers a
 * question: in chunks through onLLMResult, the last with status 2.
 */
public interface LLMCallbacks {
    void onLLMResult(LLMResult result, Object usrContext);

    void onLLMEvent(LLMEvent event, Object usrContext);

    void onLLMError(LLMError error, Object usrContext);
}
