package com.android.audioedit.musicedit.shadows;

import android.content.Context;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the Android system services Robolectric leaves out, installed per test (Robolectric
 * resets them after each): the media store ({@link MediaStoreProvider}, with shared storage laid out
 * as on a device) and the media player's decoder, so {@code android.media.MediaPlayer} plays any
 * media file, file uri or media store uri on Robolectric's clock with the duration ffprobe reads.
 * The job scheduler ({@link ShadowJobIntentService}) and the media scanner
 * ({@link ShadowHostMediaScannerConnection}) are shadows listed in robolectric.properties and need
 * no install.
 */
public final class HostStandIns {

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
    }
}
