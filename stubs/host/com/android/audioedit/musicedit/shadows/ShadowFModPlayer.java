package com.android.audioedit.musicedit.shadows;

import android.util.Log;

import com.android.audioedit.musicedit.FModPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the FMOD player behind {@link FModPlayer} (libfmod's Studio/Core engine) under
 * Robolectric, positions in ms of the source.
 * <p>
 * Preview (option 0): no speaker; a real-time clock moves through the source at the set speed
 * (the Java monitor polls it from a plain thread), {@code native_isPlaying} is false when paused,
 * stopped or at the end. Save (option 1): {@code native_play} starts writing the source to
 * {@code destUrl} as 16-bit WAV at the rate given in setup (the source's if 0) with the speed
 * (tempo) and pitch set by ffmpeg (pitch clamped to 0.5–2); a speed or pitch set later, as the pitch
 * screen does right after play(), restarts the file so the whole of it gets them.
 * {@code native_isPlaying} is true until the file is closed (or {@code native_stop}), then false;
 * the position is the source ms written. Pause does not stop a save.
 */
@Implements(FModPlayer.class)
public class ShadowFModPlayer {
    private static final String TAG = "ShadowFModPlayer";
    private static final AtomicLong sNextPtr = new AtomicLong(1);

    @RealObject
    private FModPlayer mReal;
    private boolean mSaveMode;
    private int mRate;
    private String mUrl;
    private String mDest;
    private long mDurationMs;
    private float mSpeed = 1f;
    private float mPitch = 1f;

    private boolean mPlaying;
    private long mPosMs;
    private long mBaseNanos;

    private volatile boolean mSaving;
    private int mSaveGen;
    private int mSettings;
    private Process mProcess;
    private volatile long mSavePosMs;

    @Implementation
    protected boolean native_init() {
        return true;
    }

    @Implementation
    protected synchronized boolean native_setup(Object surface, int option, int type, String url, String destUrl) {
        if (url == null || !new File(url).isFile() || (option == 1 && destUrl == null)) return false;
        mDurationMs = FFmpeg.probeDurationUs(url) / 1000;
        if (mDurationMs <= 0) return false;
        mSaveMode = option == 1;
        mRate = type;
        mUrl = url;
        mDest = destUrl;
        mReal.nativePtr = sNextPtr.getAndIncrement();
        return true;
    }

    @Implementation
    protected synchronized boolean native_play() {
        if (mSaveMode) {
            if (!mSaving) {
                mSaving = true;
                final int gen = ++mSaveGen;
                new Thread(() -> save(gen), "FModPlayer-save").start();
            }
        } else if (!mPlaying) {
            if (mPosMs >= mDurationMs) mPosMs = 0;
            mBaseNanos = System.nanoTime();
            mPlaying = true;
        }
        return true;
    }

    @Implementation
    protected synchronized boolean native_pause() {
        if (!mSaveMode) {
            mPosMs = position();
            mPlaying = false;
        }
        return true;
    }

    @Implementation
    protected synchronized boolean native_stop() {
        stopSave();
        mPlaying = false;
        mPosMs = 0;
        return true;
    }

    @Implementation
    protected synchronized boolean native_release() {
        native_stop();
        mReal.nativePtr = 0;
        return true;
    }

    @Implementation
    protected synchronized boolean native_setSpeed(float speed) {
        if (!(speed > 0)) return false;
        mPosMs = position();
        mBaseNanos = System.nanoTime();
        mSpeed = speed;
        restartSave();
        return true;
    }

    @Implementation
    protected synchronized boolean native_setPitch(float pitch) {
        mPitch = pitch;
        restartSave();
        return true;
    }

    @Implementation
    protected boolean native_isPlaying() {
        if (mSaveMode) {
            // The Java monitor polls a save without sleeping; block briefly like an engine update.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return mSaving;
        }
        synchronized (this) {
            long pos = position();
            if (mPlaying && pos >= mDurationMs) {
                mPlaying = false;
                mPosMs = mDurationMs;
            }
            return mPlaying;
        }
    }

    @Implementation
    protected synchronized long native_getPosition() {
        return mSaveMode ? mSavePosMs : position();
    }

    @Implementation
    protected synchronized boolean native_seekTo(long seekPos) {
        mPosMs = Math.max(0, Math.min(seekPos, mDurationMs));
        mBaseNanos = System.nanoTime();
        return true;
    }

    private long position() {
        if (!mPlaying) return mPosMs;
        return Math.min(mDurationMs, mPosMs + (long) ((System.nanoTime() - mBaseNanos) / 1e6 * mSpeed));
    }

    private void stopSave() {
        mSaveGen++;
        mSaving = false;
        if (mProcess != null) mProcess.destroyForcibly();
        mProcess = null;
    }

    private void restartSave() {
        mSettings++;
        if (mProcess != null) mProcess.destroyForcibly();
    }

    /** Writes the file, again whenever speed or pitch change meanwhile, until it is done. */
    private void save(int gen) {
        while (true) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            int settings;
            float speed;
            StringBuffer err = new StringBuffer();
            Process process;
            synchronized (this) {
                if (gen != mSaveGen) return;
                settings = mSettings;
                speed = mSpeed;
                try {
                    mProcess = process = FFmpeg.start(saveCommand(), err);
                } catch (IOException e) {
                    Log.e(TAG, "save failed: " + e);
                    mSaving = false;
                    return;
                }
            }
            mSavePosMs = 0;
            int code = FFmpeg.readProgress(process, us -> mSavePosMs = (long) (us / 1000 * speed));
            synchronized (this) {
                if (gen != mSaveGen) return;
                mProcess = null;
                if (settings != mSettings) continue;
                if (code != 0) Log.e(TAG, "save failed: " + err);
                mSavePosMs = mDurationMs;
                mSaving = false;
                return;
            }
        }
    }

    private List<String> saveCommand() {
        List<String> cmd = FFmpeg.command();
        cmd.addAll(Arrays.asList("-nostats", "-progress", "pipe:1", "-i", mUrl, "-vn"));
        String tempo = FFmpeg.atempo(mSpeed);
        String shift = FFmpeg.pitch(Math.max(0.5, Math.min(2.0, mPitch)));
        String filters = tempo == null ? shift : shift == null ? tempo : tempo + "," + shift;
        if (filters != null) cmd.addAll(Arrays.asList("-af", filters));
        cmd.addAll(Arrays.asList("-c:a", "pcm_s16le"));
        if (mRate > 0) cmd.addAll(Arrays.asList("-ar", String.valueOf(mRate)));
        cmd.addAll(Arrays.asList("-f", "wav", mDest));
        return cmd;
    }
}
