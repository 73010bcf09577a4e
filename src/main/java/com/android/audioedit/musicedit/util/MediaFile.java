/*
 * A path is classified by looking its lower-cased extension up in two fixed sets with no entry in
 * common, so no path counts as both audio and video. A null path, or one without an extension, is
 * neither.
 */
package com.android.audioedit.musicedit.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells audio and video files apart by their extension, ignoring case.
 */
public class MediaFile {
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "wav", "flac", "ogg", "oga", "opus", "amr", "awb", "wma", "ac3",
            "ape", "mka", "mid", "midi", "3ga"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "avi", "mov", "wmv", "asf", "flv",
            "ts", "mpg", "mpeg", "rmvb"));

    public static boolean isAudioFileType(String path) {
        return AUDIO_EXTENSIONS.contains(extension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO_EXTENSIONS.contains(extension(path));
    }

    /**
     * The suffix is the text after the last dot, so "clip.MP4" gives "mp4". Locale.US keeps the
     * lower-casing from turning "MIDI" into a dotless form under a Turkish locale.
     */
    private static String extension(String path) {
        return TextUtils.isEmpty(path) ? "" : FileUtil.getFileSuffix(new File(path)).toLowerCase(Locale.US);
    }
}
