/*
 * Resolves content uris for saved media files through a one-entry cache. mediaScannerScanFile asks
 * the system scanner to index a path and, on completion, stores the path and its uri in mTempPath
 * and mTempUri. Subclasses use that pair before querying a media store by path through
 * getMediaContent.
 */
package com.android.audioedit.musicedit.fileProvider;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.android.audioedit.musicedit.util.MediaScanUtils;

public abstract class BaseFileProvider {
    private final String TAG = "BaseFileProvider";
    /**
     * Uri returned by the most recent completed scan; may be null when that scan failed.
     */
    Uri mTempUri;
    /**
     * The file the last scan was for; mTempUri stands for this file only.
     */
    String mTempPath;

    public void mediaScannerScanFile(Context context, String filePath) {
        try {
            // The scan runs asynchronously, so the cached pair is updated only on completion;
            // lookups before then go to the query.
            MediaScannerConnection.scanFile(context, new String[] {filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            mTempPath = filePath;
                            // Stored even when null, so a failed scan leaves no usable cache entry
                            // and lookups query the store.
                            mTempUri = uri;
                            if (uri == null || TextUtils.isEmpty(path)) {
                                MediaScanUtils.mediaScannerScanFileForSendBroadcast(
                                        context, filePath);
                                Log.e(TAG, "scannerFile failed: use send broadcast scan file");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "scannerFile occur exception: use send broadcast scan file");
            MediaScanUtils.mediaScannerScanFileForSendBroadcast(context, filePath);
        }
    }

    // Looks up the media store row whose data path matches and returns its content uri.
    Uri getMediaContent(Context context, Uri uri, String filePath) {
        final long begin = System.currentTimeMillis();
        Cursor cursor = null;
        final String[] projection = new String[] {MediaStore.Video.Media._ID};
        // The Video column constants are the shared _id and _data columns, so the same query works
        // on the audio store.
        final String selection = MediaStore.Video.Media.DATA + "= ?";
        final String[] selectionArgs = new String[] {filePath};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int idCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                final long id = cursor.getLong(idCol);
                // For id 42 the result is the queried uri with "/42" appended.
                return Uri.withAppendedPath(uri, "" + id);
            }
        } catch (Exception e) {
            // Query failures are logged and yield null.
            e.printStackTrace();
            Log.e(TAG, "getMediaContent occur exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Log.e(TAG, "getMediaContent consume time millis "+(System.currentTimeMillis()-begin));
        }
        return null;
    }

    protected abstract Uri getMediaContentUri(Context context, String outputPath);

    public abstract Uri getUriForFile(Context context, String outputPath);
}
