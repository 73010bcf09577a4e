/*
 * Queues runnables on one Handler bound to the main looper, so code on any thread can run work on
 * the UI thread, either now or after a delay.
 */
package com.android.audioedit.musicedit.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {
    private static final Handler mHandler = new Handler(Looper.getMainLooper());


    public static void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
