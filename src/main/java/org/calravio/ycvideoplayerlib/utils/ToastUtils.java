/*
 * Shows toast messages from any thread with one shared toast slot, so a new message cancels the
 * previous one instead of queueing behind it. Each public show overload rejects a null context,
 * then runs one of the showInternal variants on the main thread, either directly or by posting to
 * a main-looper handler. Each showInternal skips a finishing Activity, cancels the toast in
 * mToast, builds a ToastCompat on the application context, optionally positions it, and shows it.
 */
package org.calravio.ycvideoplayerlib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import me.drakeet.support.toast.BadTokenListener;
import me.drakeet.support.toast.ToastCompat;

public class ToastUtils {
    /**
     * Holds the last toast shown. It is read and replaced only inside showInternal, which always
     * runs on the main thread, so no locking is used.
     */
    private static ToastCompat mToast;

    /**
     * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
     */
    private static Handler mSafeHandler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // The null check above must come first because getResources is called on the context to
        // resolve resId.
        show(context, context.getResources().getString(resId), duration);
    }

    public static void show(final Context context, final CharSequence message, int xOffset, int yOffset) {
        show(context, message, Toast.LENGTH_SHORT, xOffset, yOffset);
    }

    public static void show(final Context context, final CharSequence message, final int duration, final int xOffset, final int yOffset) {
        if (context == null) {
            return;
        }
        // 在主线程直接显示，否则切换到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, message, duration, xOffset, yOffset);
        } else {
            // The runnable keeps the context, message and offsets until the main thread runs it,
            // so the toast appears after this method returns.
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, message, duration, xOffset, yOffset);
                }
            });
        }
    }

    public static void show(final Context context, final CharSequence message,
                            final int duration, final int gravity, final int xOffset, final int yOffset) {
        if (context == null) {
            return;
        }
        // 在主线程直接显示，否则切换到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, message, duration, gravity, xOffset, yOffset);
        } else {
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, message, duration, gravity, xOffset, yOffset);
                }
            });
        }
    }

    public static void show(final Context context, final CharSequence message, final int duration) {
        if (context == null) {
            return;
        }
        // 在主线程直接显示，否则切换到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInternal(context, message, duration);
        } else {
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, message, duration);
                }
            });
        }
    }

    private static void showInternal(final Context context, final CharSequence message, final int duration) {
        // Nothing is shown for an Activity that is finishing, and the current toast is left as it
        // is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
        }
        // The toast is built on the application context, not the caller's context, so it does not
        // hold the Activity.
        mToast = ToastCompat.makeText(context.getApplicationContext(), message, duration)
                .setBadTokenListener(new BadTokenListener() {
                    @Override
                    public void onBadTokenCaught(Toast toast) {

                    }
                });
        mToast.show();
    }

    private static void showInternal(final Context context, final CharSequence message, final int duration, final int xOffset, final int yOffset) {
        // Offsets without a gravity default to the top edge, so yOffset 200 puts the toast 200
        // pixels below the top.
        showInternal(context, message, duration, Gravity.TOP, xOffset, yOffset);
    }

    private static void showInternal(final Context context, final CharSequence message,
                                     final int duration, final int gravity, final int xOffset, final int yOffset) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
        }
        mToast = ToastCompat.makeText(context.getApplicationContext(), message, duration)
                .setBadTokenListener(new BadTokenListener() {
                    @Override
                    public void onBadTokenCaught(Toast toast) {

                    }
                });
        // Gravity and offsets must be set before show, because show uses the current placement.
        mToast.setGravity(gravity, xOffset, yOffset);
        mToast.show();
    }
}
