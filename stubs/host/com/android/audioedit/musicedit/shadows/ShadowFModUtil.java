package com.android.audioedit.musicedit.shadows;

import android.util.Log;

import com.android.audioedit.musicedit.FModUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the FMOD voice effects behind {@link FModUtil} (libfmod's DSP chain) under
 * Robolectric: each {@code MODE_*} is one plain ffmpeg filter computed
 * from the input (pitch shifts, tempo, echoes, chorus, flanger, robot, tremolo, ...).
 * <p>
 * {@code native_playSound(path, mode)} starts a preview on a real-time clock (no speaker) and
 * returns at once: 0, or -1 if the file cannot be read. {@code native_saveSound(src, mode, outType,
 * dest)} starts writing the effect into {@code dest} (format from its extension; outType unused)
 * on a background thread: 0, or -1 for bad arguments. {@code native_getState()}: 0 idle, 1 preview
 * playing, 2 saving, 3 saved (file closed), 4 save failed. {@code native_getSavePositionMs()}: ms
 * of output written. {@code native_stopSound}/{@code native_stopSave} stop them (state 0).
 */
@Implements(FModUtil.class)
public class ShadowFModUtil {
    private static final String TAG = "ShadowFModUtil";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_SAVING = 2;
    public static final int STATE_SAVED = 3;
    public static final int STATE_FAILED = 4;

    private static int sState;
    private static long sPlayEndNanos;
    private static int sSaveGen;
    private static Process sProcess;
    private static volatile long sSavePosMs;

    @Implementation
    protected static synchronized int native_playSound(String sourcePath, int mode) {
        long durationUs = FFmpeg.probeDurationUs(sourcePath);
        if (durationUs <= 0) return -1;
        native_stopSound();
        sState = STATE_PLAYING;
        sPlayEndNanos = System.nanoTime() + durationUs * 1000;
        return 0;
    }

    @Implementation
    protected static synchronized int native_saveSound(String sourcePath, int mode, int outType, String destPath) {
        if (sourcePath == null || !new File(sourcePath).isFile() || destPath == null) return -1;
        native_stopSave();
        final int gen = sSaveGen;
        List<String> cmd = FFmpeg.command();
        cmd.addAll(Arrays.asList("-nostats", "-progress", "pipe:1", "-i", sourcePath, "-vn",
                "-af", effect(mode), destPath));
        StringBuffer err = new StringBuffer();
        try {
            sProcess = FFmpeg.start(cmd, err);
        } catch (IOException e) {
            return -1;
        }
        final Process process = sProcess;
        sState = STATE_SAVING;
        sSavePosMs = 0;
        new Thread(() -> {
            int code = FFmpeg.readProgress(process, us -> sSavePosMs = us / 1000);
            synchronized (ShadowFModUtil.class) {
                if (gen != sSaveGen) return;
                sProcess = null;
                sState = code == 0 ? STATE_SAVED : STATE_FAILED;
                if (code != 0) Log.e(TAG, "save failed: " + err);
            }
        }, "FModUtil-save").start();
        return 0;
    }

    @Implementation
    protected static synchronized void native_stopSound() {
        if (sState == STATE_PLAYING) sState = STATE_IDLE;
    }

    @Implementation
    protected static synchronized void native_stopSave() {
        sSaveGen++;
        if (sProcess != null) sProcess.destroyForcibly();
        sProcess = null;
        if (sState == STATE_SAVING) sState = STATE_IDLE;
    }

    @Implementation
    protected static synchronized int native_getState() {
        if (sState == STATE_PLAYING && System.nanoTime() >= sPlayEndNanos) sState = STATE_IDLE;
        return sState;
    }

    @Implementation
    protected static long native_getSavePositionMs() {
        return sSavePosMs;
    }

    /** One ffmpeg audio filter per effect; unknown modes play unchanged. */
    static String effect(int mode) {
        switch (mode) {
            case FModUtil.MODE_LUOLI: return "rubberband=pitch=1.6";
            case FModUtil.MODE_DASHU: return "rubberband=pitch=0.75";
            case FModUtil.MODE_JINGSONG: return "aecho=0.8:0.88:300:0.5,vibrato=f=4:d=0.5";
            case FModUtil.MODE_GAOGUAI: return "vibrato=f=10:d=0.9";
            case FModUtil.MODE_KONGLING: return "aecho=0.8:0.9:500|1000:0.4|0.2";
            case FModUtil.MODE_BABY: return "rubberband=pitch=2";
            case FModUtil.MODE_UNCLE: return "rubberband=pitch=0.6";
            case FModUtil.MODE_GHOST: return "rubberband=pitch=0.7,aecho=0.8:0.9:200:0.5";
            case FModUtil.MODE_FUNNY: return "rubberband=tempo=1.4:pitch=1.4";
            case FModUtil.MODE_ECHO: return "aecho=0.8:0.8:400:0.6";
            case FModUtil.MODE_HALL: return "aecho=0.8:0.85:40|80|120:0.4|0.3|0.2";
            case FModUtil.MODE_Flash: return "atempo=1.8";
            case FModUtil.MODE_Golem: return "rubberband=pitch=0.5";
            case FModUtil.MODE_SlowMotion: return "atempo=0.6";
            case FModUtil.MODE_Robot:
                return "afftfilt=real='hypot(re,im)*sin(0)':imag='hypot(re,im)*cos(0)':win_size=512:overlap=0.75";
            case FModUtil.MODE_Doubler: return "chorus=0.5:0.9:50|60:0.4|0.32:0.25|0.4:2|1.3";
            case FModUtil.MODE_Sci_Fi: return "flanger=delay=5:depth=5:speed=2";
            case FModUtil.MODE_Alien: return "rubberband=pitch=1.25,vibrato=f=7:d=0.7";
            case FModUtil.MODE_Chaos: return "aphaser=type=t:speed=2:decay=0.6";
            case FModUtil.MODE_Interrupt: return "apulsator=hz=5:amount=1";
            case FModUtil.MODE_Distortion: return "acrusher=level_in=4:level_out=0.3:bits=4:mode=log:aa=0";
            case FModUtil.MODE_Afraid: return "tremolo=f=6:d=0.7,vibrato=f=5:d=0.4";
            case FModUtil.MODE_Vibrate: return "tremolo=f=14:d=0.9";
            default: return "anull";
        }
    }
}
