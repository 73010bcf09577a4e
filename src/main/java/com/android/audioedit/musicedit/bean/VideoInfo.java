package com.android.audioedit.musicedit.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A media file as probed by AudioUtil.getMediaInfo, parsed from its JSON:
 * {"valid":true,"error":"","duration":183000000,"width":1280,"height":720,"hasAudio":true,
 * "audio":{"startTime":0,"duration":...,"endTime":...,"sampleRate":44100,"channels":2,
 * "channel_layout":3,"bitRate":320000,"sampleFormat":8}}; on failure {"valid":false,"error":"..."}.
 * Duration is microseconds; width and height are 0 for an audio-only file.
 */
public class VideoInfo {
    private boolean valid;
    @SerializedName("error")
    private String errorMsg;
    private long duration;
    private int width;
    private int height;
    private boolean hasAudio;
    @SerializedName("audio")
    private AudioInfo audioInfo;

    /**
     * Never returns null: null, unparseable or failed input gives an invalid info with a
     * non-empty message; a valid info has an empty message.
     */
    public static VideoInfo parseVideoInfo(String mediaInfo) {
        VideoInfo info = null;
        // Also kept when Gson returns null without throwing, e.g. for the text "null".
        String error = "empty media info";
        if (!TextUtils.isEmpty(mediaInfo)) {
            try {
                info = new Gson().fromJson(mediaInfo, VideoInfo.class);
            } catch (RuntimeException e) {
                error = "unparseable media info: " + e.getMessage();
            }
        }
        if (info == null) {
            info = new VideoInfo();
            info.errorMsg = error;
        }
        // An invalid info drops any audio object, so hasAudio is false and no half-filled
        // AudioInfo escapes.
        if (!info.valid) {
            info.audioInfo = null;
            if (TextUtils.isEmpty(info.errorMsg)) {
                info.errorMsg = "media info not valid";
            }
            return info;
        }
        // A valid info always reports an empty message, even if the JSON carried error text.
        info.errorMsg = "";
        if (info.audioInfo != null) {
            // AudioInfo.valid is transient and Gson never sets it; this is the one place it turns
            // true.
            info.audioInfo.valid = true;
        }
        return info;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean hasAudio() {
        // Both the flag and the audio object are required.
        return hasAudio && audioInfo != null;
    }

    /**
     * The audio stream, or null when the file has none.
     */
    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Microseconds.
     */
    public long getDuration() {
        return duration;
    }
}
