/*
 * Cursor loader over every external audio row, newest modified first, carrying the id, path, date,
 * duration, name, artist and album columns; LoaderManager uses it for both the audio and the file
 * loads.
 */
package com.android.audioedit.musicedit.loader;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class AudioCursorLoader extends CursorLoader {
    private static final String[] AUDIO_PROJECTION = new String[]{
        MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.DATE_MODIFIED,MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_ID
    };
    /**
     * Sets only the URI, columns and order, so a caller can still add a selection before the load
     * starts, as the suffix-filtered file load does.
     */
    public AudioCursorLoader(Context context) {
        super(context);
        setProjection(AUDIO_PROJECTION);
        setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
    }

}
