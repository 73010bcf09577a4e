/*
 * Resolves a video file's content uri, first from the scan cache or the video media store, then,
 * when both give nothing, through FileProvider.
 */
package com.android.audioedit.musicedit.fileProvider;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class VideoFileProvider extends BaseFileProvider {
    private static final String TAG = "VideoFileProvider";

    @Override
    protected Uri getMediaContentUri(Context context, String outputPath) {
        // A uri from the last completed scan of this file wins; otherwise the video store is
        // queried by path.
        return mTempUri != null && outputPath.equals(mTempPath) ? mTempUri
                : getMediaContent(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, outputPath);
    }


    @Override
    public Uri getUriForFile(Context context, String outputPath) {
        // Null here means neither the cached scan uri nor a video store row matched this path.
        Uri uri = getMediaContentUri(context, outputPath);
        if (uri == null) {
            Log.e(TAG, "get video content uri failed, Uri using FileProvider");
            // The path is wrapped in a File without checking that it exists.
            uri = FileProvider.getUriForFile(context, new File(outputPath));
        }
        return uri;
    }
}
