/*
 * Builds output file paths and AudioSaveParam encoder settings for each audio editing operation.
 * Each builder takes the directory from PrefUtil.getSavePath (recordings use
 * PrefUtil.getRecordPath) and appends the input's simple name plus either an operation suffix or a
 * timestamp. Suffixed names go through getSuitSavePath, which picks a name that does not yet
 * exist; timestamped names are used without that check. The resulting path is wrapped by
 * getDefaultSaveParam, and individual builders then override the fields that differ for their
 * operation.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存路径
 */
public class SaveUtil {

    private static final String TAG = "SaveUtil";
    /**
     * The pattern separates hours, minutes and seconds with underscores, giving one-second
     * resolution and names that contain no colons.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");

    /**
     * Baseline shared by every builder: bit rate 192000, 2 channels, sample rate 44100, format 8,
     * and encodeFormat 86017, which the existing comment marks as mp3.
     */
    private static AudioSaveParam getDefaultSaveParam(String path) {
        AudioSaveParam saveParam = new AudioSaveParam();
        saveParam.outputPath = path;
        saveParam.bitRate = 192000;
        saveParam.channelLayout = 3L;
        saveParam.channels = 2;
        saveParam.freq = 44100;    //音频采样频率
        saveParam.format = 8;
        saveParam.encodeFormat = 86017;    // mp3

        return saveParam;
    }

    /**
     * The extension comes from getSuffixName and the sample format from getSampleFormat, both
     * keyed on encodeFormatId. Example: id 65536 with input song.mp3 gives <dir>/song.wav, or
     * song_1.wav if that file exists, with sample format 1.
     */
    public static AudioSaveParam getConvertSaveParam(Context context, String inPath, int bitrate, int encodeFormatId) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String suitPath = getSuitSavePath(savePath + File.separator + fileNameSimple, "." + getSuffixName(encodeFormatId));

        AudioSaveParam saveParam = getDefaultSaveParam(suitPath);
        saveParam.format = getSampleFormat(encodeFormatId);
        saveParam.encodeFormat = encodeFormatId;

        // The extension was already taken from the original id, so the file ends in .m4a while the
        // codec id becomes 86018, which getSuffixName maps to aac.
        if (encodeFormatId == 86020){
            //AAC 用m4a容器
            saveParam.encodeFormat = 86018;
            saveParam.containerFormat = "m4a";
        }

        return saveParam;
    }

    /**
     * 提取音频格式
     * @param inPath 文件输入绝对路径
     */
    public static AudioSaveParam getExtractAudioParam(Context context, String inPath, AudioInfo info) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        // The empty extension makes getSuitSavePath fall back to .mp3, so extracted audio always
        // ends in .mp3 here.
        String suitPath = getSuitSavePath(savePath + File.separator + fileNameSimple, "");

        AudioSaveParam saveParam = getDefaultSaveParam(suitPath);
        // Bit rate, channel layout and channel count follow the source, with the bit rate cast to
        // int. Sample rate, format and encoder stay at the defaults.
        saveParam.bitRate = (int) info.getBitRate();
        saveParam.channelLayout = info.getChannel_layout();
        saveParam.channels = info.getChannels();
        return saveParam;
    }

    /**
     * 提取音频格式
     */
    public static AudioSaveParam getExtractAudioParam(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String suitPath = getSuitSavePath(savePath + File.separator + fileNameSimple, "");

        return getDefaultSaveParam(suitPath);
    }

    /**
     * Generic form of the suffix logic that the merge, cut, fade, tag, changer and reverse
     * builders below repeat inline with fixed suffixes. The endsWith check keeps suffixes from
     * stacking, so cutting song_cut again yields song_cut.mp3 (or song_cut_1.mp3 if taken) rather
     * than song_cut_cut.mp3.
     */
    private static AudioSaveParam getJoinedSaveParam(Context context, String inPath, String suffix, String prefix) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String outPath = savePath + File.separator + fileNameSimple;
        if (!fileNameSimple.endsWith(suffix))
            outPath += suffix;
        String suitPath = getSuitSavePath(outPath, "");

        return getDefaultSaveParam(suitPath);
    }

    /**
     * 合并音频
     */
    public static AudioSaveParam getMergeAudioParam(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String outPath = savePath + File.separator + fileNameSimple;
        if (!fileNameSimple.endsWith("_merge"))
            outPath += "_merge";
        String suitPath = getSuitSavePath(outPath, "");

        return getDefaultSaveParam(suitPath);
    }

    public static AudioSaveParam getCutAudioParam(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String outPath = savePath + File.separator + fileNameSimple;
        if (!fileNameSimple.endsWith("_cut"))
            outPath += "_cut";
        String suitPath = getSuitSavePath(outPath, "");

        return getDefaultSaveParam(suitPath);
    }

    public static AudioSaveParam getFadeAudioParam(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String outPath = savePath + File.separator + fileNameSimple;
        if (!fileNameSimple.endsWith("_fade"))
            outPath += "_fade";
        String suitPath = getSuitSavePath(outPath, "");

        return getDefaultSaveParam(suitPath);
    }

    public static AudioSaveParam getConvertAudioParam(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        // Without an existence check, two conversions of the same input within one second produce
        // the same name.
        String fileName = String.format(Locale.getDefault(), "%s/%s_convert_%s.mp3", savePath, fileNameSimple, formatter.format(new Date()));

        return getDefaultSaveParam(fileName);
    }

    /**
     * Returns only the path, not a parameter object, so the caller writes tags to it with its own
     * settings.
     */
    public static String getAudioTagSavePath(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String outPath = savePath + File.separator + fileNameSimple;
        if (!fileNameSimple.endsWith("_tag"))
            outPath += "_tag";
        return getSuitSavePath(outPath, "");
    }

    public static AudioSaveParam getMixAudioParam(Context context) {
        String savePath = PrefUtil.getSavePath(context);
        // With no input file, the name is a fixed prefix plus the timestamp.
        String fileName = String.format(Locale.getDefault(), "%s/audio_mix_%s.mp3", savePath, formatter.format(new Date()));

        return getDefaultSaveParam(fileName);
    }

    public static String getRecordSavePath(Context context) {
        String savePath = PrefUtil.getRecordPath(context);
        // Unlike the other builders this uses the separate record directory, and the name is built
        // only from the timestamp.
        return String.format(Locale.getDefault(), "%s/record_%s.mp3", savePath, formatter.format(new Date()));
    }

    public static String getVoiceChangeSavePath(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String outPath = savePath + File.separator + fileNameSimple;
        if (!fileNameSimple.endsWith("_changer"))
            outPath += "_changer";
        // Voice-changer output gets .wav instead of the .mp3 default, and only the path is
        // returned.
        return getSuitSavePath(outPath, ".wav");
    }

    public static AudioSaveParam getReverseSavePath(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);
        String outPath = savePath + File.separator + fileNameSimple;
        if (!fileNameSimple.endsWith("_reverse"))
            outPath += "_reverse";
        String suitPath = getSuitSavePath(outPath, "");
        return getDefaultSaveParam(suitPath);
    }

    public static AudioSaveParam getToDoubleChannelSavePath(Context context, String inPath) {
        String savePath = PrefUtil.getSavePath(context);
        File inPathFile = new File(inPath);
        String fileNameSimple = FileUtil.getFileSimpleName(inPathFile);

        // The localized stereo string from resources becomes part of the file name, so the name
        // varies with the device language.
        String suitPath = String.format(Locale.getDefault(), "%s/%s_%s_%s.mp3", savePath, fileNameSimple,
                context.getString(R.string.stereo), formatter.format(new Date()));
        return getDefaultSaveParam(suitPath);
    }

    public static AudioSaveParam getBlankAudioParam(Context context) {
        String savePath = PrefUtil.getSavePath(context);
        String fileName = String.format(Locale.getDefault(), "%s/blank_%s.mp3", savePath, formatter.format(new Date()));

        return getDefaultSaveParam(fileName);
    }

    /**
     * Returns basePath plus extension if that file is free. Otherwise it tries basePath_1, _2 and
     * so on, for up to 100 candidates, stopping at the first that does not exist. Example: with
     * song.mp3 and song_1.mp3 present, the result is song_2.mp3.
     */
    private static String getSuitSavePath(String basePath, String fileExtension) {
        if (TextUtils.isEmpty(fileExtension))
            fileExtension = ".mp3";
        String fileName = basePath + fileExtension;
        File file = new File(fileName);
        if (!file.exists()) {
            return fileName;
        }

        int tryCount = 0;
        int tryIndex = 1;
        do {
            fileName = basePath + "_" + tryIndex + fileExtension;
            file = new File(fileName);
            tryIndex++;
            tryCount++;
        } while (file.exists() && tryCount < 100);

        // The tryCount test is true whenever the loop ran its hundredth try, so basePath_100 is
        // never returned even when free; in that case, and when all candidates exist, a timestamp
        // replaces the index.
        if (file.exists() || tryCount >= 100) {
            fileName = basePath + "_" + formatter.format(new Date()) + fileExtension;
        }

        return fileName;
    }

    //音频采样大小
    private static int getSampleFormat(int encodeFormatId) {
        // Only 65536 and 86028 return 1; every other id, including the listed 86024 and 86077,
        // reaches the default of 8.
        switch (encodeFormatId) {
            case 65536:     ///< wav
            case 86028:     ///< FLAC
                return 1;
            case 86024:     ///< WMA
            case 86077:     ///< ogg
            default:
                return 8;
        }
    }

    /**
     * Unknown ids fall back to mp3, matching the default encoder. 86020 yields m4a here, even
     * though getConvertSaveParam then switches its codec to 86018.
     */
    private static String getSuffixName(int encodeFormatId) {
        String fileExtension;
        switch (encodeFormatId) {
            case 65536:
                fileExtension = "wav";
                break;
            case 86024:
                fileExtension = "wma";
                break;
            case 86028:
                fileExtension = "flac";
                break;
            case 86077:
                fileExtension = "ogg";
                break;
            case 86018:
                fileExtension = "aac";
                break;
            case 86019:
                fileExtension = "ac3";
                break;
            case 86020:
                fileExtension = "m4a";
                break;
            default:
                fileExtension = "mp3";
                break;
        }
        return fileExtension;
    }
}
