/*
 * Describes one audio clip on the edit timeline: the trimmed range of its source file, where it
 * starts in its track, fade settings, volume, speed, reverse flag, its row and column slot, and
 * the source stream's format. fillInfo fills an item either from a local audio file or from the
 * audio stream of a local video. copy clones one item's settings into another. AudioPlayer hands
 * these items to native code when clips are added or updated, and putValue/getValue attach extra
 * per-item data.
 */
package com.android.audioedit.musicedit;

import android.net.Uri;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioItem {
    private long startTime; // 开始时间
    private long endTime;  // 结束时间
    private long startTimeInTrack; // 所在轨道的位置，相对片头的开始时间,单位毫秒
    private long fadeInDuration; // 淡入效果的时长，单位毫秒
    private long fadeInStartOffsetUs; // 淡入效果开始时间，相对开始时间,单位 微妙
    private long fadeOutDuration; // 淡出效果时长，单位毫秒
    private long fadeOutEndOffsetUs; // 淡出效果结束时间，相对结束时间，单位 微妙

    private float volume;  // 音量
    private float speed; // 速率
    private boolean reverse; // 是否倒序
    /**
     * Row and column stay -1 until the clip is placed; both fillInfo overloads put it at row 0,
     * column 0.
     */
    private int mRow = -1; // 所在的行
    private int mColumn = -1; // 所在的列

    private int bitRate;
    private int sampleRate;
    private int channels;
    private int sampleFormat;
    private String path;  // 音频路径
    /**
     * Both Uri fields are transient, so serializers that honor the modifier skip them.
     */
    private transient Uri uri;
    private transient Uri albumUri;
    private long totalDuration;  // 总时间长度
    /**
     * Free-form extra data keyed by string; copy does not carry it over.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Volume and speed of 1.0 let a new clip play unchanged. sampleFormat -1 with zero rate, bit
     * rate and channels marks the format as not yet known, and all time fields start at 0.
     */
    public AudioItem() {
        volume = 1.0f;
        speed = 1.0f;
        reverse = false;
        sampleFormat = -1;
        sampleRate = 0;
        bitRate = 0;
        channels = 0;
    }

    public int getSampleFormat() {
        return sampleFormat;
    }

    public void setSampleFormat(int sampleFormat) {
        this.sampleFormat = sampleFormat;
    }

    /**
     * Copies timing, effects, slot and format field by field; uri, albumUri and the extra-value
     * map keep this item's own values.
     */
    public void copy(AudioItem item) {
        this.startTime = item.startTime;
        this.endTime = item.endTime;
        this.startTimeInTrack = item.startTimeInTrack;
        this.fadeInDuration = item.fadeInDuration;
        this.fadeInStartOffsetUs = item.fadeInStartOffsetUs;
        this.fadeOutDuration = item.fadeOutDuration;
        this.fadeOutEndOffsetUs = item.fadeOutEndOffsetUs;
        this.volume = item.volume;
        this.speed = item.speed;
        this.reverse = item.reverse;
        this.path = item.path;
        this.totalDuration = item.totalDuration;
        this.sampleFormat = item.sampleFormat;
        this.sampleRate = item.sampleRate;
        this.bitRate = item.bitRate;
        this.channels = item.channels;
        this.mRow = item.mRow;
        this.mColumn = item.mColumn;
    }

    public int getRow() {
        return mRow;
    }

    public void setRow(int row) {
        mRow = row;
    }

    public int getColumn() {
        return mColumn;
    }

    public void setColumn(int column) {
        this.mColumn = column;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTimeInTrack() {
        return startTimeInTrack;
    }

    public void setStartTimeInTrack(long startTimeInTrack) {
        this.startTimeInTrack = startTimeInTrack;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeInDuration(long fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public long getFadeInStartOffsetUs() {
        return fadeInStartOffsetUs;
    }

    public void setFadeInStartOffsetUs(long fadeInStartOffsetUs) {
        this.fadeInStartOffsetUs = fadeInStartOffsetUs;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeOutDuration(long fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public long getFadeOutEndOffsetUs() {
        return fadeOutEndOffsetUs;
    }

    public void setFadeOutEndOffsetUs(long fadeOutEndOffsetUs) {
        this.fadeOutEndOffsetUs = fadeOutEndOffsetUs;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Length of the trimmed range in source time, e.g. start 2000 and end 5000 give 3000.
     */
    public long duration() {
        return endTime - startTime;
    }

    /**
     * Length after speed: the long difference is divided as a float, so 3000 at speed 1.5 gives
     * 2000 and at 0.5 gives 6000. Speed 0 with a positive range gives Infinity, which the cast
     * turns into Long.MAX_VALUE.
     */
    public long getCutDuration() {
        return (long) ((endTime - startTime) / speed);
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long duration) {
        this.totalDuration = duration;
    }

    /**
     * Builds a File from path, so a null path throws NullPointerException here.
     */
    public String getTitle() {
        return FileUtil.getFileSimpleName(new File(path));
    }

    public Uri getAlbumUri() {
        return albumUri;
    }

    public void setAlbumUri(Uri albumUri) {
        this.albumUri = albumUri;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * Sets the item to play the whole file at normal volume and speed: start 0, end and total both
     * equal to the file's duration, slot 0,0. A null item changes nothing; reverse, fades and
     * startTimeInTrack are left as they were.
     */
    public void fillInfo(LocalAudioFile item) {
        if (item == null) {
            return;
        }
        setVolume(1.0f);
        setSpeed(1.0f);
        setRow(0);
        setColumn(0);
        setPath(item.getPath());
        setTotalDuration(item.getDuration());
        setStartTime(0);
        setEndTime(item.getDuration());
        setAlbumUri(item.getAlbumUri());
        setSampleFormat(item.getSampleFormat());
        setSampleRate(item.getSampleRate());
        setChannels(item.getChannels());
        setBitRate(item.getBitRate());
    }

    /**
     * Only item is null-checked, and info and its audio info are dereferenced directly, so both
     * must be present. Unlike the audio overload, the range comes from the audio stream's own
     * start and end times rather than 0 to duration.
     */
    public void fillInfo(LocalVideoFile item, VideoInfo info) {
        if (item == null) {
            return;
        }
        setSampleRate(info.getAudioInfo().getSampleRate());
        setChannels(info.getAudioInfo().getChannels());
        setBitRate((int) info.getAudioInfo().getBitRate());
        setSampleFormat(info.getAudioInfo().getSampleFormat());

        setVolume(1.0f);
        setSpeed(1.0f);
        setRow(0);
        setColumn(0);
        setPath(item.getPath());
        setStartTime(info.getAudioInfo().getStartTime());
        setEndTime(info.getAudioInfo().getEndTime());
        setTotalDuration(info.getAudioInfo().getDuration());
    }

    /**
     * Backed by a HashMap, so a repeated key overwrites the earlier value.
     */
    public void putValue(String key, Object value) {
        map.put(key, value);
    }

    public Object getValue(String key) {
        return map.get(key);
    }
}
