package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK (com.tencent.tauth): the answer to a sign-in, user-info or share
 * request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
