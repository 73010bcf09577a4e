/*
 * Checks three pieces of the media layer against real inputs. It parses the engine's probe string
 * into AudioInfo and VideoInfo, including broken strings, and checks that SaveUtil picks a
 * numbered save name once the plain one exists. It also shows that an AudioInfoTask reports an
 * expired result when a newer task holds its view's tag, and otherwise caches the probe by path.
 * Each test builds its own files, so no state passes between them.
 */
package com.android.audioedit.musicedit.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.task.AudioInfoTask;
import com.android.audioedit.musicedit.util.SaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The media-info string of the engine's probe, as the beans parse it, and the save names built on it. */
@RunWith(RobolectricTestRunner.class)
public class MediaInfoTest {

    /**
     * Both the container fields and the nested audio object are given, so one string can serve as
     * audio-only and, with a size swapped in, as a video with sound.
     */
    private static final String AUDIO = "{\"valid\":true,\"error\":\"\",\"duration\":0,\"width\":0,\"height\":0,"
            + "\"hasAudio\":true,\"audio\":{\"startTime\":20000,\"duration\":3000000,\"endTime\":0,"
            + "\"sampleRate\":22050,\"channels\":1,\"channel_layout\":4,\"bitRate\":64000,\"sampleFormat\":8}}";

    @Test
    public void audioOnlyVideoAndBrokenStringsParse() {
        AudioInfo audio = AudioInfo.createAudioInfo(AUDIO);
        assertTrue(audio.isValid());
        // The end time is startTime plus duration, 20000 + 3000000 = 3020000, even though the
        // string's own endTime is 0.
        assertEquals(3_020_000L, audio.getEndTime());
        assertEquals(1, audio.getChannels());
        // Only the size changes, so the same audio block now rides with a 320x240 picture, and the
        // empty error field must come back as an empty message rather than null.
        VideoInfo both = VideoInfo.parseVideoInfo(AUDIO.replace("\"width\":0,\"height\":0", "\"width\":320,\"height\":240"));
        assertTrue(both.isValid() && both.hasAudio());
        assertEquals("", both.getErrorMsg());
        assertEquals(320, both.getWidth());

        // A valid video with no audio object at all still parses as valid, with hasAudio false.
        VideoInfo silent = VideoInfo.parseVideoInfo("{\"valid\":true,\"duration\":5000000,\"width\":320,\"height\":240,"
                + "\"hasAudio\":false}");
        assertTrue(silent.isValid());
        assertFalse(silent.hasAudio());
        // For AudioInfo, valid:true is not enough: without audio the result is invalid.
        assertFalse(AudioInfo.createAudioInfo("{\"valid\":true,\"hasAudio\":false}").isValid());

        // Null, empty, non-JSON and an explicit valid:false each give an invalid result from both
        // parsers, and each result carries a non-empty message.
        for (String broken : new String[]{null, "", "not json", "{\"valid\":false,\"error\":\"cannot open\"}"}) {
            AudioInfo info = AudioInfo.createAudioInfo(broken);
            VideoInfo video = VideoInfo.parseVideoInfo(broken);
            assertFalse(info.isValid() || video.isValid());
            assertFalse(info.getErrorMsg().isEmpty() || video.getErrorMsg().isEmpty());
        }
        // When the string names an error, that text is the message word for word.
        assertEquals("cannot open", AudioInfo.createAudioInfo("{\"valid\":false,\"error\":\"cannot open\"}").getErrorMsg());
    }

    @Test
    public void aTakenSaveNameGetsTheNextNumber() {
        // The inner dot in the name checks that only the last extension is split off: "song.live"
        // keeps its dot and "_cut" goes before ".mp3".
        File source = JobHost.tone("song.live.mp3", 0.2, 440, 1);
        String first = SaveUtil.getCutAudioParam(JobHost.app(), source.getPath()).outputPath;
        assertTrue(first.endsWith("/song.live_cut.mp3"));
        // mkdirs returns false when the folder already exists, hence the second check.
        assertTrue(new File(first).getParentFile().mkdirs() || new File(first).getParentFile().isDirectory());
        // Writing a real file at the first name takes it, so the next call must move on to the
        // "_1" suffix.
        JobHost.ffmpeg("-i", source.getPath(), first);
        assertTrue(SaveUtil.getCutAudioParam(JobHost.app(), source.getPath()).outputPath.endsWith("/song.live_cut_1.mp3"));
    }

    @Test
    public void anInfoTaskOvertakenForItsViewIsExpiredAndTheProbeIsCached() {
        File f = JobHost.tone("x.mp3", 0.5, 440, 1);
        LocalAudioFile file = new LocalAudioFile();
        file.setPath(f.getPath());
        View row = new View(JobHost.app());
        // This task is built first, and the one tagged on the row next overtakes it, so its own
        // result comes back expired and nothing is cached for the path.
        AudioInfoTask first = new AudioInfoTask(JobHost.app(), file, row);
        row.setTag(R.id.audio_info_task_id, new AudioInfoTask(JobHost.app(), file, row));
        AudioInfo expired = first.getAudioInfo();
        assertTrue(expired.isExpired());
        assertNull(AudioInfoTask.getAudioInfoFromMap(file));

        // With this task back as the row's tag, its probe is valid and is cached by path: a new
        // LocalAudioFile for the same path gets the very same object and has its duration filled
        // in from it.
        row.setTag(R.id.audio_info_task_id, first);
        AudioInfo info = first.getAudioInfo();
        assertTrue(info.isValid());
        LocalAudioFile again = new LocalAudioFile();
        again.setPath(f.getPath());
        assertSame(info, AudioInfoTask.getAudioInfoFromMap(again));
        assertEquals(info.getDuration(), again.getDuration());
    }
}
