/*
 * Exposes five fixed presets built by the private constructor, so callers pick one rather than
 * create a quality. The screen labels a preset with getSimpleDesc and getDesc. In the JSON from
 * toString the transient nameResId is left out, so only sameAsInput, bitRate, sampleRate and
 * channel reach the service.
 */
package com.android.audioedit.musicedit.bean;

import android.content.Context;

import com.android.audioedit.musicedit.R;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * An output quality of the converter. It travels to AudioSaveService as the Gson JSON that
 * toString() returns. bitRate is kbps, sampleRate Hz; sameAsInput keeps the source's values.
 */
public class SaveAudioQuality {
    /**
     * Its zero values are never shown, as getDesc returns the fixed same-as-input text before it
     * formats anything.
     */
    public static final SaveAudioQuality mSameAsInput =
            new SaveAudioQuality(true, 0, 0, 0, R.string.quality_same_as_input);
    public static final SaveAudioQuality mSuperHigh =
            new SaveAudioQuality(false, 320, 48000, 2, R.string.quality_super_high);
    public static final SaveAudioQuality mHigh =
            new SaveAudioQuality(false, 192, 44100, 2, R.string.quality_high);
    public static final SaveAudioQuality mMiddle =
            new SaveAudioQuality(false, 128, 44100, 2, R.string.quality_middle);
    public static final SaveAudioQuality mLow =
            new SaveAudioQuality(false, 64, 22050, 1, R.string.quality_low);

    public boolean sameAsInput;
    public int bitRate;
    public int sampleRate;
    public int channel;
    private transient int nameResId;

    private SaveAudioQuality(boolean sameAsInput, int bitRate, int sampleRate, int channel, int nameResId) {
        this.sameAsInput = sameAsInput;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.nameResId = nameResId;
    }

    public String getSimpleDesc(Context context) {
        return context.getString(nameResId);
    }

    public String getDesc(Context context) {
        if (sameAsInput) {
            return context.getString(R.string.quality_same_as_input_desc);
        }
        // Passes bit rate, sample rate and channel in that order; mHigh, for example, passes 192,
        // 44100 and 2.
        return String.format(Locale.getDefault(), context.getString(R.string.quality_desc),
                bitRate, sampleRate, channel);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
