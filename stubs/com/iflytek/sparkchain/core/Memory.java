package com.iflytek.sparkchain.core;

/**
 * Stand-in for the SparkChain LLM SDK (com.iflytek.sparkchain.core): the conversation history
 * setting of an LLM. The stand-in LLM answers each question on its own, so it keeps no history.
 */
public class Memory {

    public static Memory windowMemory(int maxRounds) {
        return new Memory();
    }
}
