package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ connect SDK (com.tencent.connect): the signed-in QQ user's profile. With a
 * signed-in token it answers onComplete on the main thread with a nickname made from the user's
 * openid and an empty avatar address (there is no avatar behind this stand-in); without one it
 * answers onError.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        final String openId = token.getOpenId();
        if (token.getAccessToken() == null || openId == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "未登录", "no access token"));
                }
            });
            return;
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 6)));
            response.put("figureurl_qq", "");
        } catch (final JSONException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, e.getMessage(), e.toString()));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
