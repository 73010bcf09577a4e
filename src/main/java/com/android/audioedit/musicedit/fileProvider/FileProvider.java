package com.android.audioedit.musicedit.fileProvider;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Content uri of a file through the app's FileProvider declared in the manifest.
 */
public class FileProvider {
    /**
     * Must match the provider authority in the manifest, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.android.audioedit.musicedit.fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
