/*
 * Reads video entries from the device's MediaStore, turns each row whose path names an existing,
 * non-empty file into a LocalVideoFile, and groups the results by parent directory. groupScan
 * either runs its own query over all external videos or reads a cursor the caller supplies, and
 * then groupVideo builds a sorted map from directory path to videos. The map also holds the full
 * list under the "all_video_desc" key. Progress goes to the listener as a percentage while rows
 * are read, and as 100 once grouping ends, even when nothing was found. The three-argument scan
 * opens and closes its own cursor; the four-argument scan rewinds the cursor it is given but never
 * closes it.
 */
package com.android.audioedit.musicedit.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoFileScanner implements IMediaFileScanner<LocalVideoFile> {
    private static final String TAG = "VideoFileScanner";

    public VideoFileScanner(){
    }

    /**
     * Passing a null directory means no WHERE filter, so every external video row is read, newest
     * modification date first.
     */
    @Override
    public TreeMap<String, List<LocalVideoFile>> groupScan(Context context, OnScannerProgressListener scannerProgressListener) {
        List<LocalVideoFile> videoList = scan(context, scannerProgressListener, null);
        return groupVideo(context, scannerProgressListener, videoList);
    }

    @Override
    public TreeMap<String, List<LocalVideoFile>> groupScan(Context context, Cursor cursor, OnScannerProgressListener scannerProgressListener) {
        // The caller's cursor is left open for its owner, such as a loader, to reuse and close.
        List<LocalVideoFile> videoList = scan(context, scannerProgressListener, null, cursor);
        return groupVideo(context, scannerProgressListener, videoList);
    }

    /**
     * A null or empty list still reports 100 and returns an empty map, so listeners always see
     * completion. A video whose path has no parent is left out of the directory groups but still
     * appears in the full list.
     */
    private TreeMap<String, List<LocalVideoFile>> groupVideo(Context context, OnScannerProgressListener scannerProgressListener, List<LocalVideoFile> videoList) {
        if (videoList == null || videoList.size() == 0) {
            if (scannerProgressListener != null) {
                scannerProgressListener.onScannerProgress(this, 100);
            }
            return new TreeMap<>();
        }
        Map<String, List<LocalVideoFile>> hashMap = new HashMap<>();
        for (int i = 0; i < videoList.size(); i++) {
            LocalVideoFile video = videoList.get(i);
            // getParent is null for a bare name such as "clip.mp4", because such a path has no
            // separator.
            String directory = new File(video.getPath()).getParent();
            if (directory == null) {
                continue;
            }
            List<LocalVideoFile> directoryVideos = hashMap.get(directory);
            if (directoryVideos == null) {
                directoryVideos = new ArrayList<>();
                hashMap.put(directory, directoryVideos);
            }
            directoryVideos.add(video);
        }
        // Keys sort in this order: "all_video_desc" first, then keys without any '/', then keys by
        // last segment ignoring case. For example, "/sdcard/Movies" and "/storage/DCIM" compare
        // "/Movies" with "/DCIM", so "/storage/DCIM" comes first.
        TreeMap<String, List<LocalVideoFile>> treeMap = new TreeMap<>((lhs, rhs) -> {
            if (lhs == null) {
                return -1;
            }
            if (rhs == null) {
                return 1;
            }

            if (lhs.equals("all_video_desc") && !rhs.equals("all_video_desc")) {
                return -1;
            }
            if (rhs.equals("all_video_desc") && !lhs.equals("all_video_desc")) {
                return 1;
            }
            if (lhs.equals("all_video_desc") && rhs.equals("all_video_desc")) {
                return 0;
            }
            if (lhs.lastIndexOf("/") < 0) {
                return -1;
            }
            if (rhs.lastIndexOf("/") < 0) {
                return 1;
            }
            String lhsPart = lhs.substring(lhs.lastIndexOf("/"));
            String rhsPart = rhs.substring(rhs.lastIndexOf("/"));
            // When two segments differ only in case, the one that is greater case-sensitively goes
            // first; "/a".compareTo("/A") is positive, so "/x/a" sorts before "/y/A".
            if (lhsPart.toLowerCase().equals(rhsPart.toLowerCase())) {

                int stringCompare = lhsPart.compareTo(rhsPart);
                if (stringCompare > 0) {
                    return -1;
                } else if (stringCompare == 0) {
                    // Identical last segments fall back to the parent paths, so "/a/Music" sorts
                    // before "/b/Music", and equal full paths compare as 0.
                    lhsPart = lhs.substring(0, lhs.lastIndexOf("/"));
                    rhsPart = rhs.substring(0, rhs.lastIndexOf("/"));
                    return lhsPart.compareTo(rhsPart);
                } else {
                    return 1;
                }
            } else {
                return lhsPart.compareToIgnoreCase(rhsPart);
            }

        });
        // The full list is added after the directory groups, so the "all_video_desc" entry keeps
        // every video in query order, including videos that were dropped from the groups for
        // lacking a parent.
        treeMap.putAll(hashMap);
        treeMap.put("all_video_desc", videoList);
        if (scannerProgressListener != null) {
            scannerProgressListener.onScannerProgress(this, 100);
        }
        return treeMap;
    }

    /**
     * The localized "recent" directory name is treated like null, which means no filter and all
     * videos.
     */
    private List<LocalVideoFile> scan(Context context, OnScannerProgressListener scannerProgressListener, String directory) {
        String recentDirName = context.getResources().getString(R.string.recent);
        List<LocalVideoFile> videoList = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT
        };
        // The Audio and Video DATE_MODIFIED constants both come from MediaStore.MediaColumns and
        // name the same "date_modified" column.
        String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
        String filter = null;
        String[] selectionArgs = null;

        if (directory != null && !directory.equals(recentDirName)) {
            // The trailing slash is needed for the filter below. Removing "/sdcard/Movies" from
            // "/sdcard/Movies/a.mp4" would leave "/a.mp4", which still holds a '/' and would be
            // rejected.
            directory = !directory.endsWith("/") ? directory + "/" : directory;
            // only files directly inside the directory: the path left after the prefix holds no '/'
            filter =
                    "LENGTH(REPLACE(" +
                            proj[0]
                            + ",?,'')" + ")=LENGTH" +
                            "(REPLACE (REPLACE(" + proj[0] + ",?,'') ,'/','')" +
                            ")";
            // Both placeholders take the same directory. For "/sdcard/Movies/", the path
            // "/sdcard/Movies/a.mp4" reduces to "a.mp4", both lengths are 5, and the row is kept.
            // The path ".../sub/b.mp4" reduces to "sub/b.mp4", whose lengths are 9 and 8, and the
            // row is dropped.
            selectionArgs = new String[]{directory, directory};
        }
        try {
            cursor = contentResolver.query(videoUri, proj, filter, selectionArgs, sortOrder);
            // The inner scan leaves the cursor open; it is closed in finally.
            videoList = scan(context, scannerProgressListener, directory, cursor);
        } catch (Exception e) {
            // If the query throws, the method returns the empty list it started with.
            e.printStackTrace();
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return videoList;

    }

    /**
     * A null cursor yields an empty list, which groupVideo then turns into an empty map with a 100
     * progress report.
     */
    private List<LocalVideoFile> scan(Context context, OnScannerProgressListener scannerProgressListener, String directory, Cursor cursor) {
        List<LocalVideoFile> videoList = new ArrayList<>();
        if (cursor == null) {
            return videoList;
        }
        try {
            int totalCount = cursor.getCount();
            int percent = 0, progress = 0;
            // A loader delivers the same cursor again, positioned where the last scan ended.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // An interrupted thread stops reading early, and the rows gathered so far are
                // still returned.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                // totalCount is at least 1 here, because a row was just read. With 250 rows, the
                // third row gives 100*3/250 = 1. A report is sent only when the percentage has
                // risen by one or more, so a scan makes at most 100 reports.
                percent = 100 * (cursor.getPosition() + 1) / totalCount;
                if (scannerProgressListener != null && percent - progress >= 1) {
                    progress = percent;
                    scannerProgressListener.onScannerProgress(this, progress);
                }
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long modifyDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                int width = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                int height = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                if (!TextUtils.isEmpty(data)) {
                    File file = new File(data);
                    // Rows whose file is missing or zero bytes are skipped, so the list can be
                    // shorter than the cursor's row count.
                    if (file.exists() && file.length() != 0) {
                        LocalVideoFile video = new LocalVideoFile();
                        video.setModifyDate(modifyDate);
                        video.setPath(data);
                        // The MediaStore duration is scaled by 1000 before it is stored, so a 2500
                        // ms clip is saved as 2500000.
                        video.setDuration(duration * 1000);
                        video.setCursorId(id);
                        if (TextUtils.isEmpty(title)) {
                            // If the display name is empty, the title falls back to a name derived
                            // from the path by FileUtil.
                            video.setTitle(FileUtil.getFileSimpleName(new File(data)));
                        } else {
                            video.setTitle(title);
                        }
                        video.setWidth(width);
                        video.setHeight(height);
                        videoList.add(video);
                    }
                }
            }
        } catch (Exception e) {
            // An exception partway through still returns the videos already added, rather than an
            // empty list.
            e.printStackTrace();
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return videoList;

    }
}
