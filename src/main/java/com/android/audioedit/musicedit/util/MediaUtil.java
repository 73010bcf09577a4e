package com.android.audioedit.musicedit.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;

import java.io.File;

/**
 * MediaStore helpers. Values always go into queries as selection arguments.
 */
public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * A LocalAudioFile from a row with the columns _ID, DATA, DATE_MODIFIED, DURATION (ms) and
     * DISPLAY_NAME, plus ALBUM_ID when present; null when the row's file is missing or empty.
     */
    public static LocalAudioFile createLocalAudioFromCursor(Context context, Cursor cursor) {
        // getColumnIndexOrThrow makes a missing required column throw IllegalArgumentException
        // instead of reading a wrong column.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // Rows whose file was deleted or is zero bytes are skipped.
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        LocalAudioFile audioFile = new LocalAudioFile();
        audioFile.setPath(path);
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
        // Falls back to the file name when the row has no display name.
        audioFile.setTitle(TextUtils.isEmpty(title) ? file.getName() : title);
        audioFile.setModifyDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)));
        audioFile.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) * 1000);
        // ALBUM_ID is optional: getColumnIndex gives -1 when the query did not select it, and then
        // no album uri is set.
        int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ID);
        if (albumIdColumn >= 0) {
            long songId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            audioFile.setAlbumUri(BitmapUtil.getArtworkUri(context, songId, cursor.getLong(albumIdColumn)));
        }
        return audioFile;
    }

    /**
     * The audio file behind a file, media or document uri; null when no existing file is found.
     */
    public static LocalAudioFile getAudioFileByUri(Context context, Uri uri) {
        File file = getExistingFile(context, uri);
        if (file == null) {
            return null;
        }
        LocalAudioFile audioFile = new LocalAudioFile();
        audioFile.setPath(file.getAbsolutePath());
        audioFile.setTitle(file.getName());
        // lastModified is in milliseconds; divided to seconds, the unit of the media store's
        // DATE_MODIFIED.
        audioFile.setModifyDate(file.lastModified() / 1000);
        return audioFile;
    }

    /**
     * The video file behind a file, media or document uri; null when no existing file is found.
     */
    public static LocalVideoFile getVideoFileByUri(Context context, Uri uri) {
        File file = getExistingFile(context, uri);
        if (file == null) {
            return null;
        }
        LocalVideoFile videoFile = new LocalVideoFile();
        videoFile.setPath(file.getAbsolutePath());
        // Video titles drop the extension, while audio titles keep the full name.
        videoFile.setTitle(FileUtil.getFileSimpleName(file));
        videoFile.setModifyDate(file.lastModified() / 1000);
        return videoFile;
    }

    private static File getExistingFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // Directories and missing paths give null.
        return file.isFile() ? file : null;
    }

    /**
     * The file system path of a file uri, a media store uri, a document of the media or external
     * storage providers, or a "raw:" download document; null when none can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // File uris need no lookup; their path is returned as is, without checking that it
            // exists.
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A "raw:" document id carries the path after its four-character prefix, as in
            // "raw:/storage/emulated/0/Download/a.mp3".
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            // Other ids must be "type:id", such as "audio:42" or "primary:Music/a.mp3"; any other
            // shape gives null.
            String[] split = docId.split(":");
            if (split.length != 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is resolved; ids of other volumes give null.
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + File.separator + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri;
                if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Images and other types are looked up by the same _ID in the files
                    // collection.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Other content uris are asked for their DATA column directly; a provider without that
        // column ends in the caught exception and null.
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // Only the first row is used; an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "queryData " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Renames the media store entries of oldPath to newPath (display name and title; before
     * Android Q also the stored path) and returns the number of rows changed, 0 on failure.
     */
    public static int renameAudio(Context context, String oldPath, String newPath) {
        if (context == null || TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return 0;
        }
        File newFile = new File(newPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFile.getName());
        values.put(MediaStore.MediaColumns.TITLE, FileUtil.getFileSimpleName(newFile));
        // From Q the stored path is not changed; only the names are, and the row is still found by
        // its old DATA value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, newPath);
        }
        try {
            // Every audio row with exactly this path is updated, so the count is the number of
            // such rows.
            return context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
        } catch (Exception e) {
            Log.e(TAG, "renameAudio " + oldPath, e);
            return 0;
        }
    }

    /**
     * Deletes the media store entry; returns the number of rows deleted, 0 on failure.
     */
    public static int deleteAudioUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return 0;
        }
        try {
            // On Q and later, deleting an entry another app owns throws a security exception,
            // which is caught and gives 0.
            return context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteAudioUri " + uri, e);
            return 0;
        }
    }
}
