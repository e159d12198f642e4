package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK (com.qq.e): the error a splash ad reports when it has no ad.
 * This stand-in never serves ads, so it is the only answer a splash ad gives.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
