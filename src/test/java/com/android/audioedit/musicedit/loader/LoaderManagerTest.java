/*
 * Checks that the loaders find media written into shared storage and deliver it grouped by folder.
 * The media are two tones in one folder and a generated video clip in the movies folder. A single
 * callback stores each delivered map in an atomic reference. Each step clears that reference,
 * starts a load and polls until a map arrives, so the order clear, load, wait is what keeps a step
 * from passing on an earlier map. The callback is removed and the manager destroyed at the end,
 * even when an assertion fails.
 */
package com.android.audioedit.musicedit.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/** The cursor loaders: audio, video and files by suffix, scanned and grouped by folder, and a second load. */
@RunWith(RobolectricTestRunner.class)
public class LoaderManagerTest {

    /**
     * Null means no map delivered yet; the callbacks set these and waitFor polls them from the
     * test thread, which the atomic reference makes visible.
     */
    private final AtomicReference<TreeMap<String, List<LocalAudioFile>>> audio = new AtomicReference<>();
    private final AtomicReference<TreeMap<String, List<LocalVideoFile>>> video = new AtomicReference<>();

    @Before
    public void setUp() {
        JobHost.install();
    }

    @Test
    public void loadersDeliverTheGroupedFilesAlsoOnASecondLoad() {
        // Both tones land in the same folder, whose path is the key the audio map is checked
        // under.
        File song = JobHost.tone("song_a.mp3", 2, 440, 1);
        JobHost.tone("song_b.wav", 2, 440, 1);
        // The movies folder may not exist yet, and ffmpeg writes the clip into it without creating
        // directories.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File clip = new File(movies, "clip_a.mp4");
        // Generates one second of 160x120 test video at 25 frames per second, so the video loader
        // has one real clip to find.
        JobHost.ffmpeg("-f", "lavfi", "-i", "testsrc2=size=160x120:rate=25:duration=1", "-pix_fmt", "yuv420p",
                clip.getPath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The results of loadFile also arrive through onLoadAudioFinished, which is why the suffix
        // step below waits on audio.
        OnLoaderCallback callback = new OnLoaderCallback() {
            @Override
            public void onLoadVideoFinished(int loaderId, TreeMap<String, List<LocalVideoFile>> data) {
                video.set(data);
            }

            @Override
            public void onLoadAudioFinished(int loaderId, TreeMap<String, List<LocalAudioFile>> data) {
                audio.set(data);
            }
        };
        LoaderManager loaders = LoaderManager.getInstance();
        loaders.addOnLoaderCallback(callback);
        try {
            // audio: the all-files entry is found by its key, the folder holds both songs
            loaders.loadAudio(activity, null);
            // Waits at most 20 s for the first map; the folder must then hold both the mp3 and the
            // wav.
            JobHost.waitFor(() -> audio.get() != null, 20_000);
            assertTrue(audio.get().containsKey("all_audio_desc"));
            assertEquals(2, audio.get().get(song.getParent()).size());
            // the same loader asked again delivers its cursor again
            audio.set(null);
            loaders.loadAudio(activity, null);
            JobHost.waitFor(() -> audio.get() != null, 20_000);
            assertEquals(2, audio.get().get(song.getParent()).size());

            // video
            loaders.loadVideo(activity, null);
            JobHost.waitFor(() -> video.get() != null, 20_000);
            assertEquals(clip.getPath(), video.get().get(movies.getPath()).get(0).getPath());

            // files by suffix: only the mp3
            audio.set(null);
            loaders.loadFile(activity, null, new String[]{"mp3"});
            JobHost.waitFor(() -> audio.get() != null, 20_000);
            assertEquals(song.getPath(), audio.get().get(song.getParent()).get(0).getPath());
            // The wav is left out by the "mp3" suffix, so the folder drops from 2 entries to 1.
            assertEquals(1, audio.get().get(song.getParent()).size());
        } finally {
            // Runs even when an assertion fails, so a later test does not receive this callback.
            loaders.removeOnLoaderCallback(callback);
            loaders.destroy();
        }
    }
}
