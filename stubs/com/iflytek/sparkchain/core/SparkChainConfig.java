package com.iflytek.sparkchain.core;

/**
 * Stand-in for the SparkChain LLM SDK (com.iflytek.sparkchain.core): the SDK set-up values. The
 * stand-in has no service to sign in to, so it keeps none of them.
 */
public class SparkChainConfig {

    public static SparkChainConfig builder() {
        return new SparkChainConfig();
    }

    public SparkChainConfig appID(String appID) {
        return this;
    }

    public SparkChainConfig apiKey(String apiKey) {
        return this;
    }

    public SparkChainConfig apiSecret(String apiSecret) {
        return this;
    }

    public SparkChainConfig logLevel(int logLevel) {
        return this;
    }
}
