package com.android.audioedit.musicedit.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers. Apart from copyFile, none of them throws: failures give null, false or nothing.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The name without its extension: "/a/song.live.mp3" gives "song.live"; a name without a dot,
     * or one whose only dot leads (".nomedia"), is returned whole.
     */
    public static String getFileSimpleName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 rather than >= 0 keeps a name like ".nomedia" whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The name with its extension: "/a/song.mp3" gives "song.mp3".
     */
    public static String getFileName(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    /**
     * The extension without its dot ("mp3"), or "" when there is none.
     */
    public static String getFileSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Same rule as getFileSimpleName: ".nomedia" and "README" give "", "song." gives "".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Bytes; 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    public static String formatFileSize(String path) {
        return formatFileSize(getFileSize(path));
    }

    /**
     * 1023 gives "1023B", 1536 gives "1.50KB", then MB and GB, base 1024.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // Locale.US keeps the decimal point a dot whatever the device language; 5242880 gives
            // "5.00MB".
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }

    /**
     * Null or empty paths are ignored.
     */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * Creates the directory and its missing parents; true when it exists afterwards.
     */
    public static boolean mkdir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Moves the file to the new absolute path.
     */
    public static boolean renameFile(File file, String newPath) {
        // renameTo gives false when the target cannot be reached by a rename, for example across
        // file systems or into a missing folder.
        return file != null && !TextUtils.isEmpty(newPath) && file.renameTo(new File(newPath));
    }

    /**
     * Copies the whole input into the output and returns the number of bytes copied. The streams
     * are left open.
     */
    public static long copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            // read may fill only part of the buffer, so exactly read bytes are written and
            // counted.
            out.write(buffer, 0, read);
            total += read;
        }
        // Flushed so a buffered output is complete when this returns; closing stays with the
        // caller.
        out.flush();
        return total;
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Close failures are only printed, never rethrown.
            e.printStackTrace();
        }
    }

    /**
     * The text of an asset file as UTF-8, or "" when it cannot be read.
     */
    public static String getAssetData(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyFile(in, out);
            // Decoded as UTF-8 whatever the device's default charset.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "getAssetData " + fileName, e);
            return "";
        } finally {
            // In finally so the asset stream is closed on failure too.
            closeQuietly(in);
        }
    }

    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Pre-sized to the file length so the buffer does not have to grow.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            copyFile(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void writeFile(File file, byte[] data) {
        if (file == null || data == null) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file before writing.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public static Bitmap readBitmap(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes the bitmap as PNG; a null or recycled bitmap writes nothing.
     */
    public static void writeBitmap(File file, Bitmap bitmap) {
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * A new audio entry in the media store for the absolute path, whose output stream then writes
     * that file; the MIME type comes from the extension when it is null or a wildcard such as
     * "audio/*". Null when the entry cannot be created (on Android Q and later the path must lie
     * under the shared storage root, in a folder the audio collection accepts, such as Music/).
     */
    public static Uri createNewAudio(Context context, String path, String mimeType) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (mimeType == null || mimeType.endsWith("/*")) {
            // Lowered first so "SONG.MP3" is looked up as "mp3".
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(file).toLowerCase(Locale.US));
            mimeType = type != null ? type : mimeType;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // From Q the location is given as RELATIVE_PATH under the shared root; before Q as the
        // absolute DATA path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both sides end with a separator so a sibling folder such as "/storage/emulated/01/"
            // cannot match a root "/storage/emulated/0/".
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            String parent = file.getParent() + File.separator;
            if (!parent.startsWith(root)) {
                Log.e(TAG, "createNewAudio outside shared storage: " + path);
                return null;
            }
            // Example: root "/storage/emulated/0/" and path "/storage/emulated/0/Music/a.mp3" give
            // "Music/".
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, parent.substring(root.length()));
        } else {
            // Before Q the folder is created here so the file can later be written at the DATA
            // path.
            mkdir(file.getParent());
            values.put(MediaStore.MediaColumns.DATA, path);
        }
        try {
            // insert may throw as well as return null; both give null to the caller.
            return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e(TAG, "createNewAudio " + path, e);
            return null;
        }
    }

    /**
     * An audio media store entry for the path, typed from its extension; see createNewAudio.
     */
    public static Uri createNewMediaFile(Context context, String path) {
        return createNewAudio(context, path, null);
    }
}
