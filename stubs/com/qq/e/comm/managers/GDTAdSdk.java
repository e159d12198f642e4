package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the GDT ad SDK (com.qq.e): set-up of the ad service. There is no ad service
 * behind it; start() reports success on the main thread so that the app goes on to ask for its
 * splash ad, which then answers that there is no ad.
 */
public class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(final OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSuccess();
            }
        });
    }
}
