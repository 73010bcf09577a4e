/*
 * Turns FFT output into the normalized decibel and amplitude values that the audiovisualization
 * library renders. Each call reads data as interleaved real and imaginary pairs and fills per-bin
 * dB and amplitude arrays. It then samples a few fixed fractions of the buffer to produce one
 * value per output slot.
 */
package com.android.audioedit.musicedit.util;

import com.cleveroad.audiovisualization.DbmHandler;

public class VisualizerHandler extends DbmHandler<short[]> {

    /**
     * One entry per output slot, so length must not exceed 4; with a 1024-entry buffer these pick
     * bins 1, 8, 58 and 232.
     */
    private final float[] coefficients = new float[]{
            0.001814059F, 0.007936508F, 0.05668934F, 0.22675736F
    };

    private static final float MAX_DB_VALUE = 76;

    private float[] dbs;
    private float[] allAmps;

    /**
     * Zero returns 0, which avoids log10(0) = -Infinity.
     */
    public static float magnitudeToDb(float magnitude) {
        if (magnitude == 0) {
            return 0;
        }
        return (float) (20 * Math.log10(magnitude));
    }

    @Override
    protected void onDataReceivedImpl(short[] data, int length, float[] dbValues, float[] ampValues) {
        // Buffers are reused across calls and reallocated only when the bin count changes.
        int numberOfFft = data.length / 2 - 1;
        if (dbs == null || dbs.length != numberOfFft) {
            dbs = new float[numberOfFft];
        }
        if (allAmps == null || allAmps.length != numberOfFft) {
            allAmps = new float[numberOfFft];
        }
        for (int i = 0; i < numberOfFft; i++) {
            final float r = data[2 * i];
            final float im = data[2 * i + 1];
            // This is the squared magnitude, and the dB value is computed from it; the amplitude
            // takes its square root.
            final float magnitude = r * r + im * im;
            dbs[i] = magnitudeToDb(magnitude);
            // The first and last bins are doubled, and each amplitude is divided by the bin count.
            allAmps[i] = (float) ((i == 0 || i == numberOfFft - 1 ? 2f : 1f) * Math.sqrt(magnitude) / numberOfFft);
        }
        for (int i = 0; i < length; i++) {
            final int position = (int) (coefficients[i] * data.length);
            float db = dbs[position];
            final float amp = allAmps[position];

            // Divided by 76 to bring the dB values into a rough 0–1 range.
            dbValues[i] = db / MAX_DB_VALUE;
            ampValues[i] = amp;
        }
    }

    public void stop() {
        try {
            // Any exception thrown while stopping is discarded.
            calmDownAndStopRendering();
        } catch (Exception e) {
        }
    }
}
