package com.android.audioedit.musicedit.task;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import com.android.audioedit.musicedit.Mp3Encoder;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * Records the microphone (44.1 kHz mono, 16 bit) with AudioRecord on its own thread and encodes
 * it to MP3 with Mp3Encoder into the Uri given to start. Pause keeps the take open, so resume
 * appends to it; stop finishes the file (encoder flushed, stream closed) before it returns.
 */
public class AudioRecorderTask {
    private static final String TAG = "AudioRecorderTask";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE_KBPS = 128;
    /**
     * LAME quality runs from 0, best and slowest, to 9, fastest; 5 is the middle.
     */
    private static final int MP3_QUALITY = 5;
    /**
     * Samples per read, about 46 ms at 44.1 kHz.
     */
    private static final int FRAME_SIZE = 2048;

    private final Context mContext;
    private final Object mLock = new Object();
    /**
     * Volatile because it is set from another thread and read once per block on the recording
     * thread.
     */
    private volatile OnRecorderCallback mCallback;
    /**
     * The loop reads these flags without the lock, and pause() writes mPaused without it, so
     * volatile keeps them visible.
     */
    private volatile boolean mStarted;
    private volatile boolean mPaused;
    /**
     * Read and written only under mLock.
     */
    private Thread mThread;

    public interface OnRecorderCallback {
        /**
         * Called on the recording thread with each block of samples; each call gets a new array.
         */
        void onRecorderData(short[] data);
    }

    public AudioRecorderTask(Context context) {
        // Holds the application context, so a recording thread that outlives a screen does not
        // keep the activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCallback(OnRecorderCallback callback) {
        mCallback = callback;
    }

    /**
     * True from start until stop (or until the recording thread ends on an error).
     */
    public boolean haveStart() {
        return mStarted;
    }

    public void start(Uri uri) {
        synchronized (mLock) {
            // A second start while running is ignored; the first uri keeps being written.
            if (mStarted) {
                return;
            }
            if (uri == null) {
                Log.e(TAG, "start: no output uri");
                return;
            }
            mStarted = true;
            mPaused = false;
            // Set under the lock, so stop() sees this thread and can join it.
            mThread = new Thread(() -> record(uri), TAG);
            mThread.start();
        }
    }

    public void pause() {
        // No lock or notify is needed: the loop checks the flag before the next read and only then
        // waits.
        mPaused = true;
    }

    public void resume() {
        synchronized (mLock) {
            mPaused = false;
            // notifyAll must be called while holding mLock, or it throws
            // IllegalMonitorStateException; it wakes a loop parked in wait().
            mLock.notifyAll();
        }
    }

    /**
     * Waits for the recording thread, so the file is complete when this returns.
     */
    public void stop() {
        Thread thread;
        synchronized (mLock) {
            if (!mStarted) {
                return;
            }
            // Cleared together with notifyAll, so a paused loop wakes, sees mStarted false and
            // exits.
            mStarted = false;
            mPaused = false;
            mLock.notifyAll();
            thread = mThread;
            mThread = null;
        }
        if (thread != null) {
            try {
                // Never call stop from the recording thread, e.g. inside onRecorderData: the
                // thread would join itself and never return.
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; in this case the file may not be complete when stop
                // returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stop();
        // Cleared after the join, so no block arrives after release returns unless the join was
        // interrupted.
        mCallback = null;
    }

    private void record(Uri uri) {
        AudioRecord audioRecord = null;
        Mp3Encoder encoder = null;
        // The stream closes when this block ends, after the flush and before finally releases the
        // recorder and encoder.
        try (OutputStream out = mContext.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                Log.e(TAG, "cannot open " + uri);
                return;
            }
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_SIZE * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord not initialized");
                return;
            }
            encoder = new Mp3Encoder();
            // Input and output are both 44100 Hz mono at 128 kbps, so the encoder does no
            // resampling.
            encoder.init(SAMPLE_RATE, 1, SAMPLE_RATE, BIT_RATE_KBPS, MP3_QUALITY);
            // LAME needs at least 1.25 * samples + 7200 bytes per call.
            byte[] mp3Buffer = new byte[(int) (1.25 * FRAME_SIZE) + 7200];
            while (mStarted) {
                synchronized (mLock) {
                    while (mPaused && mStarted) {
                        // The recorder is stopped while paused, so sound during a pause is never
                        // captured; startRecording below restarts it.
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                        // wait() releases mLock, so resume and stop can take the lock and notify.
                        mLock.wait();
                    }
                }
                // A stop during a pause ends the take here without another read.
                if (!mStarted) {
                    break;
                }
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.startRecording();
                }
                // A new array for every block, because onRecorderData promises callers a fresh
                // array.
                short[] pcm = new short[FRAME_SIZE];
                int read = audioRecord.read(pcm, 0, pcm.length);
                // Negative values are AudioRecord error codes; they end the take, and the flush
                // below still finishes the file.
                if (read < 0) {
                    Log.e(TAG, "read error " + read);
                    break;
                }
                if (read == 0) {
                    continue;
                }
                if (read < pcm.length) {
                    // Trimmed because the encoder reads left.length, so otherwise the unread zeros
                    // would be encoded as silence.
                    pcm = Arrays.copyOf(pcm, read);
                }
                // Mono: the same samples go in as left and right; the encoder reads left.length.
                int len = encoder.encodeBuffer(pcm, pcm, mp3Buffer);
                if (len > 0) {
                    // A failed write throws into the catch and skips the flush.
                    out.write(mp3Buffer, 0, len);
                }
                OnRecorderCallback callback = mCallback;
                if (callback != null) {
                    // Runs on this thread after the block is written, so a slow callback delays
                    // the next read.
                    callback.onRecorderData(pcm);
                }
            }
            // The tail may not fit one buffer; an encoder already flushed returns 0.
            int len;
            while ((len = encoder.flush(mp3Buffer)) > 0) {
                out.write(mp3Buffer, 0, len);
            }
        } catch (Throwable t) {
            // Throwable also catches Errors, such as failures in the native encoder, so cleanup
            // always runs.
            Log.e(TAG, "record failed", t);
        } finally {
            if (audioRecord != null) {
                try {
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Called even when stop() threw.
                audioRecord.release();
            }
            try {
                if (encoder != null) {
                    encoder.destroy();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            synchronized (mLock) {
                // A thread that ends on its own (error) leaves the task stopped.
                if (mThread == Thread.currentThread()) {
                    mStarted = false;
                    mThread = null;
                }
            }
        }
    }
}
