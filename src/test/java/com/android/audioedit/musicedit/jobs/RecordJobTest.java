/*
 * Drives the recorder screen end to end. A setup opens the app from its launcher intent, taps the
 * home "Record" entry and keeps the fragment manager. Each test then taps the record, restart,
 * play, back and save controls by name, with JobHost.settle calls between taps. The time between a
 * record tap and the next pause tap is what ends up in the take, so the settle values set the
 * expected lengths. Results are checked on the saved file, on the media store, and on fields read
 * by reflection from the recorder fragment and its player.
 */
package com.android.audioedit.musicedit.jobs;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.shadows.HostStandIns;
import com.android.audioedit.musicedit.ui.AudioRecordFragment;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.SaveResultFragment;
import com.android.audioedit.musicedit.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record (home "Record"): the microphone stand-in hears a steady tone (HostStandIns). */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    /**
     * Support fragment manager of the launched activity; flContent in it holds whichever screen is
     * shown.
     */
    private FragmentManager fm;

    @Before
    public void openRecordScreen() {
        JobHost.install();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        fm = Robolectric.buildActivity(MainActivity.class, launcher).setup().get().getSupportFragmentManager();
        JobHost.settle(500);
        JobHost.tap("Record");
        JobHost.settle(500);
    }

    @Test
    public void recordRestartRecordPauseResumePlaySaveGivesTheTakeAsMp3() {
        Fragment record = fm.findFragmentById(R.id.flContent);
        assertTrue(record instanceof AudioRecordFragment);
        JobHost.tap("record");
        JobHost.settle(3000);
        JobHost.tap("record"); // pause
        JobHost.settle(300);
        JobHost.tap("restart"); // drops this take, which also bore the host's first-use start-up (~1.3 s)
        JobHost.settle(300);
        JobHost.tap("record");
        JobHost.settle(2000);
        // The visualizer handler and its level array are read by reflection. A first level above
        // zero shows that recording fed the meter as well as the file.
        Object visualizer = ReflectionHelpers.getField(record, "visualizerHandler");
        float[] levels = ReflectionHelpers.getField(visualizer, "dBmArray");
        assertTrue("visualizer fed", levels[0] > 0);
        JobHost.tap("record"); // pause
        // This 1500 ms paused stretch must not count. The kept take is 2000 ms before the pause
        // plus 2000 ms after the resume, which the duration check below expects as 4.0 s within
        // 0.4 s.
        JobHost.settle(1500);
        JobHost.tap("record"); // resume
        JobHost.settle(2000);
        JobHost.tap("record"); // pause
        JobHost.settle(300);
        JobHost.tap("play");
        JobHost.settle(1000);
        assertNotNull("playing the take", JobHost.find("Playing"));
        JobHost.tap("ivRight"); // save
        JobHost.settle(500);

        Fragment result = fm.findFragmentById(R.id.flContent);
        assertTrue(result instanceof SaveResultFragment);
        File take = new File(result.getArguments().getString("KEY_AUDIO_SAVE_PATH"));
        // The take must sit directly in the configured record folder and be named record_ followed
        // by anything and .mp3.
        assertEquals(new File(PrefUtil.getRecordPath(JobHost.app())), take.getParentFile());
        assertTrue(take.getName(), take.getName().matches("record_.*\\.mp3"));
        assertEquals(4.0, JobHost.probe(take).getDuration() / 1e6, 0.4);
        // The take's tone must be within 10 Hz of HostStandIns.MIC_TONE_HZ.
        assertEquals(HostStandIns.MIC_TONE_HZ, JobHost.toneHz(take), 10);
        // Exactly one media store row must point at the saved path, so saving registers the take
        // once.
        try (Cursor c = JobHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{take.getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void leavingWithoutSavingDeletesTheTake() {
        JobHost.tap("record");
        JobHost.settle(1000);
        // The path is read from the fragment's mRecordFilePath while recording, since the file is
        // already on disk before any save.
        File take = new File((String) ReflectionHelpers.getField(fm.findFragmentById(R.id.flContent), "mRecordFilePath"));
        assertTrue(take.exists());
        JobHost.tap("ivTitleBack");
        JobHost.settle(500);
        assertFalse(take.exists());
    }

    @Test
    public void stoppingPlaybackReleasesItsPlayer() {
        JobHost.tap("record");
        JobHost.settle(2000);
        JobHost.tap("record"); // pause
        JobHost.settle(300);
        JobHost.tap("play");
        JobHost.settle(500);
        // The player is read while playback runs, so the same object can be checked after the stop
        // tap.
        MediaPlayer player = ReflectionHelpers.getField(fm.findFragmentById(R.id.flContent), "player");
        assertNotNull(JobHost.find("Playing"));
        JobHost.tap("play"); // stop
        JobHost.settle(500);
        // In Robolectric's ShadowMediaPlayer, END is the state after release(), so stopping must
        // release the player and not only pause it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
