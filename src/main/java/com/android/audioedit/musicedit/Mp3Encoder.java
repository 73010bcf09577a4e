/*
 * Native MP3 encoder calls that take 16-bit PCM as separate left and right short arrays and write
 * into a caller-supplied byte buffer; the static block loads the library only if LibLoader reports
 * it is not yet loaded.
 */
package com.android.audioedit.musicedit;

import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.util.LibLoader;

public class Mp3Encoder {

    public native void init(int inSamplerate, int inChannel, int outSamplerate,
                        int outBitrate, int quality);
    public native int encodeBuffer(short[] left, short[] right, byte[] mp3buf);
    public native int flush(byte[] mp3buf);
    public native void destroy();

    static {
        if (!LibLoader.isLoaded()) LibLoader.loadLib(AudioEditApplication.getContext());
    }
}
