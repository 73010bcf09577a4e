/*
 * Runs merge and mix end to end on Robolectric, plus some corner cases of their screens. The flow
 * tests generate tones of known length and pitch, pick them from the home item, and edit rows
 * through the adapter, seek bars and touches. After saving, they wait for the result screen and
 * check the output's length with JobHost.probe, and the level of each tone at given times with an
 * ffmpeg decode and a single-frequency sum. Durations are in microseconds. The other tests cover a
 * single-file mix, a return from the background, a cancelled edit, a refilled row's waveform, and
 * trimming a row that is off screen. The activity field is set at launch and read by top.
 */
package com.android.audioedit.musicedit.jobs;

import static com.android.audioedit.musicedit.JobHost.tap;
import static com.android.audioedit.musicedit.JobHost.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AudioMergeAdapter;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.curtomView.BaseRangeSeekBar;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.ui.AudioMergeFragment;
import com.android.audioedit.musicedit.ui.AudioMixEditFragment;
import com.android.audioedit.musicedit.ui.AudioMixFragment;
import com.android.audioedit.musicedit.ui.AudioSelectFragment;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.SaveResultFragment;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.jaywei.PureVerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;

/** Job 2 (merge several files one after the other) and job 3 (mix several files together). */
@RunWith(RobolectricTestRunner.class)
public class MergeMixJobTest {

    /**
     * Set at launch; top and the string lookups read it.
     */
    private MainActivity activity;

    @Before
    public void installHost() {
        JobHost.install();
    }

    @Test
    public void mergePlaysTheCutRowsOneAfterTheOther() {
        // Lengths 6 s, 4 s and 3 s at 440, 660 and 880 Hz, so each source can be told apart by its
        // tone in the output.
        File a = JobHost.tone("song_a.mp3", 6, 440, 2);
        File b = JobHost.tone("song_b.mp3", 4, 660, 2);
        File c = JobHost.tone("song_c.mp3", 3, 880, 1);
        launch("Audio Merge");
        select("song_a.mp3");
        select("song_b.mp3");
        tap(JobHost.find("tvNextStep"));
        AudioMergeFragment merge = (AudioMergeFragment) top();
        RecyclerView rv = merge.getView().findViewById(R.id.rvMerge);
        AudioMergeAdapter adapter = (AudioMergeAdapter) rv.getAdapter();

        // song_a: end handle to half; song_b: speed x2, volume 50 %, fade in 1 s; song_b dragged first
        BaseRangeSeekBar wave = row(rv, 0).findViewById(R.id.viewWaveform);
        // The adapter's own callbacks are driven directly; an end at 0.5 keeps the first half of
        // song_a.
        adapter.onStartTrackingTouch(wave, false);
        adapter.onEndProgressChanged(wave, 0.5f);
        adapter.onStopTrackingTouch(wave, 0.5f, 1);
        JobHost.settle(300);
        ((SeekBar) row(rv, 1).findViewById(R.id.seekBarSpeed)).setProgress(15);
        ((SeekBar) row(rv, 1).findViewById(R.id.seekBarVolume)).setProgress(50);
        ((SeekBar) row(rv, 1).findViewById(R.id.seekBarFadeIn)).setProgress(1);
        // Moves song_b to the top, and the merged file is named after the first row:
        // song_b_merge.mp3.
        adapter.itemMove(1, 0);
        JobHost.settle(300);
        // "+" adds song_c at the end
        tap(merge.getView().findViewById(R.id.ivRight));
        select("song_c.mp3");
        tap(JobHost.find("tvNextStep"));
        // Picking song_c through "+" appends it, giving three rows.
        assertEquals(3, adapter.getItemCount());

        tap(merge.getView().findViewById(R.id.tvMerge));
        File out = waitForResult();
        assertEquals(new File(saveDir(), "song_b_merge.mp3"), out);
        // Worked: song_b at x2 gives 4/2 = 2 s, half of song_a gives 3 s, and song_c gives 3 s, 8
        // s in all, allowed off by 0.1 s.
        long expected = JobHost.probe(b).getDuration() / 2 + JobHost.probe(a).getDuration() / 2
                + JobHost.probe(c).getDuration();
        assertEquals(expected, JobHost.probe(out).getDuration(), 100_000);
        // song_b at half volume first, then song_a, then song_c
        assertEquals(0.5, amplitude(out, 1.2, 660) / amplitude(out, 3, 440), 0.05);
        // One second before the end lies within song_c, so its 880 Hz tone must be clearly
        // present; the floor is in 16-bit sample units.
        assertTrue(amplitude(out, expected / 1e6 - 1, 880) > 1000);
    }

    @Test
    public void mixFillsTheLongestWithTheRepeatedRow() {
        File a = JobHost.tone("song_a.mp3", 6, 440, 2);
        JobHost.tone("song_b.mp3", 4, 660, 2);
        launch("Audio Mix");
        select("song_a.mp3");
        select("song_b.mp3");
        tap(JobHost.find("tvNextStep"));
        AudioMixFragment mix = (AudioMixFragment) top();
        RecyclerView rv = mix.getView().findViewById(R.id.rvMix);

        // song_b: its vertical slider touched half way up, then repeat ticked in its edit dialog
        PureVerticalSeekBar slider = row(rv, 1).findViewById(R.id.seekBarVolume);
        // A down and an up at mid height set the vertical slider; the edit screen then reads it
        // back as 50.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getHeight() / 2f);
        tap(row(rv, 1).findViewById(R.id.tvEdit));
        AudioMixEditFragment edit = (AudioMixEditFragment) top();
        assertEquals(50, ((SeekBar) edit.getView().findViewById(R.id.seekBarVolume)).getProgress());
        tap(edit.getView().findViewById(R.id.checkboxRepeat));
        tap(edit.getView().findViewById(R.id.tvOk));
        // A ticked repeat shows as the repeat label at the end of the row's description.
        assertTrue(((TextView) row(rv, 1).findViewById(R.id.tvAudioDesc)).getText().toString().endsWith(
                activity.getString(R.string.repeat)));

        tap(mix.getView().findViewById(R.id.tvMix));
        File out = waitForResult();
        assertEquals(saveDir(), out.getParentFile());
        // A mix is not named after a source but as "audio_mix_" plus any text, saved as mp3.
        assertTrue(out.getName(), out.getName().matches("audio_mix_.*\\.mp3"));
        // The mix lasts as long as its longest source, song_a's 6 s.
        assertEquals(JobHost.probe(a).getDuration(), JobHost.probe(out).getDuration(), 100_000);
        // song_b at half volume alongside song_a, and again after its own end (4 s)
        assertEquals(0.5, amplitude(out, 1, 660) / amplitude(out, 1, 440), 0.05);
        // At 5 s song_b's own 4 s are over, so the 660 Hz tone at half level there shows it has
        // started again.
        assertEquals(0.5, amplitude(out, 5, 660) / amplitude(out, 5, 440), 0.05);
    }

    @Test
    public void mixRefusesASingleFile() {
        JobHost.tone("song_a.mp3", 2, 440, 2);
        launch("Audio Mix");
        select("song_a.mp3");
        tap(JobHost.find("tvNextStep"));
        // One picked file brings the "at least two" toast and leaves the picker on top.
        assertEquals(activity.getString(R.string.at_least_two_audio), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof AudioSelectFragment);
    }

    private void launch(String item) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        JobHost.settle(500);
        // Opens the named home item after the activity has settled.
        tap(JobHost.find(item));
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }


    /** The list's row at position, scrolled into view as a user would. */
    private static View row(RecyclerView rv, int position) {
        // Scrolling, then settling, lets the list lay the row out; without it, rows past the
        // screen have no view holder.
        rv.scrollToPosition(position);
        JobHost.settle(300);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // The message gives the list's size and how many rows were laid out, which tells a
            // short list from a wrong position.
            throw new AssertionError("row " + position + " not shown: list " + rv.getWidth() + "x" + rv.getHeight()
                    + ", rows shown " + rv.getChildCount() + " of " + rv.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer event at the view's horizontal middle; recycle hands it back to the pool
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        JobHost.settle(300);
    }

    private static File saveDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "audio_edit");
    }

    private File waitForResult() {
        JobHost.waitFor(() -> top() instanceof SaveResultFragment, 60_000);
        // The result screen carries the saved file's path in its arguments.
        return new File(top().getArguments().getString("KEY_AUDIO_SAVE_PATH"));
    }

    /** The amplitude of the hz tone in the half second of the file from fromSec (ffmpeg decodes it). */
    private static double amplitude(File f, double fromSec, int hz) {
        try {
            // Decodes 0.5 s from fromSec to mono signed 16-bit little-endian at 44100 Hz on
            // standard output.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(fromSec), "-t", "0.5",
                    "-i", f.getPath(), "-ac", "1", "-ar", "44100", "-f", "s16le", "-").start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(pcm);
            }
            p.waitFor();
            byte[] s = pcm.toByteArray();
            double re = 0;
            double im = 0;
            // Two bytes a sample: 0.5 s at 44100 Hz is 22050 samples.
            int n = s.length / 2;
            for (int i = 0; i < n; i++) {
                // The low byte is masked to 0 to 255 and the high byte keeps its sign, so the cast
                // to short rebuilds the signed sample.
                double x = (short) ((s[2 * i] & 0xff) | (s[2 * i + 1] << 8));
                // Sums the samples against a cosine and a sine at hz, a single frequency bin:
                // other tones largely cancel out over the half second.
                re += x * Math.cos(2 * Math.PI * hz * i / 44100);
                im += x * Math.sin(2 * Math.PI * hz * i / 44100);
            }
            // For a tone A·cos, the sum's magnitude is about A·n/2, so doubling it and dividing by
            // n gives back A, the peak amplitude.
            return 2 * Math.hypot(re, im) / n;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mergeBackFromTheBackgroundKeepsOneDragHelperOnThePreview() {
        JobHost.tone("song_a.mp3", 2, 440, 2);
        JobHost.tone("song_b.mp3", 2, 660, 2);
        // The controller is kept so the activity can be sent through its lifecycle below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(JobHost.app(), MainActivity.class.getName())).setup();
        activity = controller.get();
        JobHost.settle(500);
        tap(JobHost.find("Audio Merge"));
        select("song_a.mp3");
        select("song_b.mp3");
        tap(JobHost.find("tvNextStep"));
        RecyclerView preview = top().getView().findViewById(R.id.rvMergePreview);
        // Counted once the merge screen is up, before any trip to the background.
        int decorations = preview.getItemDecorationCount();
        // Pause, stop, restart, start and resume act out leaving the app and coming back; doing it
        // twice would show any growth.
        controller.pause().stop().restart().start().resume();
        JobHost.settle(500);
        controller.pause().stop().restart().start().resume();
        JobHost.settle(500);
        // the drag helper is an item decoration: one, not one more per return
        assertEquals(decorations, preview.getItemDecorationCount());
    }

    @Test
    public void mixEditOfTheSharedItemCancelledLeavesItUnchanged() {
        File a = JobHost.tone("song_a.mp3", 4, 440, 2);
        launch("Audio Mix");
        LocalAudioFile file = new LocalAudioFile();
        file.setPath(a.getPath());
        file.setDuration(JobHost.probe(a).getDuration());
        // The item is added straight to the shared AudioItemManager, and the edit screen opened
        // with no arguments works on its last item.
        AudioItemManager.getInstance().addAudioFiles(Collections.singletonList(file), false);
        FragmentRoute.addFragment(activity, AudioMixEditFragment.class, null);
        JobHost.settle(500);
        AudioMixEditFragment edit = (AudioMixEditFragment) top();
        // The horizontal fractions are where the touch lands across each bar: 30 % on volume, 90 %
        // on fade-in.
        JobHost.touch(edit.getView().findViewById(R.id.seekBarVolume), 0.3f, 0.5f);
        JobHost.touch(edit.getView().findViewById(R.id.seekBarFadeIn), 0.9f, 0.5f);
        tap(edit.getView().findViewById(R.id.tvCancel));
        // After Cancel, the shared item keeps full volume 1 and no fade-in, so the screen's
        // changes never reached it.
        assertEquals(1f, AudioItemManager.getInstance().getLastAudioItem().getVolume(), 0);
        assertEquals(0, AudioItemManager.getInstance().getLastAudioItem().getFadeInDuration());
    }

    @Test
    public void aMergeRowRefilledByTheNextClipDrawsThatClipsWaveform() {
        AudioMergeAdapter adapter = mergeOf("song_a.mp3", "song_b.mp3");
        RecyclerView rv = top().getView().findViewById(R.id.rvMerge);
        View first = row(rv, 0).findViewById(R.id.viewWaveform);
        // Waits until row 0 has drawn song_a's waveform, so there is old data left to replace.
        JobHost.waitFor(() -> waveform(first) != null, 20_000);
        // Deleting row 0 refills that row with song_b.
        tap(row(rv, 0).findViewById(R.id.ivDeleteAudio));
        assertTrue(adapter.getItem(0).getPath().endsWith("song_b.mp3"));
        // 400 waveform bytes a second: song_b's 2 s, not song_a's 6 s
        View wave = row(rv, 0).findViewById(R.id.viewWaveform);
        // At 400 bytes a second song_b gives about 800 bytes and song_a 2400, so under 1200 means
        // the refilled row is showing song_b's data.
        JobHost.waitFor(() -> waveform(wave) != null && waveform(wave).length < 1200, 20_000);
    }

    @Test
    public void trimHandlesOfAMergeRowOutOfViewSetItsClip() {
        AudioMergeAdapter adapter = mergeOf("song_a.mp3", "song_b.mp3", "song_c.mp3");
        RecyclerView rv = top().getView().findViewById(R.id.rvMerge);
        BaseRangeSeekBar wave = row(rv, 0).findViewById(R.id.viewWaveform);
        // Scrolling to row 2 pushes row 0 out of view, as the next line confirms.
        row(rv, 2);
        assertEquals(null, rv.findViewHolderForLayoutPosition(0));
        // The handles of row 0's detached waveform must still set item 0's clip: start 0.5 gives
        // half the total, end 0.75 gives three quarters, within 1.
        adapter.onStartProgressChanged(wave, 0.5f);
        adapter.onEndProgressChanged(wave, 0.75f);
        assertEquals(adapter.getItem(0).getTotalDuration() / 2, adapter.getItem(0).getStartTime(), 1);
        assertEquals(adapter.getItem(0).getTotalDuration() * 3 / 4, adapter.getItem(0).getEndTime(), 1);
    }

    /** The merge screen of these files (6 s, 2 s and 3 s tones), picked in this order. */
    private AudioMergeAdapter mergeOf(String... names) {
        // Lengths go by position, so at most three names can be given; the tones are mono at 440,
        // 550 and 660 Hz.
        int[] seconds = {6, 2, 3};
        for (int i = 0; i < names.length; i++) {
            JobHost.tone(names[i], seconds[i], 440 + 110 * i, 1);
        }
        launch("Audio Merge");
        for (String name : names) {
            select(name);
        }
        tap(JobHost.find("tvNextStep"));
        return (AudioMergeAdapter) ((RecyclerView) top().getView().findViewById(R.id.rvMerge)).getAdapter();
    }

    /** The waveform bytes the view holds once it has drawn itself, as the screen draws it. */
    private static byte[] waveform(View wave) {
        // Drawing onto a bitmap the size of the view runs its draw path, after which the waveform
        // field is read by reflection.
        wave.draw(new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888)));
        return ReflectionHelpers.getField(wave, "mWaveFormData");
    }
}
