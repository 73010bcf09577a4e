package com.android.audioedit.musicedit.shadows;

import android.content.Context;
import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the Android system services Robolectric leaves out, installed per test (Robolectric
 * resets them after each): the media store ({@link MediaStoreProvider}, with shared storage laid out
 * as on a device) and the media player's decoder, so {@code android.media.MediaPlayer} plays any
 * media file, file uri or media store uri on Robolectric's clock with the duration ffprobe reads;
 * and the microphone ({@link Microphone}) that {@code android.media.AudioRecord} reads.
 * The job scheduler ({@link ShadowJobIntentService}) and the media scanner
 * ({@link ShadowHostMediaScannerConnection}) are shadows listed in robolectric.properties and need
 * no install.
 */
public final class HostStandIns {
    /** The tone the microphone hears. */
    public static final int MIC_TONE_HZ = 440;

    private HostStandIns() {
    }

    /** Call once per test (or start), after the application is created. */
    public static void install(Context context) {
        Context app = context.getApplicationContext();
        MediaStoreProvider.install(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = MediaStoreProvider.pathOf(app, ReflectionHelpers.getField(source, "dataSource"));
            long durationUs = FFmpeg.probeDurationUs(path);
            return durationUs < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (durationUs / 1000), 0);
        });
        // Robolectric asks for the source on every read: one microphone per record keeps its clock
        Map<AudioRecord, Microphone> microphones = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> microphones.computeIfAbsent(record, Microphone::new));
    }

    /**
     * A microphone that hears a steady {@link #MIC_TONE_HZ} tone: a read blocks until the samples
     * asked for have been heard, at the record's rate, as on a device. Its buffer holds 200 ms, so
     * after a longer gap (a stopped record, a slow reader) the samples of the gap are lost.
     */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private static final long BUFFER_NANOS = 200_000_000L;
        private final int mRate;
        private final int mChannels;
        private long mFrame;
        private long mDueNanos;

        Microphone(AudioRecord record) {
            mRate = record.getSampleRate();
            mChannels = Math.max(1, record.getChannelCount());
        }

        /**
         * isBlocking is ignored: every read waits for its samples, unlike AudioRecord, whose
         * non-blocking read returns at once with what it has.
         */
        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            long now = System.nanoTime();
            if (now - mDueNanos > BUFFER_NANOS) {
                mDueNanos = now;
            }
            int frames = size / mChannels;
            mDueNanos += frames * 1_000_000_000L / mRate;
            long wait = mDueNanos - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            for (int i = 0; i < frames * mChannels; i++) {
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * MIC_TONE_HZ * (mFrame + i / mChannels) / mRate));
            }
            mFrame += frames;
            return frames * mChannels;
        }
    }
}
