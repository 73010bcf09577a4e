package com.android.audioedit.musicedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Saves a two-clip timeline through AudioSaver as AudioSaveService sets it up, rendered by the
 * native stand-in, and probes the output with AudioUtil.getMediaInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSaverEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final int[] mResult = {0, -1}; // last progress, 1 finished / 0 failed

    @Test
    public void savesTwoClipTimeline() throws Exception {
        String first = tone(440, 1);
        String second = tone(660, 2);
        AudioSaveParam param = new AudioSaveParam();
        param.outputPath = new File(tmp.getRoot(), "tone_merge.mp3").getPath();
        param.encodeFormat = 86017;
        param.format = 8;
        param.freq = 44100;
        param.bitRate = 192000;
        param.channels = 2;
        param.channelLayout = 3;

        AudioSaver saver = AudioSaver.getInstance();
        saver.setSaverParam(param);
        saver.deleteAllAudioClip();
        // The first clip takes 0 s to 2 s of its source and starts the timeline at 0.
        saver.addAudioClip(0, first, clip(first, 0, 2_000_000, 1f, 0));
        // This takes 0.5 s to 1.5 s of its source at speed 2, so the 1 s span fills 0.5 s placed
        // at 2 s. Together with the first clip that ends at the 2.5 s total set below.
        saver.addAudioClip(0, second, clip(second, 500_000, 1_500_000, 2f, 2_000_000));
        saver.setTotalDuration(2_500_000);
        saver.seek(-1, 0, true);
        saver.start();
        saver.setCallback(new AudioSaver.OnSaverCallback() {
            public void onSaveFinished(AudioSaveParam p) { mResult[1] = 1; }
            public void onSaveProgress(int progress) { mResult[0] = progress; }
            public void onSaveFailed() { mResult[1] = 0; }
        });
        // This waits at most 600 rounds of 50 ms, about 30 s, idling the main looper each round,
        // and stops at the first finish or failure.
        for (int i = 0; i < 600 && mResult[1] < 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, mResult[1]);
        assertEquals(100, mResult[0]);

        JSONObject info = new JSONObject(AudioUtil.getMediaInfo(param.outputPath, AudioUtil.ONLY_AUDIO));
        assertTrue(info.getBoolean("valid"));
        JSONObject audio = info.getJSONObject("audio");
        // Expects the 2.5 s timeline, allowing 60 ms either way.
        assertEquals(2_500_000, audio.getLong("duration"), 60_000);
        // Two channels, as param.channels asks, even though the first source is mono.
        assertEquals(2, audio.getInt("channels"));
        assertEquals(44100, audio.getInt("sampleRate"));
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(param.outputPath)) {
            assertEquals(3, in.read(head));
        }
        assertEquals("ID3", new String(head, "ISO-8859-1")); // mp3 muxer's tag, then MPEG frames
    }

    private AudioItem clip(String path, long startUs, long endUs, float speed, long startInTrackUs) {
        AudioItem item = new AudioItem();
        item.setPath(path);
        item.setRow(0);
        item.setStartTime(startUs);
        item.setEndTime(endUs);
        item.setSpeed(speed);
        item.setStartTimeInTrack(startInTrackUs);
        return item;
    }

    private String tone(int hz, int channels) throws Exception {
        String path = new File(tmp.getRoot(), hz + ".wav").getPath();
        // Each tone lasts 2 s, which is the whole span the first clip uses.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=" + hz + ":duration=2", "-ac", String.valueOf(channels), path)
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        return path;
    }
}
