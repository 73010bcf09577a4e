/*
 * Holds two parallel color palettes, one for waveform tracks and one for selected regions, and
 * hands them out by position. init must run before any getter, because empty lists make the modulo
 * divide by zero. Positions wrap around, so track 7 gets the third color.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.android.audioedit.musicedit.R;

import java.util.ArrayList;
import java.util.List;

public class WaveformColorUtil {

    private static final List<Integer> mWaveformColor = new ArrayList<>();

    private static final List<Integer> mWaveformSelectColor = new ArrayList<>();

    public static void init(Context context) {
        // Lists are appended to and never cleared; a second init doubles them in the same order,
        // so the colors returned by position stay the same.
        mWaveformColor.add(ContextCompat.getColor(context, R.color.color_EE5F4F));
        mWaveformColor.add(ContextCompat.getColor(context, R.color.color_8968CD));
        mWaveformColor.add(ContextCompat.getColor(context, R.color.color_FFA500));
        mWaveformColor.add(ContextCompat.getColor(context, R.color.color_436EEE));
        mWaveformColor.add(ContextCompat.getColor(context, R.color.color_EE0000));


        // All five entries use the same resource, so every selected region gets one color.
        mWaveformSelectColor.add(ContextCompat.getColor(context, R.color.color_66000000));
        mWaveformSelectColor.add(ContextCompat.getColor(context, R.color.color_66000000));
        mWaveformSelectColor.add(ContextCompat.getColor(context, R.color.color_66000000));
        mWaveformSelectColor.add(ContextCompat.getColor(context, R.color.color_66000000));
        mWaveformSelectColor.add(ContextCompat.getColor(context, R.color.color_66000000));
    }

    public static int getColor(int position) {

        // A negative position produces a negative index and throws.
        return mWaveformColor.get(position % mWaveformColor.size());
    }

    public static int getSelectRegionColor(int position) {
        return mWaveformSelectColor.get(position % mWaveformSelectColor.size());
    }

}
