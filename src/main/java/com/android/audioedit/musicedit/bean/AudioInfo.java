package com.android.audioedit.musicedit.bean;

/**
 * The audio stream of a media file, as probed by AudioUtil.getMediaInfo. Times are
 * microseconds, bit rate bit/s, sample rate Hz, sample format an FFmpeg AVSampleFormat and
 * channel_layout an FFmpeg channel mask. The field names are the keys of the "audio" object of
 * the media-info JSON, which Gson fills in.
 */
public class AudioInfo {
    private long startTime;
    private long duration;
    private long endTime;
    private int sampleRate;
    private int channels;
    private long channel_layout;
    private long bitRate;
    private int sampleFormat;

    /**
     * Gson skips transient fields, so this is set only by VideoInfo.parseVideoInfo for a valid
     * parse; it is package-private so VideoInfo can set it.
     */
    transient boolean valid;
    /**
     * Starts empty, so an info that Gson fills reports an empty message rather than null.
     */
    private transient String errorMsg = "";
    private transient boolean expired;

    /**
     * Never returns null: an unparseable string, a failed probe or a file without an audio stream
     * gives an invalid info carrying the reason.
     */
    public static AudioInfo createAudioInfo(String mediaInfo) {
        VideoInfo mediaFile = VideoInfo.parseVideoInfo(mediaInfo);
        if (!mediaFile.isValid()) {
            return invalid(mediaFile.getErrorMsg());
        }
        // A valid file whose JSON has hasAudio false, or no audio object, counts as having no
        // audio.
        if (!mediaFile.hasAudio()) {
            return invalid("no audio stream");
        }
        // parseVideoInfo has already set this info's valid flag.
        return mediaFile.getAudioInfo();
    }

    /**
     * An invalid info flagged expired, for an info task that became outdated.
     */
    public static AudioInfo createExpiredAudioInfo() {
        AudioInfo info = invalid("expired");
        // Still invalid; the flag lets callers tell an outdated task from a failed probe.
        info.expired = true;
        return info;
    }

    private static AudioInfo invalid(String errorMsg) {
        AudioInfo info = new AudioInfo();
        info.errorMsg = errorMsg;
        return info;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * True only for the info of an info task that was outdated before it probed the file.
     */
    public boolean isExpired() {
        return expired;
    }


    public long getStartTime() {
        return startTime;
    }

    /**
     * End of the stream; start + duration when the probe gave no end.
     */
    public long getEndTime() {
        // Example: start 1000000, duration 5000000 and no end (0) gives 6000000 µs.
        return endTime > 0 ? endTime : startTime + duration;
    }

    public long getDuration() {
        return duration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public long getChannel_layout() {
        return channel_layout;
    }

    public long getBitRate() {
        return bitRate;
    }

    public int getSampleFormat() {
        return sampleFormat;
    }
}
