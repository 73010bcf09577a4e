/*
 * Replaces the player's native methods so tests run without the native library. Clip calls only
 * keep copied AudioItem objects in a list. Volume, mute, unmute, render requests and commands do
 * nothing, and moving a clip always returns -1. Pitch is used only when saving: the play clock
 * advances at real speed whatever the pitch or clip speeds. In save mode, the file ffmpeg writes
 * is the only real output a test can inspect.
 */
package com.android.audioedit.musicedit.shadows;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.AudioSaveParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native audio engine behind {@link AudioPlayer} (libaudioedit over ffmpeg and
 * soundtouch) under Robolectric; all times are µs
 * on the output timeline.
 * <p>
 * A timeline is a list of clips copied when added or updated (row 200 sets its length, row -10000
 * clears it). Play mode (1) has no speaker: a clock on the main looper (Robolectric's clock, so a
 * test advances it with {@code ShadowLooper.idleFor}) moves the position at real speed, posting
 * what=0 positions every 100 ms and what=1 states 3 (start), 2 (pause) and 4 (end) through
 * {@code postEventFromNative}. Save mode (3) renders the timeline with one ffmpeg command on a
 * background thread into {@code AudioSaveParam.outputPath}: state 3 on start, what=0 output
 * positions from ffmpeg's progress, then 7 once ffmpeg has closed the file, or 5 on failure; pause
 * and release kill ffmpeg (pause posts 8).
 */
@Implements(AudioPlayer.class)
public class ShadowAudioPlayer {
    private static final String TAG = "ShadowAudioPlayer";
    private static final int MODE_SAVE = 3;
    private static final long TICK_MS = 100;
    private static final AtomicLong sNextContext = new AtomicLong(1);
    private static final String[] LAYOUTS = {"mono", "stereo", "2.1", "quad", "5.0", "5.1", "6.1", "7.1"};
    private static final int[] MP3_RATES = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};

    @RealObject
    private AudioPlayer mReal;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private final List<AudioItem> mClips = new ArrayList<>();
    private Object mWeakThis;
    private int mMode;
    private AudioSaveParam mParam;
    private long mTotalUs;
    private float mPitch = 1f;

    private boolean mPlaying;
    private long mPosUs;
    private long mClockBaseMs;

    private int mRenderGen;
    private boolean mRendering;
    private boolean mRendered;
    private Process mProcess;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected synchronized void native_setup(Object weakThis, int playMode, Object param, boolean debugMode) {
        stopAll();
        mWeakThis = weakThis;
        mMode = playMode;
        mParam = (AudioSaveParam) param;
        mClips.clear();
        mTotalUs = 0;
        mPosUs = 0;
        mRendered = false;
        ReflectionHelpers.setField(mReal, "mNativeContext", sNextContext.getAndIncrement());
    }

    @Implementation
    protected void native_finalize() {
        native_release();
    }

    @Implementation
    protected synchronized int native_start() {
        if (mMode == MODE_SAVE) {
            if (!mRendering && !mRendered) {
                startRender();
            }
        } else if (!mPlaying) {
            mPlaying = true;
            mClockBaseMs = SystemClock.uptimeMillis();
            post(1, AudioPlayer.StateType.STATE_PLAYING);
            mHandler.post(mTick);
        }
        return 0;
    }

    @Implementation
    protected synchronized int native_pause() {
        if (mMode == MODE_SAVE) {
            if (mRendering) {
                stopAll();
                post(1, AudioPlayer.StateType.STATE_SAVE_CANCELLED);
            }
        } else if (mPlaying) {
            mPosUs = position();
            mPlaying = false;
            mHandler.removeCallbacks(mTick);
            post(1, AudioPlayer.StateType.STATE_PAUSED);
        }
        return 0;
    }

    @Implementation
    protected synchronized void native_release() {
        stopAll();
        mClips.clear();
        mWeakThis = null;
        ReflectionHelpers.setField(mReal, "mNativeContext", 0L);
    }

    @Implementation
    protected void native_changeVolume(float volume) {
        // playback gain; there is no speaker here and saves use the clip volumes only
    }

    @Implementation
    protected void native_muteAudio() {
    }

    @Implementation
    protected void native_unmuteAudio() {
    }

    @Implementation
    protected synchronized int native_seek(int index, long filePosUs, boolean callUntilRender) {
        mPosUs = Math.max(0, Math.min(filePosUs, endUs()));
        mClockBaseMs = SystemClock.uptimeMillis();
        mRendered = false;
        return 0;
    }

    @Implementation
    protected synchronized long native_getCurrentPosition() {
        return position();
    }

    @Implementation
    protected void native_requestRender(long upFps) {
    }

    @Implementation
    protected int native_sendCommand(int cmd, long vfxId, long audioId) {
        return 0;
    }

    @Implementation
    protected synchronized int native_addAudioClip(int row, String path, AudioItem item) {
        if (item == null) return -1;
        if (row == AudioPlayer.TRACK_INDEX_OF_SET_DURATION) {
            mTotalUs = item.getEndTime();
            return 0;
        }
        AudioItem clip = new AudioItem();
        clip.copy(item);
        clip.setPath(path);
        clip.setRow(row);
        mClips.add(clip);
        return 0;
    }

    @Implementation
    protected synchronized int native_deleteAudioClip(int row, int col) {
        if (row == AudioPlayer.DELETE_ALL_CLIP) {
            mClips.clear();
            mTotalUs = 0;
            return 0;
        }
        return mClips.removeIf(c -> c.getRow() == row && c.getColumn() == col) ? 0 : -1;
    }

    @Implementation
    protected synchronized int native_updateAudioClip(int row, int col, AudioItem item) {
        for (AudioItem clip : mClips) {
            if (clip.getRow() == row && clip.getColumn() == col) {
                String path = clip.getPath();
                clip.copy(item);
                clip.setPath(path);
                clip.setRow(row);
                return 0;
            }
        }
        return -1;
    }

    @Implementation
    protected int native_moveAudioClip(int srcRow, int srcCol, int destRow, long time) {
        return -1;
    }

    @Implementation
    protected synchronized void native_setPitch(float pitch) {
        mPitch = pitch;
    }

    @Implementation
    protected synchronized void native_setPitchOctaves(float pitch) {
        mPitch = (float) Math.pow(2, pitch);
    }

    @Implementation
    protected synchronized void native_setPitchSemiTones(float pitch) {
        mPitch = (float) Math.pow(2, pitch / 12.0);
    }

    /** End of the timeline: row 200's length, else the end of the last clip. */
    private long endUs() {
        if (mTotalUs > 0) return mTotalUs;
        long end = 0;
        for (AudioItem clip : mClips) {
            end = Math.max(end, clip.getStartTimeInTrack() + Math.max(0, clip.getCutDuration()));
        }
        return end;
    }

    private long position() {
        if (!mPlaying) return mPosUs;
        return Math.min(endUs(), mPosUs + (SystemClock.uptimeMillis() - mClockBaseMs) * 1000);
    }

    private synchronized void tick() {
        if (!mPlaying) return;
        long pos = position();
        post(0, pos);
        if (pos >= endUs()) {
            mPosUs = pos;
            mPlaying = false;
            post(1, AudioPlayer.StateType.STATE_PLAYBACK_COMPLETED);
        } else {
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    /** Stops the clock and any render; a running render's thread then posts nothing. */
    private void stopAll() {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        mRenderGen++;
        mRendering = false;
        if (mProcess != null) {
            mProcess.destroyForcibly();
            mProcess = null;
        }
    }

    private void post(int what, long arg1) {
        Object weakThis = mWeakThis;
        if (weakThis == null) return;
        ReflectionHelpers.callStaticMethod(AudioPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, weakThis), ClassParameter.from(int.class, what),
                ClassParameter.from(long.class, arg1), ClassParameter.from(long.class, 0L),
                ClassParameter.from(Object.class, null));
    }

    private void startRender() {
        final int gen = ++mRenderGen;
        final AudioSaveParam param = mParam;
        final List<AudioItem> clips = new ArrayList<>(mClips);
        final long totalUs = endUs();
        final float pitch = mPitch;
        mRendering = true;
        mPosUs = 0;
        post(1, AudioPlayer.StateType.STATE_PLAYING);
        new Thread(() -> render(gen, param, clips, totalUs, pitch), "AudioPlayer-save").start();
    }

    private void render(int gen, AudioSaveParam param, List<AudioItem> clips, long totalUs, float pitch) {
        boolean ok = false;
        StringBuffer err = new StringBuffer();
        if (param == null || param.outputPath == null || totalUs <= 0) {
            err.append("no output or empty timeline");
        } else {
            try {
                Process process = FFmpeg.start(saveCommand(param, clips, totalUs, pitch), err);
                synchronized (this) {
                    if (gen != mRenderGen) {
                        process.destroyForcibly();
                        return;
                    }
                    mProcess = process;
                }
                int code = FFmpeg.readProgress(process, us -> {
                    synchronized (this) {
                        if (gen != mRenderGen) return;
                        mPosUs = Math.min(us, totalUs);
                        post(0, mPosUs);
                    }
                });
                ok = code == 0 && new File(param.outputPath).isFile();
            } catch (IOException e) {
                err.append(e);
            }
        }
        synchronized (this) {
            if (gen != mRenderGen) return;
            mProcess = null;
            mRendering = false;
            mRendered = ok;
            if (ok) {
                mPosUs = totalUs;
                post(0, totalUs);
                post(1, AudioPlayer.StateType.STATE_SAVE_COMPLETED);
                return;
            }
        }
        Log.e(TAG, "save failed: " + err);
        if (param != null && param.outputPath != null) new File(param.outputPath).delete();
        post(1, AudioPlayer.StateType.STATE_ERROR);
    }

    /**
     * One ffmpeg command for the whole timeline: silence of the timeline's length, each clip's
     * span trimmed, reversed, sped up, scaled, faded and delayed to its place, all mixed (cut to the
     * silence's length), pitch-shifted, then encoded as the param says.
     */
    static List<String> saveCommand(AudioSaveParam param, List<AudioItem> clips, long totalUs, float pitch) {
        String encoder = encoder(param.encodeFormat);
        int maxChannels = "libmp3lame".equals(encoder) || "wmav2".equals(encoder) ? 2
                : "ac3".equals(encoder) ? 6 : LAYOUTS.length;
        int channels = Math.max(1, Math.min(param.channels, maxChannels));
        int rate = supportedRate(encoder, param.freq);
        String format = "aformat=sample_fmts=fltp:sample_rates=" + rate + ":channel_layouts=" + LAYOUTS[channels - 1];

        List<String> cmd = FFmpeg.command();
        cmd.addAll(Arrays.asList("-nostats", "-progress", "pipe:1"));
        StringBuilder graph = new StringBuilder("anullsrc=r=").append(rate).append(":cl=")
                .append(LAYOUTS[channels - 1]).append(":d=").append(FFmpeg.sec(totalUs)).append("[s];");
        StringBuilder mix = new StringBuilder("[s]");
        int inputs = 0;
        for (AudioItem clip : clips) {
            long spanUs = clip.getEndTime() - clip.getStartTime();
            if (spanUs <= 0 || clip.getPath() == null || clip.getPath().isEmpty()) continue;
            float speed = clip.getSpeed() > 0 ? clip.getSpeed() : 1f;
            long cutUs = (long) (spanUs / speed);
            cmd.add("-i");
            cmd.add(clip.getPath());
            graph.append('[').append(inputs).append(":a]atrim=start=").append(FFmpeg.sec(clip.getStartTime()))
                    .append(":end=").append(FFmpeg.sec(clip.getEndTime())).append(",asetpts=PTS-STARTPTS,")
                    .append(format);
            if (clip.isReverse()) graph.append(",areverse");
            String tempo = FFmpeg.atempo(speed);
            if (tempo != null) graph.append(',').append(tempo);
            if (clip.getVolume() != 1f) graph.append(",volume=").append(FFmpeg.num(clip.getVolume()));
            if (clip.getFadeInDuration() > 0) {
                graph.append(",afade=t=in:st=").append(FFmpeg.sec(clip.getFadeInStartOffsetUs()))
                        .append(":d=").append(FFmpeg.sec(clip.getFadeInDuration()));
            }
            if (clip.getFadeOutDuration() > 0) {
                long fadeStart = cutUs - clip.getFadeOutDuration() - clip.getFadeOutEndOffsetUs();
                graph.append(",afade=t=out:st=").append(FFmpeg.sec(Math.max(0, fadeStart)))
                        .append(":d=").append(FFmpeg.sec(clip.getFadeOutDuration()));
            }
            long delaySamples = Math.max(0, clip.getStartTimeInTrack()) * rate / 1000000L;
            if (delaySamples > 0) graph.append(",adelay=delays=").append(delaySamples).append("S:all=1");
            graph.append("[c").append(inputs).append("];");
            mix.append("[c").append(inputs).append(']');
            inputs++;
        }
        graph.append(mix).append("amix=inputs=").append(inputs + 1)
                .append(":duration=first:normalize=0:dropout_transition=0");
        String shift = FFmpeg.pitch(pitch);
        if (shift != null) graph.append(',').append(shift);
        graph.append("[out]");
        cmd.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[out]"));
        if (encoder != null) cmd.addAll(Arrays.asList("-c:a", encoder));
        if (param.bitRate > 0 && !"pcm_s16le".equals(encoder) && !"flac".equals(encoder)) {
            cmd.addAll(Arrays.asList("-b:a", String.valueOf(param.bitRate)));
        }
        cmd.addAll(Arrays.asList("-ar", String.valueOf(rate), "-ac", String.valueOf(channels)));
        if (param.containerFormat != null) {
            cmd.addAll(Arrays.asList("-f", "m4a".equals(param.containerFormat) ? "ipod" : param.containerFormat));
        }
        cmd.add(param.outputPath);
        return cmd;
    }

    /** FFmpeg AVCodecID to encoder name; null lets ffmpeg pick by the output's extension. */
    private static String encoder(int codecId) {
        switch (codecId) {
            case 65536: return "pcm_s16le";
            case 86017: return "libmp3lame";
            case 86018:
            case 86020: return "aac";
            case 86019: return "ac3";
            case 86021: return "libvorbis";
            case 86024: return "wmav2";
            case 86028: return "flac";
            case 86076:
            case 86077: return "libopus";
            default: return null;
        }
    }

    /** The requested rate, or the encoder's next supported one. */
    private static int supportedRate(String encoder, int freq) {
        int rate = freq > 0 ? freq : 44100;
        int[] rates = "libmp3lame".equals(encoder) || "wmav2".equals(encoder) ? MP3_RATES
                : "ac3".equals(encoder) ? new int[]{32000, 44100, 48000}
                : "libopus".equals(encoder) ? new int[]{8000, 12000, 16000, 24000, 48000} : null;
        if (rates == null) return rate;
        for (int r : rates) {
            if (r >= rate) return r;
        }
        return rates[rates.length - 1];
    }
}
