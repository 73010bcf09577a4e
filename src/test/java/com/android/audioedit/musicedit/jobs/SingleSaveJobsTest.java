/*
 * Runs five single-file jobs from the home screen through to their saved output, measuring each
 * result with an external ffmpeg. Durations and channel counts come from JobHost.probe, loudness
 * from meanDb. Inputs are generated by JobHost.tone or by ffmpeg. pick then opens a job, selects
 * the single listed file and taps Next. Volume, fade and blank save on tvSave, while Reverse and
 * Mono to Stereo reach the result screen with no save tap. waitForResult takes the output as the
 * single file in the configured save folder, so each test must leave exactly one file there.
 */
package com.android.audioedit.musicedit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Volume, fade, reverse, mono to stereo and blank audio, each from the home screen to its saved file. */
@RunWith(RobolectricTestRunner.class)
public class SingleSaveJobsTest {

    private MainActivity activity;

    @Before
    public void startApp() {
        JobHost.install();
        // The selection manager is reached through getInstance and can keep its state beyond one
        // test. A leftover selection would break the wait for a count of exactly one.
        MediaSelectManager.getInstance().clearSelected();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        JobHost.settle(500);
    }

    @Test
    public void volumeChangeScalesTheLevel() {
        File in = JobHost.tone("song.mp3", 3, 440, 2);
        pick("Volume Change");
        ((SeekBar) JobHost.find("seekBarVolume")).setProgress(50);
        File out = save();
        assertEquals(new File(saveDir(), "song_fade.mp3"), out);
        // The test expects progress 50 to halve the amplitude: 20·log10(0.5) ≈ -6.02 dB. Both
        // files are measured over 0.5 s to 2.5 s, keeping clear of their ends.
        assertEquals(-6.0, meanDb(out, 0.5, 2) - meanDb(in, 0.5, 2), 0.5);
    }

    @Test
    public void fadeRisesFromAndFallsToSilence() {
        File in = JobHost.tone("song.mp3", 6, 440, 2);
        pick("Fade In Fade Out");
        ((SeekBar) JobHost.find("seekBarFadeIn")).setProgress(2);
        ((SeekBar) JobHost.find("seekBarFadeOut")).setProgress(2);
        File out = save();
        assertEquals(new File(saveDir(), "song_fade.mp3"), out);
        // The reference is the middle second of the 6 s input, from 2.5 s to 3.5 s, which the test
        // expects neither 2 s fade to touch.
        double full = meanDb(in, 2.5, 1);
        assertEquals(full, meanDb(out, 2.5, 1), 0.5);
        // Both ends must be at least 15 dB down. The points at 1 s and 4.9 s, inside the rising
        // and falling parts, must be at least 3 dB down.
        assertTrue(meanDb(out, 0, 0.2) < full - 15);
        assertTrue(meanDb(out, 1, 0.2) < full - 3);
        assertTrue(meanDb(out, 4.9, 0.2) < full - 3);
        assertTrue(meanDb(out, 5.8, 0.2) < full - 15);
    }

    @Test
    public void reversePlaysTheSoundBackwards() {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File in = new File(music, "rise.mp3");
        // The fade-in spans the whole 4 s, so the input grows louder from start to end; the first
        // check below confirms this before the output is judged.
        JobHost.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-af", "afade=t=in:d=4", in.getPath());
        pick("Reverse");
        File out = waitForResult();
        assertEquals(new File(saveDir(), "rise_reverse.mp3"), out);
        assertTrue(meanDb(in, 3, 1) > meanDb(in, 0, 1) + 10);
        // Reversed, the loud end comes first, so the output's first second must beat its last
        // second by more than 10 dB.
        assertTrue(meanDb(out, 0, 1) > meanDb(out, 3, 1) + 10);
    }

    @Test
    public void toDoubleChannelMakesAMonoFileStereo() {
        JobHost.tone("mono.mp3", 3, 440, 1);
        pick("Mono to Stereo");
        File out = waitForResult();
        // Only the prefix of the output name is fixed.
        assertTrue(out.getName(), out.getName().startsWith("mono_stereo_"));
        AudioInfo info = JobHost.probe(out);
        assertEquals(2, info.getChannels());
        assertEquals(3, info.getDuration() / 1e6, 0.1);
    }

    @Test
    public void toDoubleChannelTellsAStereoFileHasTwoChannels() {
        JobHost.tone("stereo.mp3", 3, 440, 2);
        tap("Mono to Stereo");
        select();
        // For a file that already has two channels, the job stops after selection with a toast
        // formatted from this_audio_has_channel and the count 2; Next is never tapped.
        assertEquals(JobHost.app().getString(R.string.this_audio_has_channel, 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankSavesSilenceAsLongAsTheWheelsSay() {
        tap("Blank Audio");
        // The save button stays hidden until a length is chosen on the wheels.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvSave).getVisibility());
        JobHost.touch(JobHost.find("wheelViewSecond"), 0.5f, 0.9f); // two rows down: 2 s
        File out = save();
        assertTrue(out.getName(), out.getName().matches("blank_.*\\.mp3"));
        AudioInfo info = JobHost.probe(out);
        assertEquals(2.005, info.getDuration() / 1e6, 0.06);
        // meanDb turns a -inf reading into -200, so pure digital silence passes this -80 dB bound.
        assertTrue(meanDb(out, 0, 2) < -80);
    }

    /** From home, opens the job's picker, selects the one file in Music and taps Next. */
    private static void pick(String job) {
        tap(job);
        select();
        tap("Next");
    }

    private static void select() {
        // Two 20 s waits: one for the picker list to show a select box, one for the selection to
        // register.
        JobHost.waitFor(() -> JobHost.find("ivSelect") != null, 20_000);
        JobHost.find("ivSelect").performClick();
        JobHost.waitFor(() -> MediaSelectManager.getInstance().getSelectedCount() == 1, 20_000);
    }

    private static void tap(String text) {
        View v = JobHost.find(text);
        // Climbs from the view showing the text to its nearest clickable ancestor, so the text
        // must sit inside something clickable.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        JobHost.settle(500);
    }

    private static File save() {
        tap("tvSave");
        return waitForResult();
    }

    /** Waits for the result screen and returns the one file saved. */
    private static File waitForResult() {
        // tvPath appearing marks the result screen; a save may take up to 60 s.
        JobHost.waitFor(() -> JobHost.find("tvPath") != null, 60_000);
        File[] saved = saveDir().listFiles(File::isFile);
        // Only regular files are listed, so subfolders in the save folder do not affect the count.
        assertEquals(1, saved.length);
        return saved[0];
    }

    private static File saveDir() {
        return new File(PrefUtil.getSavePath(JobHost.app()));
    }

    /** Mean level in dB of dur seconds from from, by ffmpeg's volumedetect. */
    private static double meanDb(File f, double from, double dur) {
        try {
            // -ss before -i seeks the input and -t limits the span. Output goes to the null muxer,
            // so only volumedetect's report matters.
            Process p = new ProcessBuilder("ffmpeg", "-nostats", "-ss", String.valueOf(from), "-t", String.valueOf(dur),
                    "-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
            Matcher m = null;
            // stderr is merged into the read stream because ffmpeg logs there; if several
            // mean_volume lines appear, the last one wins.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    Matcher found = Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(line);
                    m = found.find() ? found : m;
                }
            }
            p.waitFor();
            // A missing report or -inf reads as -200 dB, below every bound used here. Any failure
            // becomes an AssertionError, so the test fails rather than errors.
            return m == null || m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
