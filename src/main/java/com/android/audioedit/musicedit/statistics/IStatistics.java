/*
 * Gathers the event value strings in one interface so callers share them. Two static helpers turn
 * raw numbers into those values: a switch maps a home item id to its key and falls back to
 * MAIN_UNKNOWN, and a chain of upper bounds sorts a save duration into one of five buckets.
 */
package com.android.audioedit.musicedit.statistics;

/**
 * Event values sent to the analytics service: the home function keys (by home item id) and the
 * save-duration buckets.
 */
public interface IStatistics {
    String MAIN_TRIM = "main_trim";
    String MAIN_MERGE = "main_merge";
    String MAIN_MIX = "main_mix";
    String MAIN_EXTRACT = "main_extract";
    String MAIN_CONVERT = "main_convert";
    String MAIN_VOICE_CHANGE = "main_voice_change";
    String MAIN_REVERSE = "main_reverse";
    String MAIN_RECORD = "main_record";
    String MAIN_FADE = "main_fade";
    String MAIN_VOLUME = "main_volume";
    String MAIN_BLANK = "main_blank";
    String MAIN_PITCH = "main_pitch";
    String MAIN_STEREO = "main_stereo";
    String MAIN_TAG = "main_tag";
    String MAIN_WORKSPACE = "main_workspace";
    String MAIN_SETTING = "main_setting";
    String MAIN_UNKNOWN = "main_unknown";

    /**
     * Maps a home item id (see ItemDataHelper) to its event value.
     */
    static String getMainStatisticsKey(int id) {
        // Ids 12 to 14 and any other unlisted id, negatives included, give MAIN_UNKNOWN; 100 is
        // the settings entry, outside the 0..17 run.
        switch (id) {
            case 0: return MAIN_TRIM;
            case 1: return MAIN_MERGE;
            case 2: return MAIN_MIX;
            case 3: return MAIN_EXTRACT;
            case 4: return MAIN_CONVERT;
            case 5: return MAIN_VOICE_CHANGE;
            case 6: return MAIN_REVERSE;
            case 7: return MAIN_RECORD;
            case 8: return MAIN_FADE;
            case 9: return MAIN_VOLUME;
            case 10: return MAIN_BLANK;
            case 11: return MAIN_PITCH;
            case 15: return MAIN_STEREO;
            case 16: return MAIN_TAG;
            case 17: return MAIN_WORKSPACE;
            case 100: return MAIN_SETTING;
            default: return MAIN_UNKNOWN;
        }
    }

    /**
     * Buckets a save duration in milliseconds, e.g. 12000 gives "10s_30s".
     */
    static String getDurationKeyByDurationMs(long durationMs) {
        // Each bound is exclusive: exactly 10000 ms goes to "10s_30s", 179999 to "1min_3min", and
        // a negative duration to "0s_10s".
        if (durationMs < 10_000) {
            return "0s_10s";
        } else if (durationMs < 30_000) {
            return "10s_30s";
        } else if (durationMs < 60_000) {
            return "30s_60s";
        } else if (durationMs < 180_000) {
            return "1min_3min";
        }
        // Reached for 180000 ms or more, with no upper limit.
        return "3min_more";
    }
}
