package com.iflytek.sparkchain.core;

import android.content.Context;

/**
 * Stand-in for the SparkChain LLM SDK (com.iflytek.sparkchain.core): SDK set-up. There is no model
 * service behind this stand-in, so there is nothing to set up and init always succeeds (0).
 */
public class SparkChain {

    private static final SparkChain instance = new SparkChain();

    public static SparkChain getInst() {
        return instance;
    }

    public int init(Context context, SparkChainConfig config) {
        return 0;
    }
}
