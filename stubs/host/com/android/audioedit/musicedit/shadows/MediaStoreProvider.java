/*
 * Keeps a real in-memory SQLite table in step with the files on disk at each query, update and
 * delete, instead of waiting for a media scanner, so a test sees a file as soon as it is written
 * or removed. No call checks the caller's permissions or which app owns an item.
 */
package com.android.audioedit.musicedit.shadows;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for Android's media store (MediaProvider, authority {@code media}) under Robolectric:
 * {@code content://media/<volume>/audio/media}, {@code video/media}, {@code file} (each with an
 * optional {@code /<id>}) and an always empty {@code video/thumbnails}. Its rows are the audio and
 * video files under {@link Environment#getExternalStorageDirectory()} (by extension, outside
 * {@code Android/}), refreshed from disk before every call, with the MediaStore columns (duration
 * in ms, width, height, artist, album from ffprobe); queries run the caller's projection,
 * selection with its arguments and sort order on an in-memory SQLite table. As on Android 11+,
 * insert creates the (empty) file at {@code _data} or at {@code relative_path + _display_name} and
 * returns {@code content://media/<volume>/<kind>/media/<id>}, whose {@code openFileDescriptor} /
 * {@code openOutputStream} write that file; update changing {@code _display_name} or
 * {@code relative_path} moves the file; delete deletes the files.
 * <p>
 * {@link #install(Context)} registers it; {@link HostStandIns#install} calls it.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TAG = "MediaStoreProvider";
    private static final String AUTHORITY = "media";
    private static final int TYPE_AUDIO = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
    private static final int TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    private static final String[] AUDIO_EXTS = {"mp3", "wav", "aac", "m4a", "flac", "ogg", "oga", "opus", "amr",
            "awb", "wma", "ac3", "mid", "midi", "3ga", "mka"};
    private static final String[] VIDEO_EXTS = {"mp4", "m4v", "3gp", "3g2", "mkv", "webm", "avi", "mov", "ts",
            "flv", "wmv", "mpg", "mpeg"};
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] types = {"mp3", "audio/mpeg", "wav", "audio/x-wav", "aac", "audio/aac", "m4a", "audio/mp4",
                "flac", "audio/flac", "ogg", "audio/ogg", "oga", "audio/ogg", "opus", "audio/ogg", "amr", "audio/amr",
                "awb", "audio/amr-wb", "wma", "audio/x-ms-wma", "ac3", "audio/ac3", "mid", "audio/midi",
                "midi", "audio/midi", "3ga", "audio/3gpp", "mka", "audio/x-matroska", "mp4", "video/mp4",
                "m4v", "video/mp4", "3gp", "video/3gpp", "3g2", "video/3gpp2", "mkv", "video/x-matroska",
                "webm", "video/webm", "avi", "video/avi", "mov", "video/quicktime", "ts", "video/mp2ts",
                "flv", "video/x-flv", "wmv", "video/x-ms-wmv", "mpg", "video/mpeg", "mpeg", "video/mpeg"};
        for (int i = 0; i < types.length; i += 2) MIME_TYPES.put(types[i], types[i + 1]);
    }

    private static MediaStoreProvider sInstalled;
    private SQLiteDatabase db;

    /**
     * Registers a new media store for the authority {@code media} and lays out shared storage as
     * a device does: the public directories (Music, Movies…) inside the external storage
     * directory (Robolectric keeps them apart).
     */
    static synchronized void install(Context context) {
        if (sInstalled != null) sInstalled.db.close();
        MediaStoreProvider provider = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = context.getPackageName();
        info.name = MediaStoreProvider.class.getName();
        provider.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
        sInstalled = provider;
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " media_type INTEGER DEFAULT 0, mime_type TEXT, title TEXT, _display_name TEXT, relative_path TEXT,"
                + " volume_name TEXT DEFAULT 'external_primary', bucket_id INTEGER, bucket_display_name TEXT,"
                + " _size INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER, duration INTEGER DEFAULT 0,"
                + " width INTEGER, height INTEGER, artist TEXT, album TEXT, album_id INTEGER, album_artist TEXT,"
                + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0,"
                + " last_modified_ms INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER,"
                + " image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // Unlike Android 11 and later, which leave items with is_pending set out of query results
        // unless the caller asks for them, this query returns pending rows like any other row.
        Route route = route(uri);
        refresh();
        Cursor cursor = db.query(route.table, projection, route.where(selection), route.args(selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        Route route = route(uri);
        if (route.id == null) {
            return route.mediaType == TYPE_VIDEO ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.dir/audio";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Route route = route(uri);
        if (route.id != null || !"files".equals(route.table)) {
            throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        File file = fileOf(row, route.mediaType);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs() || !file.exists() && !file.createNewFile()) {
                throw new IOException("cannot create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        describe(row, file);
        if (route.mediaType != 0) row.put("media_type", route.mediaType);
        long id;
        try (Cursor c = db.query("files", new String[]{"_id"}, "_data=?", new String[]{file.getPath()},
                null, null, null)) {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        }
        if (id >= 0) {
            db.update("files", row, "_id=?", new String[]{String.valueOf(id)});
        } else {
            row.put("date_added", System.currentTimeMillis() / 1000);
            id = db.insertOrThrow("files", null, row);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(route.collection(uri), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Route route = route(uri);
        refresh();
        int count = 0;
        try (Cursor c = db.query(route.table, new String[]{"_id", "_data"}, route.where(selection),
                route.args(selectionArgs), null, null, null)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues(values);
                File file = new File(c.getString(1));
                if (!row.containsKey("_data") && (row.containsKey("_display_name") || row.containsKey("relative_path"))) {
                    File dir = row.containsKey("relative_path")
                            ? new File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path"))
                            : file.getParentFile();
                    File target = new File(dir, row.containsKey("_display_name")
                            ? row.getAsString("_display_name") : file.getName());
                    if (!target.equals(file)) {
                        File parent = target.getParentFile();
                        if (parent != null) parent.mkdirs();
                        // The move happens for any matching row without an ownership check; on
                        // Android 10 and later, changing another app's media item throws
                        // RecoverableSecurityException until the user consents.
                        if (!file.renameTo(target)) {
                            throw new IllegalStateException("Failed to rename " + file + " to " + target);
                        }
                        file = target;
                    }
                    row.put("_data", file.getPath());
                }
                if (row.containsKey("_data")) {
                    describe(row, new File(row.getAsString("_data")));
                }
                count += db.update(route.table, row, "_id=?", new String[]{c.getString(0)});
            }
        }
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Route route = route(uri);
        refresh();
        List<String> ids = new ArrayList<>();
        try (Cursor c = db.query(route.table, new String[]{"_id", "_data"}, route.where(selection),
                route.args(selectionArgs), null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
                // Each matching file is deleted with no ownership check, unlike Android 10 and
                // later, where deleting another app's media item throws
                // RecoverableSecurityException until the user consents.
                if (c.getString(1) != null) new File(c.getString(1)).delete();
            }
        }
        for (String id : ids) db.delete(route.table, "_id=?", new String[]{id});
        if (!ids.isEmpty()) getContext().getContentResolver().notifyChange(uri, null);
        return ids.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Route route;
        try {
            route = route(uri);
        } catch (IllegalArgumentException e) {
            throw new FileNotFoundException("No item at " + uri);
        }
        String path = null;
        if (route.id != null && "files".equals(route.table)) {
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                path = c.moveToFirst() ? c.getString(0) : null;
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No item at " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The media store uri ({@code content://media/external/<kind>/media/<id>}) of a media file,
     * as the media scanner reports it, or null when the file is not a media item.
     */
    static Uri scan(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id", "media_type"}, "_data=?", new String[]{new File(path).getPath()}, null)) {
            if (c == null || !c.moveToFirst()) return null;
            Uri collection = c.getInt(1) == TYPE_AUDIO ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : c.getInt(1) == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            return ContentUris.withAppendedId(collection, c.getLong(0));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot scan " + path, e);
            return null;
        }
    }

    /** The path of the media item a file uri, file path or media store uri stands for, or null. */
    static String pathOf(Context context, String source) {
        if (source == null) return null;
        Uri uri = Uri.parse(source);
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) return source;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Brings the table in line with the media files on disk. */
    private void refresh() {
        Map<String, long[]> known = new HashMap<>();
        try (Cursor c = db.query("files", new String[]{"_id", "_data", "_size", "last_modified_ms"},
                null, null, null, null, null)) {
            while (c.moveToNext()) known.put(c.getString(1), new long[]{c.getLong(0), c.getLong(2), c.getLong(3)});
        }
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        File[] top = root.listFiles();
        if (top != null) {
            for (File f : top) {
                if (!"Android".equals(f.getName())) collect(f, files);
            }
        }
        for (File file : files) {
            long[] row = known.remove(file.getPath());
            if (row != null && row[1] == file.length() && row[2] == file.lastModified()) continue;
            ContentValues values = new ContentValues();
            describe(values, file);
            if (row == null) {
                values.put("date_added", file.lastModified() / 1000);
                db.insertOrThrow("files", null, values);
            } else {
                db.update("files", values, "_id=?", new String[]{String.valueOf(row[0])});
            }
        }
        for (Map.Entry<String, long[]> gone : known.entrySet()) {
            if (gone.getKey() == null || !new File(gone.getKey()).exists()) {
                db.delete("files", "_id=?", new String[]{String.valueOf(gone.getValue()[0])});
            }
        }
    }

    private static void collect(File file, List<File> out) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null && !new File(file, ".nomedia").exists()) {
                for (File child : children) collect(child, out);
            }
        } else if (mediaType(file) != 0) {
            out.add(file);
        }
    }

    /** The file an inserted row names by _data or by relative_path and _display_name. */
    private static File fileOf(ContentValues row, int mediaType) {
        String data = row.getAsString("_data");
        if (!TextUtils.isEmpty(data)) return new File(data);
        String name = row.getAsString("_display_name");
        if (TextUtils.isEmpty(name)) name = row.getAsString("title");
        if (TextUtils.isEmpty(name)) throw new IllegalArgumentException("no _display_name");
        String dir = row.getAsString("relative_path");
        if (TextUtils.isEmpty(dir)) dir = mediaType == TYPE_VIDEO ? "Movies" : mediaType == TYPE_AUDIO ? "Music" : "Download";
        return new File(new File(Environment.getExternalStorageDirectory(), dir), name);
    }

    /**
     * Puts the columns the file gives into the row: path, names, bucket, size, date, type (a
     * given title and exact MIME type stay) and what ffprobe reads from it (duration, frame size,
     * tags).
     */
    private static void describe(ContentValues row, File file) {
        String root = Environment.getExternalStorageDirectory().getPath() + File.separator;
        String parent = file.getParent() + File.separator;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String title = row.getAsString("title");
        probe(row, file);
        if (title != null) row.put("title", title);
        if (row.getAsString("title") == null) row.put("title", dot > 0 ? name.substring(0, dot) : name);
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("relative_path", parent.startsWith(root) ? parent.substring(root.length()) : null);
        row.put("bucket_id", file.getParent().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("_size", file.length());
        row.put("last_modified_ms", file.lastModified());
        row.put("date_modified", file.lastModified() / 1000);
        int type = mediaType(file);
        row.put("media_type", type);
        String mimeType = row.getAsString("mime_type");
        if (mimeType == null || mimeType.endsWith("/*")) row.put("mime_type", mimeType(file));
        if (type == TYPE_AUDIO && !row.containsKey("is_music")) row.put("is_music", 1);
    }

    private static void probe(ContentValues row, File file) {
        String album = file.getParentFile().getName();
        String artist = "<unknown>";
        long duration = 0;
        int width = 0;
        int height = 0;
        byte[] out = file.length() == 0 ? null : FFmpeg.run(Arrays.asList("ffprobe", "-v", "error",
                "-print_format", "json", "-show_streams", "-show_format", file.getPath()));
        if (out != null) {
            try {
                JSONObject json = new JSONObject(new String(out, StandardCharsets.UTF_8));
                JSONObject format = json.optJSONObject("format");
                if (format != null) {
                    duration = Math.round(format.optDouble("duration", 0) * 1000);
                    JSONObject tags = format.optJSONObject("tags");
                    if (tags != null) {
                        for (Iterator<String> it = tags.keys(); it.hasNext(); ) {
                            String key = it.next();
                            String value = tags.getString(key);
                            if ("artist".equalsIgnoreCase(key)) artist = value;
                            if ("album".equalsIgnoreCase(key)) album = value;
                            if ("title".equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) row.put("title", value);
                        }
                    }
                }
                JSONArray streams = json.optJSONArray("streams");
                for (int i = 0; streams != null && i < streams.length(); i++) {
                    JSONObject s = streams.getJSONObject(i);
                    JSONObject disposition = s.optJSONObject("disposition");
                    if ("video".equals(s.optString("codec_type")) && width == 0
                            && (disposition == null || disposition.optInt("attached_pic") == 0)) {
                        width = s.optInt("width");
                        height = s.optInt("height");
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "cannot read the probe of " + file, e);
            }
        }
        row.put("duration", duration);
        row.put("width", width);
        row.put("height", height);
        row.put("artist", artist);
        row.put("album", album);
        row.put("album_id", album.hashCode() & 0x7fffffffL);
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static int mediaType(File file) {
        String ext = extension(file);
        return Arrays.asList(AUDIO_EXTS).contains(ext) ? TYPE_AUDIO
                : Arrays.asList(VIDEO_EXTS).contains(ext) ? TYPE_VIDEO : 0;
    }

    private static String mimeType(File file) {
        String type = MIME_TYPES.get(extension(file));
        return type != null ? type : "application/octet-stream";
    }

    private static Route route(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!AUTHORITY.equals(uri.getAuthority()) || segments.size() < 2) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The first segment, the volume, is never checked, so internal, external and
        // external_primary uris reach the same rows, while Android keeps the internal and external
        // volumes apart.
        List<String> rest = segments.subList(1, segments.size());
        if (rest.size() <= 2 && "file".equals(rest.get(0))) {
            return new Route("files", 0, rest.size() == 2 ? rest.get(1) : null);
        }
        if (rest.size() >= 2 && rest.size() <= 3 && "media".equals(rest.get(1))
                && ("audio".equals(rest.get(0)) || "video".equals(rest.get(0)))) {
            return new Route("files", "audio".equals(rest.get(0)) ? TYPE_AUDIO : TYPE_VIDEO,
                    rest.size() == 3 ? rest.get(2) : null);
        }
        if (rest.size() <= 3 && rest.size() >= 2 && "thumbnails".equals(rest.get(1))) {
            return new Route("thumbnails", 0, rest.size() == 3 ? rest.get(2) : null);
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /** A table, media type and row id named by a uri, as a WHERE clause with its arguments. */
    private static final class Route {
        final String table;
        final int mediaType;
        final String id;

        Route(String table, int mediaType, String id) {
            this.table = table;
            this.mediaType = mediaType;
            this.id = id;
        }

        String where(String selection) {
            List<String> parts = new ArrayList<>();
            if (mediaType != 0) parts.add("media_type=?");
            if (id != null) parts.add("_id=?");
            if (!TextUtils.isEmpty(selection)) parts.add("(" + selection + ")");
            return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
        }

        String[] args(String[] selectionArgs) {
            List<String> args = new ArrayList<>();
            if (mediaType != 0) args.add(String.valueOf(mediaType));
            if (id != null) args.add(id);
            if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
            return args.toArray(new String[0]);
        }

        /** The collection uri (without the id) of this route's kind, on the uri's volume. */
        Uri collection(Uri uri) {
            String volume = uri.getPathSegments().get(0);
            return mediaType == TYPE_AUDIO ? MediaStore.Audio.Media.getContentUri(volume)
                    : mediaType == TYPE_VIDEO ? MediaStore.Video.Media.getContentUri(volume)
                    : MediaStore.Files.getContentUri(volume);
        }
    }
}
