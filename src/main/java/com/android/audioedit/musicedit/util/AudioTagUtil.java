package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.audioedit.musicedit.bean.MetaData;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.reference.PictureTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes the tags and cover art of audio files (ID3 for MP3, and whatever else the
 * jaudiotagger library supports) in place. The writers run off the main thread. Any failure,
 * including the library's java.nio.file use on Android before O, gives null or false.
 */
public class AudioTagUtil {
    private static final String TAG = "AudioTagUtil";

    static {
        // Turns off the library's java.util.logging output.
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        // On a device, artwork must be handled without javax.imageio.
        TagOptionSingleton.getInstance().setAndroid("Dalvik".equals(System.getProperty("java.vm.name")));
    }

    /**
     * The file's tags; empty strings for a file without tags, null when the file cannot be read
     * as a tagged audio file.
     */
    public static MetaData getAudioMetaData(String path) {
        try {
            // An untagged file gets a fresh empty tag that is not set on the file, so every
            // getFirst gives an empty string.
            Tag tag = AudioFileIO.read(new File(path)).getTagOrCreateDefault();
            MetaData metaData = new MetaData();
            metaData.setTitle(tag.getFirst(FieldKey.TITLE));
            metaData.setAlbum(tag.getFirst(FieldKey.ALBUM));
            metaData.setArtist(tag.getFirst(FieldKey.ARTIST));
            metaData.setYear(tag.getFirst(FieldKey.YEAR));
            metaData.setTrackNumber(tag.getFirst(FieldKey.TRACK));
            metaData.setDiscNumber(tag.getFirst(FieldKey.DISC_NO));
            metaData.setStyle(tag.getFirst(FieldKey.GENRE));
            metaData.setAlbumArtist(tag.getFirst(FieldKey.ALBUM_ARTIST));
            metaData.setCompose(tag.getFirst(FieldKey.COMPOSER));
            return metaData;
        } catch (Throwable e) {
            Log.e(TAG, "getAudioMetaData " + path, e);
            return null;
        }
    }

    /**
     * Writes the tags into the file: an empty value removes its field, and a value the tag
     * format refuses (say a non-numeric track) is skipped. False for null metaData or when the
     * file cannot be read or written.
     */
    public static boolean setAudioMetaData(Context context, String path, MetaData metaData) {
        if (metaData == null) {
            return false;
        }
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            // Unlike the reader, this sets the new tag on the file so that commit writes it.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            setField(tag, FieldKey.TITLE, metaData.getTitle());
            setField(tag, FieldKey.ALBUM, metaData.getAlbum());
            setField(tag, FieldKey.ARTIST, metaData.getArtist());
            setField(tag, FieldKey.YEAR, metaData.getYear());
            setField(tag, FieldKey.TRACK, metaData.getTrackNumber());
            setField(tag, FieldKey.DISC_NO, metaData.getDiscNumber());
            setField(tag, FieldKey.GENRE, metaData.getStyle());
            setField(tag, FieldKey.ALBUM_ARTIST, metaData.getAlbumArtist());
            setField(tag, FieldKey.COMPOSER, metaData.getCompose());
            // Nothing is written to the file before commit.
            audioFile.commit();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "setAudioMetaData " + path, e);
            return false;
        }
    }

    private static void setField(Tag tag, FieldKey key, String value) {
        try {
            // Null and empty both remove the field, so a blank value clears that tag rather than
            // storing "".
            if (TextUtils.isEmpty(value)) {
                tag.deleteField(key);
            } else {
                tag.setField(key, value);
            }
        } catch (Exception e) {
            Log.w(TAG, "skip field " + key, e);
        }
    }

    /**
     * The first embedded picture, or null.
     */
    public static Bitmap getArtwork(String path) {
        try {
            // getTag, not a creating variant: an untagged file has no artwork and gives null.
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            Artwork artwork = tag == null ? null : tag.getFirstArtwork();
            if (artwork == null || artwork.getBinaryData() == null) {
                return null;
            }
            byte[] data = artwork.getBinaryData();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable e) {
            Log.e(TAG, "getArtwork " + path, e);
            return null;
        }
    }

    /**
     * Replaces the embedded pictures with the bitmap as a JPEG front cover; a null bitmap only
     * removes them. False when the file cannot be read or written.
     */
    public static boolean saveArtwork(Context context, String path, Bitmap bitmap) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            // Existing pictures are removed first so the file ends up with this single cover.
            tag.deleteArtworkField();
            if (bitmap != null && !bitmap.isRecycled()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 90, matching the image/jpeg MIME type set below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Artwork artwork = ArtworkFactory.getNew();
                artwork.setBinaryData(out.toByteArray());
                artwork.setMimeType("image/jpeg");
                artwork.setDescription("");
                // DEFAULT_ID is the front cover picture type.
                artwork.setPictureType(PictureTypes.DEFAULT_ID);
                tag.setField(artwork);
            }
            audioFile.commit();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "saveArtwork " + path, e);
            return false;
        }
    }
}
