/*
 * Wraps a native audio player. setup hands the surface, option, type and source and destination
 * paths to native code; when that succeeds, it starts a state monitor on a shared two-thread pool.
 * The monitor polls the native playing state and posts onStateChanged on each change and
 * onPlayPosChanged with the position while playing, all through the main-thread handler. It calls
 * native_release once release() raises mRelease. Control calls return false while nativePtr is
 * zero, and setup refuses to run once it is non-zero.
 */
package com.android.audioedit.musicedit;

import com.android.audioedit.musicedit.util.MainHandlerUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FModPlayer {

    public interface OnPlayerCallback {
        void onSetupState(FModPlayer player, boolean state);
        void onStateChanged(FModPlayer player, boolean state);
        void onPlayPosChanged(FModPlayer player, long curPos);
    }

    public native boolean native_init();    // 初始化
    public native boolean native_setup(Object surface, int option, int type, String url, String destUrl);// 设置初始化
    public native boolean native_play();// 播放
    public native boolean native_pause();   // 暂停
    public native boolean native_stop();    // 停止
    public native boolean native_release();
    public native boolean native_setSpeed(float speed);
    public native boolean native_setPitch(float pitch);
    public native boolean native_isPlaying();
    public native long native_getPosition();
    public native boolean native_seekTo(long seekPos);

    public static void postEventFromNative(Object weakThiz, int what, long arg1, long arg2, Object obj) {

    }

    /**
     * Control methods treat zero as not set up and return false without calling native code; no
     * Java code in this class assigns it.
     */
    public long nativePtr;  // 保存C地址

    /**
     * Last playing state seen by the monitor thread; volatile because that thread writes it and
     * other threads may read it.
     */
    public volatile boolean mIsPlaying = false;
    /**
     * Set by release(); the monitor loop checks it on each pass and does the native release
     * itself, so teardown happens on the monitor thread, not the caller's.
     */
    public volatile boolean mRelease = false;
    public OnPlayerCallback mCallback;

    /**
     * True when setup was called with option 1; in that mode the monitor polls without sleeping
     * between passes.
     */
    private boolean mSaveMode = false;

    public OnPlayerCallback getCallback() {
        return mCallback;
    }

    public void setCallback(OnPlayerCallback callback) {
        mCallback = callback;
    }

    public boolean init() {
        return native_init();
    }

    public boolean setup(Object surface, int option, int type, String url, String destUrl) {
        // A second setup on a player whose nativePtr is already non-zero is refused before any
        // native call.
        if (nativePtr != 0) return false;
        mSaveMode = option == 1;// 保存
        boolean result = native_setup(surface, option, type, url, destUrl);
        if (result) {
            mThreadPool.execute(mStateMonitor);
        }
        MainHandlerUtil.postRunnable(() -> {
            if (mCallback != null) mCallback.onSetupState(FModPlayer.this, result);
        });
        // Returns true whenever the guard passes, even if native_setup failed; the native result
        // reaches callers only through onSetupState on the main thread.
        return true;
    }

    public boolean play() {
        if (nativePtr == 0) return false;
        return native_play();
    }

    public boolean pause() {
        if (nativePtr == 0) return false;
        return native_pause();
    }

    public boolean stop() {
        if (nativePtr == 0) return false;
        return native_stop();
    }

    public boolean release() {
        // Only flags the request; native_release runs later on the monitor thread when its loop
        // next checks the flag, and the return value only reports whether nativePtr was set.
        mRelease = true;
        return nativePtr != 0;
    }

    public boolean setSpeed(float speed) {
        if (nativePtr == 0) return false;
        return native_setSpeed(speed);
    }

    public boolean setPitch(float pitch) {
        if (nativePtr == 0) return false;
        return native_setPitch(pitch);
    }

    public boolean isPlaying() {
        if (nativePtr == 0) return false;
        return native_isPlaying();
    }

    public boolean seekTo(long seekPos) {
        if (nativePtr == 0) return false;
        return native_seekTo(seekPos);
    }

    /**
     * Static, so every player shares it, with a core and maximum of two threads; the queue is
     * unbounded, so a third concurrent monitor waits until one of the first two exits.
     */
    protected static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue(),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    public final Runnable mStateMonitor = new Runnable() {
        @Override
        public void run() {
            while (!mRelease) {
                final boolean state = native_isPlaying();
                if (state != mIsPlaying) {
                    mIsPlaying = state;
                    MainHandlerUtil.postRunnable(() -> {
                        if (mCallback != null) mCallback.onStateChanged(FModPlayer.this, state);
                    });
                }
                // A position is posted on every pass while playing: about five times a second with
                // the 200 ms sleep, and far more often in save mode.
                if (state) {
                    long curPos = native_getPosition();
                    MainHandlerUtil.postRunnable(() -> {
                        if (mCallback != null) mCallback.onPlayPosChanged(FModPlayer.this, curPos);
                    });
                }
                if (!mSaveMode) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (mRelease) native_release();
        }
    };
}
