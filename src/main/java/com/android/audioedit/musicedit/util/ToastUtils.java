/*
 * Shows toasts from any thread, keeping at most one of them live at a time. Each public show
 * overload returns quietly on a null context. On the main thread it calls showInternal directly;
 * from other threads it posts the same call to a handler bound to the main looper. showInternal
 * skips finishing activities, cancels the previously stored toast, and builds the new one from the
 * application context. That single shared field is how a new message replaces the old one instead
 * of queueing behind it.
 */
package com.android.audioedit.musicedit.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtils {
    /**
     * Most recent toast created by showInternal; it is replaced on every show and cancelled before
     * the next one is built.
     */
    private static ToastCompat mToast;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread posted
     * them.
     */
    private static Handler mSafeHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int msgId, int duration) {
        if (context == null) {
            return;
        }
        // The string is resolved on the caller's thread before any hand-off to the main thread.
        String msg = context.getResources().getString(msgId);
        show(context, msg, duration);
    }

    public static void show(Context context, CharSequence msg, int x, int y) {
        // Positioned toasts use the short duration and, through showInternal, Gravity.TOP.
        show(context, msg, Toast.LENGTH_SHORT, x, y);
    }

    public static void show(final Context context, final CharSequence msg, final int duration, final int x, final int y) {
        if (context == null) {
            return;
        }
        // Comparing the current looper with the main looper decides between showing now and
        // posting; a thread with no looper gets null here and therefore posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, msg, duration, x, y);
        } else {
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, msg, duration, x, y);
                }
            });
        }
    }

    public static void show(final Context context, final CharSequence msg, final int duration, final int gravity, final int x, final int y) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, msg, duration, gravity, x, y);
        } else {
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, msg, duration, gravity, x, y);
                }
            });
        }
    }

    public static void show(final Context context, final CharSequence msg, final int duration) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, msg, duration);
        } else {
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, msg, duration);
                }
            });
        }
    }

    private static void showInternal(Context context, CharSequence msg, int duration) {
        // A finishing activity shows nothing, and any toast that is already on screen is left
        // alone.
        if (context instanceof Activity && ((Activity) context). isFinishing()) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context is used, so the toast does not keep a reference to the passed
        // activity.
        mToast = ToastCompat.makeText(context.getApplicationContext(), msg, duration);
        mToast.show();
    }

    private static void showInternal(Context context, CharSequence msg, int duration, int x, int y) {
        // x and y are offsets from the top edge.
        showInternal(context, msg, duration, Gravity.TOP, x, y);
    }

    private static void showInternal(Context context, CharSequence msg, int duration, int gravity, int x, int y) {
        if (context instanceof Activity && ((Activity) context). isFinishing()) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = ToastCompat.makeText(context.getApplicationContext(), msg, duration);
        mToast.setGravity(gravity, x, y);
        mToast.show();
    }
}
