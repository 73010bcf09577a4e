package com.android.audioedit.musicedit.bean;

/**
 * An output format of the converter. codecId is the FFmpeg codec id passed on to
 * SaveUtil.getConvertSaveParam, except 86020, which stands for AAC in an m4a container.
 */
public class SaveAudioFormat {
    public static final SaveAudioFormat MP3 = new SaveAudioFormat(86017, "MP3");
    public static final SaveAudioFormat AAC = new SaveAudioFormat(86018, "AAC");
    /**
     * The only entry whose id is not the codec it encodes (AAC, 86018), so code that passes ids on
     * must map it.
     */
    public static final SaveAudioFormat M4A = new SaveAudioFormat(86020, "M4A");
    public static final SaveAudioFormat WAV = new SaveAudioFormat(65536, "WAV");
    public static final SaveAudioFormat FLAC = new SaveAudioFormat(86028, "FLAC");
    public static final SaveAudioFormat AC3 = new SaveAudioFormat(86019, "AC3");
    public static final SaveAudioFormat WMA = new SaveAudioFormat(86024, "WMA");

    /**
     * The constructor is private and these constants are the only instances, so comparing by
     * reference works.
     */
    public final int codecId;
    public final String formatName;

    private SaveAudioFormat(int codecId, String formatName) {
        this.codecId = codecId;
        this.formatName = formatName;
    }
}
