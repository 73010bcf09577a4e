/*
 * Moves a file into the public save directory. A media entry with the same file name is created
 * under PrefUtil.getPublicSavePath, the bytes are copied into it through the ContentResolver, and
 * the source is deleted. The work runs on a new thread, so both callbacks arrive off the main
 * thread. The exception is the invalid-input failure, which is reported at once on the caller's
 * thread.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class MoveFileCompatUtil {
    public interface OnMoveCallback {
        void onMoveFailed();

        void onMoveFinished(Uri uri, String path);
    }

    public static void moveFileToPublicDir(final Context context, final String filePath, final OnMoveCallback onMoveCallback) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            if (onMoveCallback != null) {
                onMoveCallback.onMoveFailed();
                return;
            }
            return;
        }
        new Thread(() -> {
            File file = new File(filePath);
            String targetPath = PrefUtil.getPublicSavePath() + File.separator + file.getName();
            Uri mediaUri = FileUtil.createNewMediaFile(context, targetPath);
            if (mediaUri != null) {
                try {
                    long copiedBytes = FileUtil.copyFile(new FileInputStream(new File(filePath)), context.getContentResolver().openOutputStream(mediaUri));
                    // The source is deleted only when at least one byte was copied; a zero-byte
                    // copy still reports onMoveFinished and keeps the original.
                    if (copiedBytes > 0) {
                        FileUtil.deleteFile(filePath);
                    }
                    if (onMoveCallback != null) {
                        onMoveCallback.onMoveFinished(mediaUri, targetPath);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (onMoveCallback != null) {
                        onMoveCallback.onMoveFailed();
                    }
                }
            } else if (onMoveCallback != null) {
                onMoveCallback.onMoveFailed();
            }
        }).start();
    }
}
