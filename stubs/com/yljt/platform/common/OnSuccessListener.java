/*
 * Stand-in replacement of the platform library: the outcome of an action, success or failure.
 */
package com.yljt.platform.common;

public interface OnSuccessListener {
    void success(String data);

    void failed(String msg);
}
