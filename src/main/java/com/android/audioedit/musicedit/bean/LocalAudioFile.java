package com.android.audioedit.musicedit.bean;

import android.net.Uri;

/**
 * An audio file. A negative size marks the header/dummy row of a list. The stream values
 * (sample rate, channels, bit rate, sample format) stay 0 until the audio info task fills them.
 */
public class LocalAudioFile extends BaseFile {
    /**
     * Negative only for a header or dummy row, so code over real files checks this first.
     */
    private int size;
    private Uri albumUri;
    /**
     * An FFmpeg AVSampleFormat, copied from AudioInfo.
     */
    private int sampleFormat;
    private int sampleRate;
    private int channels;
    /**
     * An int, so AudioInfoTask narrows AudioInfo's long bit rate with a cast.
     */
    private int bitRate;
    private int codecId;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Uri getAlbumUri() {
        return albumUri;
    }

    public void setAlbumUri(Uri albumUri) {
        this.albumUri = albumUri;
    }

    public int getSampleFormat() {
        return sampleFormat;
    }

    public void setSampleFormat(int sampleFormat) {
        this.sampleFormat = sampleFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * Bits per second.
     */
    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * FFmpeg codec id; 0 while unknown.
     */
    public int getCodecId() {
        return codecId;
    }
}
