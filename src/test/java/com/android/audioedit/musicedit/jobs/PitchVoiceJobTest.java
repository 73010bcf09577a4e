package com.android.audioedit.musicedit.jobs;

import android.content.Intent;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.ui.AudioPitchFragment;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.SaveResultFragment;
import com.android.audioedit.musicedit.ui.VoiceChangerFragment;
import com.android.audioedit.musicedit.util.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pitch and speed (home "Pitch & Speed") and voice change (home "Voice Change"), from the picker to the result. */
@RunWith(RobolectricTestRunner.class)
public class PitchVoiceJobTest {

    private FragmentManager fm;
    private ActivityController<MainActivity> controller;

    /** A 6 s 440 Hz song picked for the home item given; returns the edit screen. */
    private Fragment pick(String homeItem) {
        // There is no @Before here, so each test calls pick first to install the host.
        JobHost.install();
        JobHost.tone("song.mp3", 6, 440, 2);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        fm = controller.get().getSupportFragmentManager();
        JobHost.settle(500);
        JobHost.tap(homeItem);
        JobHost.settle(1000);
        JobHost.select("song.mp3");
        JobHost.tap("tvNextStep");
        JobHost.settle(1500);
        return fm.findFragmentById(R.id.flContent);
    }

    /** Waits for the result screen and returns the file it shows. */
    private File result() {
        JobHost.waitFor(() -> fm.findFragmentById(R.id.flContent) instanceof SaveResultFragment, 60_000);
        File out = new File(fm.findFragmentById(R.id.flContent).getArguments().getString("KEY_AUDIO_SAVE_PATH"));
        // Both the pitch job and the voice job save as song_changer.wav in the save path.
        assertEquals(new File(PrefUtil.getSavePath(JobHost.app()), "song_changer.wav"), out);
        return out;
    }

    @Test
    public void speedTwoAndPitchUpGiveHalfLengthAndHigherTone() {
        Fragment pitch = pick("Pitch & Speed");
        assertTrue(pitch instanceof AudioPitchFragment);
        JobHost.waitFor(() -> JobHost.find("seekBarSpeed") != null, 10_000); // the preview is set up
        ((SeekBar) JobHost.find("seekBarSpeed")).setProgress(19); // x2.0
        ((SeekBar) JobHost.find("seekBarPitch")).setProgress(18); // +6, sent as 2^(6/12)
        JobHost.tap("tvSave");
        File out = result();
        // x2 on the 6 s song gives 3 s.
        assertEquals(3.0, JobHost.probe(out).getDuration() / 1e6, 0.1);
        // 440 × 2^(6/12) ≈ 622 Hz.
        assertEquals(622, JobHost.toneHz(out), 10);
    }

    @Test
    public void girlVoiceGivesTheWholeSongHigher() {
        Fragment voice = pick("Voice Change");
        assertTrue(voice instanceof VoiceChangerFragment);
        JobHost.tap("Girl");
        JobHost.settle(500);
        JobHost.tap("tvSave");
        File out = result();
        assertEquals(6.0, JobHost.probe(out).getDuration() / 1e6, 0.1);
        // 704 = 1.6 × 440.
        assertEquals(704, JobHost.toneHz(out), 10); // the source is 440 Hz
    }

    @Test
    public void pitchSixSemitonesDownGivesAHalfOctaveLowerTone() {
        pick("Pitch & Speed");
        JobHost.waitFor(() -> JobHost.find("seekBarSpeed") != null, 30_000);
        ((SeekBar) JobHost.find("seekBarPitch")).setProgress(6); // -6.0
        JobHost.tap("tvSave");
        // 440 × 2^(−6/12) ≈ 311 Hz.
        assertEquals(311, JobHost.toneHz(result()), 10); // the source is 440 Hz
    }

    @Test
    public void aSeekAtHalfSpeedLandsWhereTheBarWasTouched() {
        pick("Pitch & Speed");
        // A disabled SeekBar ignores touches, so the wait also covers the bar becoming enabled.
        JobHost.waitFor(() -> JobHost.find("seekBarSpeed") != null && JobHost.find("seekBarSpeed").isEnabled(), 30_000);
        touch("seekBarSpeed", 4); // x0.5
        touch("seekBarPos", 2); // 2 s of the 6 s song; it plays on from there at half a second a second
        // Progress counts seconds of the song, whatever the playback speed.
        assertEquals(2, ((SeekBar) JobHost.find("seekBarPos")).getProgress());
    }

    /** Touches the bar where its thumb shows progress. */
    private static void touch(String bar, int progress) {
        SeekBar b = (SeekBar) JobHost.find(bar);
        // The thumb for a progress sits at paddingLeft + track · progress / max; for example width
        // 500, paddings 20 and max 6 put progress 2 at 20 + 460 · 2/6 ≈ 173, or 0.35 of the width.
        int track = b.getWidth() - b.getPaddingLeft() - b.getPaddingRight();
        JobHost.touch(b, (b.getPaddingLeft() + track * (float) progress / b.getMax()) / b.getWidth(), 0.5f);
    }

    /** Closes the screens, so their players let go of the engine's two monitor threads. */
    @After
    public void close() {
        // Each test builds its own activity in pick, so each one is destroyed here.
        controller.destroy();
        JobHost.settle(500);
    }
}
