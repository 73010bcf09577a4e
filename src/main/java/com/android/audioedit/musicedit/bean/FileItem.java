package com.android.audioedit.musicedit.bean;

/**
 * One row of the file explorer: a storage root, a folder or a file.
 */
public class FileItem {
    public String fileName;
    public String filePath;
    /**
     * Milliseconds since the epoch.
     */
    public long lastModified;

    /**
     * Values are stored as given; lastModified is in milliseconds, 1000 times a BaseFile modify
     * date for the same instant.
     */
    public FileItem(String fileName, String filePath, long lastModified) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.lastModified = lastModified;
    }
}
