/*
 * Runs the whole convert flow end to end on Robolectric. Each test generates tones, launches the
 * main activity, picks files on the format-convert screen, then chooses a format and a quality and
 * confirms. It then polls the task list of AudioSaveTaskManager until every task is final, and
 * reads the outputs back with the ffprobe command-line tool. The activity field is set by launch,
 * and pickAndChoose, top and the string lookups all depend on it. The assertions treat state 2 as
 * done and 3 as failed, and any state of 2 or above as final.
 */
package com.android.audioedit.musicedit.jobs;

import static com.android.audioedit.musicedit.JobHost.tap;
import static com.android.audioedit.musicedit.JobHost.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.ui.AudioConvertFragment;
import com.android.audioedit.musicedit.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** Job 5: convert several files to another format at a chosen quality. */
@RunWith(RobolectricTestRunner.class)
public class ConvertJobTest {

    /**
     * Set by launch; each test calls launch before anything that finds views or strings.
     */
    private MainActivity activity;

    @Before
    public void installHost() {
        // Runs before each test, so every test starts from a freshly installed host.
        JobHost.install();
    }

    @Test
    public void twoFilesConvertToM4aAtLowQuality() {
        JobHost.tone("song_a.mp3", 4, 440, 2);
        JobHost.tone("song_b.mp3", 3, 660, 1);
        launch();
        pickAndChoose("M4A", R.string.quality_low, "song_a.mp3", "song_b.mp3");
        List<AudioTask> tasks = waitForTasks();
        for (int i = 0; i < 2; i++) {
            // State 2 is a finished task; the failing-source test below shows 3 for an error.
            assertEquals(2, tasks.get(i).getState());
            String name = i == 0 ? "song_a.m4a" : "song_b.m4a";
            assertNotNull(JobHost.find(name));
            String probe = ffprobe(new File(saveDir(), name));
            // Low quality gives mono 22050 Hz AAC in an MP4-family container from both the stereo
            // and the mono source; the probe text becomes the failure message.
            assertTrue(probe, probe.contains("codec_name=aac") && probe.contains("format_name=mov,mp4,m4a")
                    && probe.contains("sample_rate=22050") && probe.contains("channels=1"));
        }
        assertNotNull(JobHost.find(activity.getString(R.string.completed)));
    }

    @Test
    public void sameAsInputAfterARescanKeepsEachSourcesRateAndChannels() {
        JobHost.tone("song_a.mp3", 3, 440, 2);
        // song_b is made straight with ffmpeg at 22050 Hz mono, so the two sources differ in both
        // rate and channels.
        JobHost.ffmpeg("-f", "lavfi", "-i", "sine=frequency=660:sample_rate=22050:duration=3", "-ac", "1",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song_b.mp3")
                        .getPath());
        launch();
        // the rows are probed once shown; a save elsewhere then rescans the media into new rows
        tap(JobHost.find(activity.getString(R.string.format_convert)));
        JobHost.waitFor(() -> JobHost.find("song_b.mp3") != null, 20_000);
        JobHost.settle(1000);
        // Going back first leaves the home screen showing, which is where pickAndChoose starts.
        tap(JobHost.find("ivTitleBack"));
        EventBus.getDefault().post(new ReScanMediaEvent());
        JobHost.settle(2000);
        // "Same as input" must read each source's own rate and channels from the rescanned rows,
        // not from the probes made before the rescan.
        pickAndChoose("WAV", R.string.quality_same_as_input, "song_a.mp3", "song_b.mp3");
        waitForTasks();
        String a = ffprobe(new File(saveDir(), "song_a.wav"));
        String b = ffprobe(new File(saveDir(), "song_b.wav"));
        // song_a keeps 44100 Hz stereo and song_b keeps 22050 Hz mono, so no one setting is
        // applied to both.
        assertTrue(a, a.contains("codec_name=pcm_s16le") && a.contains("sample_rate=44100") && a.contains("channels=2"));
        assertTrue(b, b.contains("codec_name=pcm_s16le") && b.contains("sample_rate=22050") && b.contains("channels=1"));
    }

    @Test
    public void aSourceThatCannotBeReadEndsInErrorAndTheNextStillConverts() throws Exception {
        File a = JobHost.tone("song_a.mp3", 3, 440, 2);
        JobHost.tone("song_b.mp3", 3, 660, 2);
        launch();
        tap(JobHost.find(activity.getString(R.string.format_convert)));
        select("song_a.mp3");
        select("song_b.mp3");
        // the file is spoilt after it was picked
        Files.write(a.toPath(), new byte[(int) a.length()]);
        // No quality is tapped here, so the screen's default is used.
        tap(JobHost.find("tvNextStep"));
        tap(JobHost.find("FLAC"));
        tap(JobHost.find("tvOk"));
        List<AudioTask> tasks = waitForTasks();
        // The first task ends in the error state and the second still finishes, so one failure
        // does not stop the queue.
        assertEquals(3, tasks.get(0).getState());
        assertEquals(2, tasks.get(1).getState());
        assertFalse(new File(saveDir(), "song_a.flac").exists());
        assertTrue(new File(saveDir(), "song_b.flac").isFile());
        assertNotNull(JobHost.find(activity.getString(R.string.error)));
    }

    private void launch() {
        // Launched as from the launcher icon, so the main activity starts as a user would see it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Gives the main looper time to lay out the home screen before the first find.
        JobHost.settle(500);
    }

    /** Home "format convert", the files picked, Next, then the format and quality chosen and OK. */
    private void pickAndChoose(String format, int quality, String... names) {
        tap(JobHost.find(activity.getString(R.string.format_convert)));
        for (String name : names) {
            select(name);
        }
        tap(JobHost.find("tvNextStep"));
        tap(JobHost.find(format));
        tap(JobHost.find(activity.getString(quality)));
        View ok = JobHost.find("tvOk");
        // getGlobalVisibleRect is false when the button is clipped off screen, where a user could
        // not tap it.
        assertTrue("OK is on screen", ok.getGlobalVisibleRect(new Rect()));
        tap(ok);
    }

    private List<AudioTask> waitForTasks() {
        // The task list is only read once the convert screen is the top fragment, since the tasks
        // are queued by then.
        JobHost.waitFor(() -> top() instanceof AudioConvertFragment, 10_000);
        List<AudioTask> tasks = AudioSaveTaskManager.getInstance().getAudioTasks();
        // The same list is polled until every task is in state 2 or above, for up to 60 s.
        JobHost.waitFor(() -> tasks.stream().allMatch(t -> t.getState() >= 2), 60_000);
        JobHost.settle(500);
        return tasks;
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }


    private static File saveDir() {
        // Music/audio_edit in public storage, where the converted files are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "audio_edit");
    }

    /** The first audio stream's codec, rate and channels and the container, one key=value a line. */
    private static String ffprobe(File f) {
        try {
            // "-v error" keeps logs out of the output, "a:0" takes the first audio stream, and
            // "nw=1" drops the section wrappers, leaving key=value lines.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                    "stream=codec_name,sample_rate,channels:format=format_name", "-of", "default=nw=1",
                    f.getPath()).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                // All of standard output is read before waitFor, so the process cannot stall on a
                // full pipe.
                in.transferTo(out);
            }
            p.waitFor();
            return out.toString();
        } catch (Exception e) {
            // Any start, read or wait failure fails the test at once.
            throw new AssertionError(e);
        }
    }
}
