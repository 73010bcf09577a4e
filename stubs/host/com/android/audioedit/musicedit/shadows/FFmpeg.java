package com.android.audioedit.musicedit.shadows;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.LongConsumer;

/**
 * Stands in for the media libraries of the app's native layer (libffmpeg, libmp3lame,
 * libijksoundtouch, the pitch and effect DSPs of libfmod): runs Debian's {@code ffmpeg} and
 * {@code ffprobe} tools as child processes for the shadows in this package.
 */
final class FFmpeg {
    private static final String TAG = "FFmpeg";

    private FFmpeg() {
    }

    /** The start of every ffmpeg command: quiet, no prompts, overwrite. */
    static List<String> command() {
        return new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-y", "-loglevel", "error"));
    }

    /** Starts a tool; its error output is collected into {@code err} by a daemon thread. */
    static Process start(List<String> cmd, StringBuffer err) throws IOException {
        Process process = new ProcessBuilder(cmd).start();
        Thread thread = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (err.length() < 4000) err.append(line).append('\n');
                }
            } catch (IOException ignored) {
                // the process was killed
            }
        }, "ffmpeg-stderr");
        thread.setDaemon(true);
        thread.start();
        return process;
    }

    /** Runs a tool to its end and returns its standard output, or null when it fails. */
    static byte[] run(List<String> cmd) {
        StringBuffer err = new StringBuffer();
        try {
            Process process = start(cmd, err);
            byte[] out = readAll(process.getInputStream());
            if (process.waitFor() == 0) return out;
        } catch (IOException e) {
            err.append(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Log.e(TAG, cmd + " failed: " + err);
        return null;
    }

    /**
     * Reads the {@code -progress pipe:1} output of a started ffmpeg, hands each {@code out_time_us}
     * to {@code onTimeUs} and returns the exit code (-1 if interrupted).
     */
    static int readProgress(Process process, LongConsumer onTimeUs) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    try {
                        onTimeUs.accept(Math.max(0, Long.parseLong(line.substring(12).trim())));
                    } catch (NumberFormatException ignored) {
                        // "N/A" before the first frame
                    }
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Duration of a media file in µs from ffprobe, or -1 when it cannot be read. */
    static long probeDurationUs(String path) {
        if (path == null) return -1;
        byte[] out = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", path));
        try {
            return out == null ? -1 : (long) (Double.parseDouble(new String(out, StandardCharsets.UTF_8).trim()) * 1e6);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Seconds, for ffmpeg options, from µs. */
    static String sec(long us) {
        return num(us / 1e6);
    }

    static String num(double value) {
        return String.format(Locale.ROOT, "%.6f", value);
    }

    /** A chain of atempo filters for any speed (each atempo takes 0.5–2), or null for speed 1. */
    static String atempo(double speed) {
        if (!(speed > 0) || Math.abs(speed - 1) < 1e-6) return null;
        StringBuilder chain = new StringBuilder();
        for (; speed < 0.5; speed /= 0.5) chain.append("atempo=0.5,");
        for (; speed > 2; speed /= 2) chain.append("atempo=2,");
        return chain.append("atempo=").append(num(speed)).toString();
    }

    /** A pitch shift by a frequency ratio that keeps the tempo, or null for ratio 1. */
    static String pitch(double ratio) {
        return !(ratio > 0) || Math.abs(ratio - 1) < 1e-6 ? null : "rubberband=pitch=" + num(ratio);
    }
}
