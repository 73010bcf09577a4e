/*
 * Contract for scanners that group media files into a sorted map of folder path to files, either
 * through their own query or from a given cursor, while reporting progress in percent.
 */
package com.android.audioedit.musicedit.loader;

import android.content.Context;
import android.database.Cursor;

import com.android.audioedit.musicedit.bean.BaseFile;

import java.util.List;
import java.util.TreeMap;

public interface IMediaFileScanner<T extends BaseFile> {
    public static final String KEY_RECENT = "/Recent";

    TreeMap<String, List<T>> groupScan(Context context, OnScannerProgressListener l);

    TreeMap<String, List<T>> groupScan(Context context, Cursor cursor, OnScannerProgressListener l);

    interface OnScannerProgressListener {
        void onScannerProgress(IMediaFileScanner mediaFileScanner, int progress);
    }
}
