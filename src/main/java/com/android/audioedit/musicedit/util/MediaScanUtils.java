/*
 * Makes a new or changed file known to the system media library. mediaScannerScanFile asks
 * MediaScannerConnection to scan one path. When the scan yields no uri or throws, it falls back to
 * sending the MEDIA_SCANNER_SCAN_FILE broadcast through one of the two overloads. The caller's
 * callback is invoked on both routes.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class MediaScanUtils {

    private static final String TAG = "MediaScanUtils";

    public interface OnCallback {
        void onScanCompleted(String filePath, Uri uri);
    }

    /**
     * 刷新媒体库
     */
    public static void mediaScannerScanFile(final Context context, final String filePath, final OnCallback callback) {
        // Invalid input returns without calling the callback.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            Log.i(TAG, "mediaScannerScanFile filePath = " + filePath);
            // A null MIME type array lets the scanner infer the type from the file extension.
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    // On a failed scan the broadcast is sent, but the callback below still runs
                    // with the null uri or empty path it was given.
                    if (uri == null || TextUtils.isEmpty(path)) {
                        MediaScanUtils.mediaScannerScanFileForSendBroadcast(context, filePath);
                        Log.e(TAG, "scannerFile failed: use send broadcast scan file");
                    }
                    Log.e(TAG, "scannerFile path = " + path + ", uri = " + (uri != null ? uri.toString() : ""));
                    if (callback != null) {
                        callback.onScanCompleted(path, uri);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "scannerFile occur exception: use send broadcast scan file");
            mediaScannerScanFileForSendBroadcast(context, filePath);
            if (callback != null) {
                // Reports the requested path with a null uri, so the caller is notified even when
                // scanFile throws.
                callback.onScanCompleted(filePath, null);
            }
        }
    }

    public static void mediaScannerScanFileForSendBroadcast(final Context context, final Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        try {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mediaScannerScanFileForSendBroadcast(final Context context, final String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            Uri sendBroadcastUri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(sendBroadcastUri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
