/*
 * Turns MediaStore audio rows into LocalAudioFile objects and groups them by parent folder. Each
 * groupScan first runs scan, which walks a cursor row by row and reports whole-percent progress,
 * then passes the list to groupAudio. groupAudio builds a TreeMap from folder path to files,
 * sorted by folder name, plus one entry that holds every file in cursor order. The cursor either
 * comes from the scanner's own query, which it closes, or from a caller such as a loader, which
 * keeps ownership of it.
 */
package com.android.audioedit.musicedit.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.util.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AudioFileScanner implements IMediaFileScanner<LocalAudioFile> {
    private static final String TAG = "AudioFileScanner";

    @Override
    public TreeMap<String, List<LocalAudioFile>> groupScan(Context context, OnScannerProgressListener l) {
        // Runs its own query over all external audio, so the cursor is opened and closed within
        // this call.
        List<LocalAudioFile> localAudioFiles = scan(context, l, null);
        return groupAudio(context, l, localAudioFiles);
    }

    @Override
    public TreeMap<String, List<LocalAudioFile>> groupScan(Context context, Cursor cursor, OnScannerProgressListener l) {
        // Reads the caller's cursor without closing it, so a loader can hand the same cursor in
        // again later.
        List<LocalAudioFile> localAudioFiles = scan(context, l, null,cursor);
        return groupAudio(context, l, localAudioFiles);
    }

    /**
     * Groups into a HashMap first and then copies it into the sorted map; a null or empty list
     * returns an empty map, with no all-files entry.
     */
    private TreeMap<String, List<LocalAudioFile>> groupAudio(Context context, OnScannerProgressListener l,
                                                             List<LocalAudioFile> localAudioFiles) {
        // 按最后一级名称排序（忽略大小写），同名时再比较大小写和上级路径
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String path1, String path2) {
                int index1 = path1.lastIndexOf("/");
                // A key with no slash sorts before any other key; two such keys compare as strings.
                if (index1 < 0) {
                    return path2.lastIndexOf("/") < 0 ? path1.compareTo(path2) : -1;
                }

                int index2 = path2.lastIndexOf("/");
                if (index2 < 0) {
                    return 1;
                }

                // Both substrings keep their leading slash, so "/Music" and "/music" differ only
                // in case and take the branch below.
                String fileName1 = path1.substring(index1);
                String fileName2 = path2.substring(index2);
                if (fileName1.toLowerCase().equals(fileName2.toLowerCase())) {
                    int last = fileName1.compareTo(fileName2);
                    // When names match ignoring case, the one that is greater by case sorts first.
                    // For example, "/music" comes before "/Music" because 'm' is greater than 'M'.
                    if (last > 0) {
                        return -1;
                    } else if (last == 0) {
                        // Names that are exactly equal fall back to their parent paths, so
                        // "/a/Music" sorts before "/b/Music". Two distinct folders therefore never
                        // compare as equal, and the TreeMap keeps both keys.
                        String prePath1 = path1.substring(0, path1.lastIndexOf("/"));
                        String prePath2 = path2.substring(0, path2.lastIndexOf("/"));
                        return prePath1.compareTo(prePath2);
                    }
                    return 1;
                }

                // Other names are ordered ignoring case, so "/Alarms" sorts before "/music".
                return fileName1.compareToIgnoreCase(fileName2);
            }
        };
        TreeMap<String, List<LocalAudioFile>> audios = new TreeMap<>(comparator);
        if (localAudioFiles != null && localAudioFiles.size() != 0) {
            Map<String, List<LocalAudioFile>> map = new HashMap<>();
            String parentPath;
            List<LocalAudioFile> list;
            for (LocalAudioFile file : localAudioFiles) {
                // For "/sdcard/Music/a.mp3" the parent is "/sdcard/Music". A bare name such as
                // "a.mp3" has no parent and is left out of the folder groups, though it stays in
                // the all-files entry.
                parentPath = new File(file.getPath()).getParent();
                if (parentPath == null) {
                    continue;
                }
                list = map.get(parentPath);
                if (list == null) {
                    // Each folder list keeps the order of the scan list, which the queries shown
                    // sort newest modified first.
                    list = Collections.synchronizedList(new ArrayList<LocalAudioFile>());
                    map.put(parentPath, list);
                }
                list.add(file);
            }

            audios.putAll(map);
            // The all-files key has no slash, so the comparator sorts it before every folder key.
            // Its value is the scan list object itself.
            audios.put("all_audio_desc", localAudioFiles);
        }
        return audios;
    }

    /**
     * Closes the cursor in finally, so it is released even when the scan returns early on
     * interruption.
     */
    private List<LocalAudioFile> scan(Context context, OnScannerProgressListener l, String where) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.DATE_MODIFIED,MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_ID
                }, null, null,
                MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
        try {
            return scan(context, l,where,cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads every row from the first and leaves the cursor open, as its owner (the query above or a
     * loader) closes it; an exception ends the scan and returns what was read so far.
     */
    private List<LocalAudioFile> scan(Context context, OnScannerProgressListener l, String where,Cursor cursor) {
        long start = System.currentTimeMillis();
        List<LocalAudioFile> localAudioFiles = new ArrayList<>();
        try {
            if (cursor != null) {
                // Inside the loop size is at least one, because moveToNext fails at once on an
                // empty cursor.
                int size = cursor.getCount();
                int lastPercent = 0;
                int percent;
                LocalAudioFile localAudioFile;
                // A loader delivers the same cursor again, positioned where the last scan ended.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // An interrupted thread returns the partial list early.
                    if (Thread.currentThread().isInterrupted()) {
                        return localAudioFiles;
                    }
                    // With 250 rows, index 2 gives 3*100/250 = 1, the first report. With fewer
                    // than 100 rows a single step can raise the percent by several points, and
                    // only the new value is reported.
                    percent = (cursor.getPosition() + 1) * 100 / size;
                    if (l != null && percent - lastPercent >= 1) {
                        lastPercent = percent;
                        l.onScannerProgress(this, lastPercent);
                    }
                    // Rows that the utility turns into null are dropped, so the list can be
                    // shorter than the cursor.
                    localAudioFile = MediaUtil.createLocalAudioFromCursor(context, cursor);
                    if (localAudioFile != null) {
                        localAudioFiles.add(localAudioFile);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        // Logs the scan time in milliseconds.
        Log.e(TAG, "scan audios = " + (System.currentTimeMillis() - start));
        return localAudioFiles;
    }
}
