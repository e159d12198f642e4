package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the QQ connect SDK (com.tencent.tauth): QQ sign-in and share with no QQ app or
 * server behind it. Each app id has one instance, which stands for one QQ user: its openid is
 * made from a random UUID when the instance is created. login() answers onComplete on the main
 * thread with that openid, a fresh access token and its lifetime; shareToQQ() answers onComplete
 * the same way. The session is valid only between setAccessToken and logout.
 */
public class Tencent {

    private static final Map<String, Tencent> instances = new HashMap<>();
    private static final long TOKEN_EXPIRES_IN_SECONDS = 90L * 24 * 60 * 60;

    private final QQToken qqToken;
    private final String userOpenId;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
        userOpenId = randomHex();
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return qqToken.getAccessToken() != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", userOpenId);
            response.put("access_token", randomHex());
            response.put("expires_in", TOKEN_EXPIRES_IN_SECONDS);
            answer(listener, response);
        } catch (JSONException e) {
            answerError(listener, e);
        }
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, null);
        qqToken.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            answer(listener, response);
        } catch (JSONException e) {
            answerError(listener, e);
        }
    }

    /** Requests are answered directly, never through an activity result, so there is nothing to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** See onActivityResultData. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    static void answer(final IUiListener listener, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    static void answerError(final IUiListener listener, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, e.getMessage(), e.toString()));
            }
        });
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
