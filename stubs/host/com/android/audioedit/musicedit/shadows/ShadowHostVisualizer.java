package com.android.audioedit.musicedit.shadows;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stands in for the audio effect service's visualizer limits under Robolectric, whose shadow leaves
 * the static natives unset (null / 0): the capture sizes a device offers, 128 to 1024 samples, and
 * its highest capture rate, 20 Hz (in mHz). Captures themselves stay Robolectric's.
 */
@Implements(Visualizer.class)
public class ShadowHostVisualizer extends ShadowVisualizer {

    /**
     * These are fixed here, while on a device Visualizer asks its audio effect service for the
     * range and the rate.
     */
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
