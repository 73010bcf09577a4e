package com.android.audioedit.musicedit.shadows;

import com.android.audioedit.musicedit.Mp3Encoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the native LAME encoder behind {@link Mp3Encoder} (libmp3lame) under Robolectric:
 * {@code init} starts an ffmpeg that encodes raw 16-bit PCM from its
 * input to an MP3 stream (no tags) with libmp3lame; {@code encodeBuffer} feeds it
 * {@code left.length} samples per channel (right ignored for mono), waits (up to 2 s) until the
 * encoder has caught up to about 0.25 s behind the input, and, like {@code lame_encode_buffer},
 * returns the MP3 bytes ready so far copied into {@code mp3buf} (0 is normal at the start; bytes
 * that do not fit wait for the next call), or -1 without init;
 * {@code flush} ends the stream and returns the tail; {@code destroy} stops it. Bit rate in kbps,
 * quality 0 (best) – 9.
 */
@Implements(Mp3Encoder.class)
public class ShadowMp3Encoder {
    private final ByteArrayOutputStream mReady = new ByteArrayOutputStream();
    private Process mProcess;
    private Thread mReader;
    private int mChannels;
    private int mInRate;
    private int mKbps;
    private long mSamples;
    private long mEncoded;

    @Implementation
    protected void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
        destroy();
        mChannels = inChannel >= 2 ? 2 : 1;
        mInRate = inSamplerate;
        int outRate = outSamplerate > 0 ? outSamplerate : inSamplerate;
        // LAME's highest bit rate for MPEG-2.5, MPEG-2 and MPEG-1 sample rates
        mKbps = Math.min(outBitrate > 0 ? outBitrate : 128, outRate < 16000 ? 64 : outRate < 32000 ? 160 : 320);
        mSamples = 0;
        mEncoded = 0;
        List<String> cmd = FFmpeg.command();
        // no probing of the raw input, so frames come out while samples go in
        cmd.addAll(Arrays.asList("-probesize", "32", "-analyzeduration", "0", "-f", "s16le", "-ar", String.valueOf(inSamplerate),
                "-ac", String.valueOf(mChannels), "-i", "pipe:0", "-c:a", "libmp3lame",
                "-b:a", mKbps + "k",
                "-ar", String.valueOf(outRate),
                "-compression_level", String.valueOf(Math.max(0, Math.min(9, quality))),
                "-write_xing", "0", "-id3v2_version", "0", "-flush_packets", "1", "-f", "mp3", "pipe:1"));
        try {
            Process process = FFmpeg.start(cmd, new StringBuffer());
            mProcess = process;
            mReader = new Thread(() -> {
                byte[] buffer = new byte[8192];
                int n;
                try (InputStream in = process.getInputStream()) {
                    while ((n = in.read(buffer)) > 0) {
                        synchronized (mReady) {
                            mReady.write(buffer, 0, n);
                            mEncoded += n;
                            mReady.notifyAll();
                        }
                    }
                } catch (IOException ignored) {
                    // destroyed
                }
            }, "Mp3Encoder-out");
            mReader.start();
        } catch (IOException e) {
            mProcess = null;
        }
    }

    @Implementation
    protected int encodeBuffer(short[] left, short[] right, byte[] mp3buf) {
        if (mProcess == null || left == null) return -1;
        byte[] pcm = new byte[left.length * mChannels * 2];
        for (int i = 0, k = 0; i < left.length; i++) {
            for (int c = 0; c < mChannels; c++) {
                short s = c == 0 || right == null ? left[i] : right[i];
                pcm[k++] = (byte) s;
                pcm[k++] = (byte) (s >> 8);
            }
        }
        try {
            OutputStream in = mProcess.getOutputStream();
            in.write(pcm);
            in.flush();
            mSamples += left.length;
            // Constant bit rate: bytes due for the input so far, less the encoder's delay.
            long due = (long) ((mSamples / (double) mInRate - 0.25) * mKbps * 1000 / 8 * 0.9);
            long deadline = System.currentTimeMillis() + 2000;
            synchronized (mReady) {
                while (mEncoded < due && mReader.isAlive() && System.currentTimeMillis() < deadline) {
                    mReady.wait(50);
                }
            }
        } catch (IOException | InterruptedException e) {
            return -1;
        }
        return take(mp3buf);
    }

    @Implementation
    protected int flush(byte[] mp3buf) {
        if (mProcess == null) return -1;
        try {
            mProcess.getOutputStream().close();
            mReader.join();
            mProcess.waitFor();
        } catch (IOException | InterruptedException e) {
            return -1;
        }
        return take(mp3buf);
    }

    @Implementation
    protected void destroy() {
        if (mProcess != null) mProcess.destroyForcibly();
        mProcess = null;
        synchronized (mReady) {
            mReady.reset();
        }
    }

    /** Moves the encoded bytes that fit into buf, keeping the rest for the next call. */
    private int take(byte[] buf) {
        synchronized (mReady) {
            byte[] ready = mReady.toByteArray();
            // lame_encode_buffer gives -1 when mp3buf is too small, but here the bytes that do not
            // fit are kept for the next call instead.
            int n = Math.min(ready.length, buf.length);
            System.arraycopy(ready, 0, buf, 0, n);
            mReady.reset();
            mReady.write(ready, n, ready.length - n);
            return n;
        }
    }
}
