package com.android.audioedit.musicedit.bean;

/**
 * A media file on the device: absolute path, display title, modification time in seconds and
 * duration in microseconds.
 */
public class BaseFile {
    private String path;
    private String title;
    /**
     * Seconds, while FileItem.lastModified is milliseconds; multiply by 1000 before comparing the
     * two.
     */
    private long modifyDate;
    /**
     * Microseconds, the unit AudioInfo and VideoInfo use; e.g. 3 minutes is 180000000.
     */
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Seconds since the epoch, as MediaStore's DATE_MODIFIED.
     */
    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * Microseconds.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
