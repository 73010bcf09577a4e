/*
 * Supplies the video cursor for LoaderManager's video load, which VideoFileScanner then groups.
 * The class is package-private, so only code in the loader package can create it.
 */
package com.android.audioedit.musicedit.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Cursor loader over external video media, newest modified first, with name, size, bucket, date
 * and dimension columns for the video scanner.
 */
class VideoCursorLoader extends CursorLoader {
    /**
     * Lists twelve columns; values read by index follow this order.
     */
    private static final String[] VIDEO_PROJECTION = new String[]{
        MediaStore.Video.VideoColumns._ID,MediaStore.Video.VideoColumns.TITLE,MediaStore.Video.VideoColumns.DISPLAY_NAME,MediaStore.Video.VideoColumns.DATA,MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_ADDED,MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT
    };

    /**
     * Passes every query setting straight to CursorLoader. Because it is private, only this class
     * can build a loader with a different query.
     */
    private VideoCursorLoader(Context context, Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Leaves the selection unset, so every external video row is returned.
     */
    public VideoCursorLoader(Context context) {
        super(context);

        setProjection(VIDEO_PROJECTION);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
    }
}
