/*
 * Reads and writes the app's settings in one private SharedPreferences file named PREF_NAME. Each
 * getter supplies a default when nothing is stored. Each setter writes with apply, which updates
 * the in-memory values at once and saves to disk in the background. Save paths are built under the
 * public Music directory, and each path helper creates its folder as a side effect. Only
 * setSavePath, getSavePath, getRecordPath and setLanguage check for a null context.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class PrefUtil {
    public static final String KEY_AUDIO_SORT_TYPE = "KEY_AUDIO_SORT_TYPE";
    public static final String KEY_FREE_SAVE_COUNT = "KEY_FREE_SAVE_COUNT";
    public static final String KEY_FULL_SCREEN_AD_SHOWED = "KEY_FULL_SCREEN_AD_SHOWED";
    public static final String KEY_HAVE_RATE = "KEY_HAVE_RATE";
    public static final String KEY_LAST_SAVE_FAIL = "KEY_LAST_SAVE_FAIL";
    public static final String KEY_LAST_SAVE_PROGRESS = "KEY_LAST_SAVE_PROGRESS";
    public static final String KEY_LAST_SAVE_SUCCESS = "KEY_LAST_SAVE_SUCCESS";
    public static final String KEY_SHOW_AGREEMENT = "KEY_SHOW_AGREEMENT";
    public static final String KEY_SUCCESS_COUNT = "KEY_SUCCESS_COUNT";
    /**
     * Same folder name that the save-path helpers build into their paths.
     */
    public static final String MEDIA_STORE_DIR_NAME = "audio_edit";

    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    private static final String KEY_NEW_USER = "KEY_NEW_USER";
    /**
     * Holds the same string as KEY_SAVE_PATH, so the record path and the save path share one
     * stored value.
     */
    private static final String KEY_RECORD_SAVE_PATH = "KEY_SAVE_PATH";
    private static final String KEY_SAVE_PATH = "KEY_SAVE_PATH";

    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE);
    }

    public static void setSavePath(Context context, String path) {
        if (context == null) {
            return;
        }
        // Writes the key that getSavePath and getRecordPath both read.
        getSharePreferences(context).edit().putString("KEY_SAVE_PATH", path).apply();
    }

    public static String getSavePath(Context context) {
        if (context == null) {
            return getDefaultSavePath();
        }
        // The default is evaluated before the lookup, so the folder is created on every call even
        // when a path is stored.
        return getSharePreferences(context).getString("KEY_SAVE_PATH", getDefaultSavePath());
    }

    public static String getRecordPath(Context context) {
        if (context == null) {
            return getRecordSavePath();
        }
        // Reads the same key as getSavePath. Once setSavePath stores a path, this returns it too,
        // and only the fallback differs: audio_edit/record instead of audio_edit.
        return getSharePreferences(context).getString("KEY_SAVE_PATH", getRecordSavePath());
    }

    public static String getPublicSavePath() {
        // Builds the same path as getDefaultSavePath, the audio_edit folder under the public Music
        // directory, and makes the folder before returning it.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "audio_edit";
        FileUtil.mkdir(path);
        return path;
    }

    private static String getDefaultSavePath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "audio_edit";
        FileUtil.mkdir(path);
        return path;
    }

    private static String getRecordSavePath() {
        // getDefaultSavePath creates audio_edit first, then record is created inside it.
        String path = getDefaultSavePath() + File.separator + "record";
        FileUtil.mkdir(path);
        return path;
    }

    public static void setLanguage(Context context, int language) {
        if (context == null) {
            return;
        }
        getSharePreferences(context).edit().putInt("KEY_LANGUAGE", language).apply();
    }

    public static int getLanguage(Context context) {
        // Returns -1 when unset, which LanguageUtils.getLocaleByIndex treats as following the
        // device locale.
        return getSharePreferences(context).getInt("KEY_LANGUAGE", -1);
    }

    public static boolean getIsNewUser(Context context) {
        // Defaults to true until setIsNewUser stores false.
        return getSharePreferences(context).getBoolean(KEY_NEW_USER, true);
    }

    public static void setIsNewUser(Context context, boolean isNewUser) {
        getSharePreferences(context).edit().putBoolean(KEY_NEW_USER, isNewUser).apply();
    }

    public static boolean getLastSaveSuccess(Context context) {
        return getSharePreferences(context).getBoolean("KEY_LAST_SAVE_SUCCESS", false);
    }

    public static void setLastSaveSuccess(Context context, boolean success) {
        getSharePreferences(context).edit().putBoolean("KEY_LAST_SAVE_SUCCESS", success).apply();
    }

    public static boolean getLastSaveFail(Context context) {
        // Defaults to true, while getLastSaveSuccess defaults to false.
        return getSharePreferences(context).getBoolean("KEY_LAST_SAVE_FAIL", true);
    }

    public static void setLastSaveFail(Context context, boolean failed) {
        getSharePreferences(context).edit().putBoolean("KEY_LAST_SAVE_FAIL", failed).apply();
    }

    public static int getLastSaveProgress(Context context) {
        return getSharePreferences(context).getInt("KEY_LAST_SAVE_PROGRESS", 0);
    }

    public static void setLastSaveProgress(Context context, int progress) {
        getSharePreferences(context).edit().putInt("KEY_LAST_SAVE_PROGRESS", progress).apply();
    }

    public static String getString(Context context, String key) {
        // The generic getters default to "" for strings, -1 for ints and false for booleans unless
        // a default is passed.
        return getSharePreferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getSharePreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getSharePreferences(context).getInt(key, -1);
    }

    public static void setInt(Context context, String key, int value) {
        getSharePreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getSharePreferences(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSharePreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSharePreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getSortType(Context context) {
        // The default 0 means newest first in LocalAudioSortUtil.getAudioComparator.
        return getSharePreferences(context).getInt(KEY_AUDIO_SORT_TYPE, 0);
    }

    public static void setSortType(Context context, int sortType) {
        getSharePreferences(context).edit().putInt(KEY_AUDIO_SORT_TYPE, sortType).apply();
    }

    public static boolean getShowAgreement(Context context) {
        // Defaults to true until setShowAgreement stores false.
        return getSharePreferences(context).getBoolean(KEY_SHOW_AGREEMENT, true);
    }

    public static void setShowAgreement(Context context, boolean showAgreement) {
        getSharePreferences(context).edit().putBoolean(KEY_SHOW_AGREEMENT, showAgreement).apply();
    }

    public static int getSaveSuccessCount(Context context) {
        return getSharePreferences(context).getInt(KEY_SUCCESS_COUNT, 0);
    }

    public static void setSaveSuccessCount(Context context, int count) {
        getSharePreferences(context).edit().putInt(KEY_SUCCESS_COUNT, count).apply();
    }

    public static boolean fullScreenAdShowed(Context context) {
        return getSharePreferences(context).getBoolean(KEY_FULL_SCREEN_AD_SHOWED, false);
    }

    public static void setFullScreenAdShowed(Context context, boolean z) {
        getSharePreferences(context).edit().putBoolean(KEY_FULL_SCREEN_AD_SHOWED, z).apply();
    }

    public static int getFreeSaveCount(Context context) {
        // Starts at 3 when nothing has been stored; reads and writes are logged at error level
        // under the tag PreUtil.
        int i = getSharePreferences(context).getInt(KEY_FREE_SAVE_COUNT, 3);
        Log.e("PreUtil", "getFreeSaveCount = " + i);
        return i;
    }

    public static void setFreeSaveCount(Context context, int i) {
        Log.e("PreUtil", "setFreeSaveCount = " + i);
        // Negative counts are stored as 0; for example, setFreeSaveCount(-1) saves 0, so this
        // setter never stores a negative.
        int max = Math.max(0, i);
        getSharePreferences(context).edit().putInt(KEY_FREE_SAVE_COUNT, max).apply();
    }

    public static void registerOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // SharedPreferences does not hold a strong reference to the listener, so the caller must
        // keep one or callbacks can stop after garbage collection.
        getSharePreferences(context).registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // Must receive the same listener instance that was registered.
        getSharePreferences(context).unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
