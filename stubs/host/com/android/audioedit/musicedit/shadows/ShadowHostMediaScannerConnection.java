package com.android.audioedit.musicedit.shadows;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Stands in for Android's media scanner under Robolectric (whose shadow only records the paths):
 * {@code scanFile} indexes each path in {@link MediaStoreProvider} and calls the listener back, on
 * the main thread, with the path and its media store uri (null when the file is no media item).
 * The paths are still recorded for {@link ShadowMediaScannerConnection#getSavedPaths()}.
 */
@Implements(MediaScannerConnection.class)
public class ShadowHostMediaScannerConnection extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        Handler main = new Handler(Looper.getMainLooper());
        for (String path : paths) {
            Uri uri = MediaStoreProvider.scan(context, path);
            if (callback != null) main.post(() -> callback.onScanCompleted(path, uri));
        }
    }
}
