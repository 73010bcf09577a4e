package com.android.audioedit.musicedit.shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.audioedit.musicedit.AudioUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the native media probing of {@link AudioUtil} (libaudioedit over libffmpeg) under
 * Robolectric, with ffprobe/ffmpeg.
 * <p>
 * {@code getMediaInfo(path, type)} returns this JSON (times µs, rates Hz, bit rate bit/s):
 * <pre>
 * {"valid":true,"error":"","duration":183000000,"width":0,"height":0,"hasAudio":true,
 *  "audio":{"startTime":0,"duration":183000000,"endTime":183000000,"sampleRate":44100,"channels":2,
 *           "channel_layout":3,"bitRate":320000,"sampleFormat":8}}
 * </pre>
 * Top-level duration/width/height are the video stream's (cover art does not count), the
 * container's duration and 0/0 without video; "audio" (the first audio stream) is absent without
 * audio; its startTime is the stream's start relative to the file's start (the timeline clips
 * are cut in), channel_layout is FFmpeg's default mask for the channel count (mono 4, stereo 3)
 * and sampleFormat the decoder's AVSampleFormat number. Type 0 needs an audio stream, other types
 * audio or video. On failure: {"valid":false,"error":"&lt;message&gt;"}.
 * <p>
 * {@code getAudioWaveform} returns {@code pointNum} points per second of the span [start, end) µs
 * (at least one), each the peak of the mono signal as an unsigned byte 128 + peak·127 (128 =
 * silence), or null. {@code getVideoBitmap} returns the frame at the time, center-cropped to the
 * size, or null.
 */
@Implements(AudioUtil.class)
public class ShadowAudioUtil {
    private static final int WAVE_RATE = 8000;
    private static final long[] LAYOUT_MASKS = {4, 3, 11, 0x33, 0x37, 0x3f, 0x70f, 0x63f};
    private static final List<String> SAMPLE_FORMATS = Arrays.asList(
            "u8", "s16", "s32", "flt", "dbl", "u8p", "s16p", "s32p", "fltp", "dblp", "s64", "s64p");

    @Implementation
    protected static String native_getMediaInfo(String path, int type) {
        if (path == null || !new File(path).isFile()) return error("file not found: " + path);
        byte[] out = FFmpeg.run(Arrays.asList("ffprobe", "-v", "error", "-print_format", "json",
                "-show_streams", "-show_format", path));
        if (out == null) return error("cannot read media file: " + path);
        try {
            JSONObject probe = new JSONObject(new String(out, StandardCharsets.UTF_8));
            JSONObject format = probe.optJSONObject("format");
            if (format == null) format = new JSONObject();
            double formatStart = format.optDouble("start_time", 0);
            JSONArray streams = probe.optJSONArray("streams");
            JSONObject audio = null;
            JSONObject video = null;
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                String codecType = stream.optString("codec_type");
                JSONObject disposition = stream.optJSONObject("disposition");
                boolean cover = disposition != null && disposition.optInt("attached_pic") == 1;
                if (audio == null && "audio".equals(codecType)) audio = stream;
                if (video == null && "video".equals(codecType) && !cover) video = stream;
            }
            if (audio == null && (type == AudioUtil.ONLY_AUDIO || video == null)) {
                return error("no audio stream in " + path);
            }
            long formatUs = us(format.optDouble("duration", 0));
            JSONObject info = new JSONObject();
            info.put("valid", true);
            info.put("error", "");
            info.put("duration", video == null ? formatUs : us(video.optDouble("duration", formatUs / 1e6)));
            info.put("width", video == null ? 0 : video.optInt("width"));
            info.put("height", video == null ? 0 : video.optInt("height"));
            info.put("hasAudio", audio != null);
            if (audio != null) {
                long start = Math.max(0, us(audio.optDouble("start_time", formatStart) - formatStart));
                long duration = audio.has("duration") ? us(audio.optDouble("duration", 0))
                        : Math.max(0, formatUs - start);
                int channels = audio.optInt("channels");
                JSONObject a = new JSONObject();
                a.put("startTime", start);
                a.put("duration", duration);
                a.put("endTime", start + duration);
                a.put("sampleRate", audio.optInt("sample_rate"));
                a.put("channels", channels);
                a.put("channel_layout", channels >= 1 && channels <= 8 ? LAYOUT_MASKS[channels - 1] : 0);
                a.put("bitRate", audio.optLong("bit_rate", format.optLong("bit_rate", 0)));
                a.put("sampleFormat", SAMPLE_FORMATS.indexOf(audio.optString("sample_fmt")));
                info.put("audio", a);
            }
            return info.toString();
        } catch (JSONException e) {
            return error("cannot read media file: " + path);
        }
    }

    @Implementation
    protected static byte[] native_getAudioWaveform(String path, long startUs, long endUs, int pointNum) {
        if (path == null || pointNum <= 0) return null;
        List<String> cmd = FFmpeg.command();
        if (startUs > 0) cmd.addAll(Arrays.asList("-ss", FFmpeg.sec(startUs)));
        if (endUs > startUs) cmd.addAll(Arrays.asList("-to", FFmpeg.sec(endUs)));
        cmd.addAll(Arrays.asList("-i", path, "-vn", "-ac", "1", "-ar", String.valueOf(WAVE_RATE),
                "-f", "s16le", "pipe:1"));
        byte[] pcm = FFmpeg.run(cmd);
        if (pcm == null || pcm.length < 2) return null;
        int samples = pcm.length / 2;
        int points = (int) Math.min(samples, Math.max(1, Math.round((double) samples / WAVE_RATE * pointNum)));
        byte[] wave = new byte[points];
        for (int i = 0; i < points; i++) {
            int peak = 0;
            for (int j = (int) ((long) samples * i / points); j < (long) samples * (i + 1) / points; j++) {
                peak = Math.max(peak, Math.abs((short) ((pcm[2 * j] & 0xff) | (pcm[2 * j + 1] << 8))));
            }
            wave[i] = (byte) (128 + Math.min(127, peak * 127 / 32767));
        }
        return wave;
    }

    @Implementation
    protected static Bitmap native_getVideoBitmap(String path, long timeUs, int targetWidth, int targetHeight) {
        if (path == null) return null;
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            String scale = targetWidth > 0 && targetHeight > 0
                    ? "scale=" + targetWidth + ":" + targetHeight + ":force_original_aspect_ratio=increase,crop="
                    + targetWidth + ":" + targetHeight : "null";
            List<String> cmd = FFmpeg.command();
            cmd.addAll(Arrays.asList("-ss", FFmpeg.sec(Math.max(0, timeUs)), "-i", path, "-frames:v", "1",
                    "-vf", scale, "-f", "image2", "-c:v", "png", png.getPath()));
            return FFmpeg.run(cmd) == null || png.length() == 0 ? null : BitmapFactory.decodeFile(png.getPath());
        } catch (IOException e) {
            return null;
        } finally {
            if (png != null) png.delete();
        }
    }

    private static long us(double seconds) {
        return Math.round(seconds * 1e6);
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("valid", false).put("error", message).toString();
        } catch (JSONException e) {
            return "{\"valid\":false}";
        }
    }
}
