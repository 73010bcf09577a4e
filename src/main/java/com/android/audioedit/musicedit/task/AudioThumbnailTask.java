/*
 * Resolves a 50 dp cover bitmap for one LocalAudioFile. It tries a chain of sources and uses
 * BaseTask's view tag to stop early. A found cover is stored in the shared ImageCache under the
 * file path. A miss is recorded in a static map, so every later task for that path returns null at
 * once. The cache lookup comes before the expiry check, so a cached cover is returned even after
 * the view was rebound; only the slow loads are skipped.
 */
package com.android.audioedit.musicedit.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the cover of an audio file: the image cache first, then the media store album art, then
 * the picture embedded in the file (the audio twin of VideoThumbnailTask).
 */
public class AudioThumbnailTask extends BaseTask {
    private static final String TAG = "AudioThumbnailTask";
    /**
     * Paths that once yielded no cover; they return null from then on without being retried.
     */
    private static final Map<String, String> mFailedTask = Collections.synchronizedMap(new HashMap<>());

    public AudioThumbnailTask(Context context, LocalAudioFile audioFile, View view) {
        super(context, audioFile, view);
    }

    public Bitmap getBitmap() {
        String path = baseFile.getPath();
        if (mFailedTask.containsKey(path)) {
            return null;
        }

        Bitmap bitmap = ImageCache.getInstance().getBitmap(path);
        if (isValid(bitmap)) {
            return bitmap;
        }

        // An expired task returns here without marking the path as failed, so a later task for the
        // same path still tries the slow loads.
        if (isTaskExpired()) {
            Log.e(TAG, "isTaskExpired");
            return null;
        }

        // The same square size is used for the album art and the embedded picture, and both are
        // fitted into it.
        int size = Utils.convertDpTopx(context, 50);
        Uri albumUri = ((LocalAudioFile) baseFile).getAlbumUri();
        if (albumUri != null) {
            bitmap = BitmapUtil.loadBitmapToFitContainer(context, size, size, albumUri);
        }
        // Also reached when the album URI is null, since bitmap is then still the invalid cache
        // result.
        if (!isValid(bitmap)) {
            bitmap = getEmbeddedPicture(path, size);
        }

        if (isValid(bitmap)) {
            ImageCache.getInstance().putBitmap(path, bitmap);
        } else {
            // Only reached after both sources gave nothing valid. Nothing clears this entry in the
            // shown code, so a cover added to the file later is not picked up.
            mFailedTask.put(path, path);
        }
        return bitmap;
    }

    /**
     * Returns null when the file has no embedded picture or when any step throws. Releasing the
     * retriever in finally frees it on both paths, and a failure of release itself is only
     * printed.
     */
    private static Bitmap getEmbeddedPicture(String path, int size) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                return BitmapUtil.getBitmapFit(BitmapFactory.decodeByteArray(picture, 0, picture.length), size, size);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }
}
