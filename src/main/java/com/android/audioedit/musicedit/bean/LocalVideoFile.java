/*
 * Extends the shared file record with video-only fields; each accessor only reads or writes its
 * field, with no checks or derived values.
 */
package com.android.audioedit.musicedit.bean;

/**
 * A video file with its MediaStore row id, thumbnail path and frame size.
 */
public class LocalVideoFile extends BaseFile {
    /**
     * MediaStore row id; like width and height it stays 0 until its setter is called.
     */
    private long cursorId;
    private String albumPath;
    private int width;
    private int height;
    private boolean hasAudio;

    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }
}
