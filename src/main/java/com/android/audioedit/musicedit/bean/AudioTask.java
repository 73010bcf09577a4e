package com.android.audioedit.musicedit.bean;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One save job: its clips, output parameters, source file and progress.
 * State: 0 idle, 1 running, 2 success, 3 fail. Total duration is microseconds.
 */
public class AudioTask {
    /**
     * Never null: both setters turn null into an empty list, so isEmpty and getFirstAudioItem need
     * no null check.
     */
    private List<AudioItem> audioItems = new ArrayList<>();
    private AudioSaveParam saveParam;
    private BaseFile baseFile;
    private int state;
    private int progress;
    private String errorMsg;
    private long totalDuration;
    private boolean blankAudio;

    public AudioSaveParam getSaveParam() {
        return saveParam;
    }

    public void setSaveParam(AudioSaveParam saveParam) {
        this.saveParam = saveParam;
    }

    public List<AudioItem> getAudioItems() {
        // Returns the list itself, so changes to it change the task.
        return audioItems;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setAudioItems(List<AudioItem> audioItems) {
        // A non-null list is kept as given, so the caller and the task share it.
        this.audioItems = audioItems == null ? new ArrayList<>() : audioItems;
    }

    /**
     * Replaces the clips with this single one.
     */
    public void setAudioItem(AudioItem audioItem) {
        // Wrapped in an ArrayList because singletonList alone cannot grow; clips can be added
        // later.
        this.audioItems = audioItem == null ? new ArrayList<>()
                : new ArrayList<>(Collections.singletonList(audioItem));
    }

    /**
     * The first clip, or null when there is none.
     */
    public AudioItem getFirstAudioItem() {
        return isEmpty() ? null : audioItems.get(0);
    }

    public boolean isEmpty() {
        return audioItems.isEmpty();
    }

    public void setBaseFile(BaseFile baseFile) {
        this.baseFile = baseFile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Percent, 0..100.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given; nothing here clamps it to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public boolean isBlankAudio() {
        return blankAudio;
    }

    public void setBlankAudio(boolean blankAudio) {
        this.blankAudio = blankAudio;
    }
}
