/*
 * Thin static wrappers over native calls: media info as text, a waveform byte array sampled
 * between two millisecond times, and a scaled video frame bitmap at a microsecond time. Each
 * public method forwards straight to its native counterpart and returns its result unchanged. The
 * static initializer loads the native library through LibLoader with the application context, so
 * that context must already exist when this class is first touched.
 */
package com.android.audioedit.musicedit;

import android.graphics.Bitmap;

import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.util.LibLoader;

public class AudioUtil {

    static {
        LibLoader.loadLib(AudioEditApplication.getContext());
    }

    private static native String native_getMediaInfo(String path, int type);

    private static native byte[] native_getAudioWaveform(String path, long startMs, long endMs, int pointNum);

    private static native Bitmap native_getVideoBitmap(String path, long timeUs, int targetWidth, int targetHeight);

    public static final int ONLY_AUDIO = 0;
    public static final int ONLY_VIDEO = 1;
    public static final int BOTH = 2;


    public static void extractAudio(String inputAudio) {

    }

    public static String getMediaInfo(String path, int type) {
        return native_getMediaInfo(path, type);
    }

    /**
     * 获取音频波形数据
     *
     * @param path    音频文件路径
     * @param startMs 音频开始时间
     * @param endMs   音频结束时间
     * @param pointNum 返回多少个点的数据
     * @return 波形数据
     */
    public static byte[] getAudioWaveform(String path, long startMs, long endMs, int pointNum) {
        return native_getAudioWaveform(path, startMs, endMs, pointNum);
    }

    public static Bitmap getVideoBitmap(String path, long timeUs, int targetWidth, int targetHeight) {
        return native_getVideoBitmap(path, timeUs, targetWidth, targetHeight);
    }
}
