/*
 * Drives MainActivity under Robolectric through the audio-from-video screens, using real clips
 * that ffmpeg writes into the Movies folder before each launch. Each test builds its videos with
 * video() or a direct JobHost.ffmpeg call, starts the activity with launch(), and picks clips in
 * the picker list through select(). It then checks the fragment on top of flContent, the job rows,
 * and the saved files, which are probed or decoded back from the save folder. The activity field
 * is set by launch() and read by every view helper, so launch() must come first. Steps whose
 * effect is not immediate are polled with JobHost.waitFor under a timeout rather than asserted at
 * once.
 */
package com.android.audioedit.musicedit.jobs;

import static com.android.audioedit.musicedit.JobHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.task.VideoInfoTask;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.SaveResultFragment;
import com.android.audioedit.musicedit.ui.VideoExtractAudioFragment;
import com.android.audioedit.musicedit.ui.VideoPartExtractFragment;
import com.android.audioedit.musicedit.util.PrefUtil;

import org.calravio.ycvideoplayerlib.player.VideoPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audio from video (issue 13, gaps/jobs.md §4, §18): one part of one video through the part screen, several whole
 * videos through the extract queue with its row menu, a video without sound refused, a shared video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExtractJobTest {

    /**
     * Set by launch(); top(), text() and select() read views from it, so they only work after a
     * launch.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any video() call that writes clips and before any
        // launch.
        JobHost.install();
    }

    @Test
    public void partOfOneVideoSavesTheChosenSpanOfItsSoundtrack() {
        // 6 s: silence for 3 s, then a tone
        video("span_e.mp4", 6, "aevalsrc='if(gte(t,3),0.5*sin(2*PI*440*t),0)':s=44100:d=6");
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap(JobHost.find("Extract Audio"));
        select("span_e", 1);
        tap(activity.findViewById(R.id.tvExtract));
        assertTrue(top() instanceof VideoPartExtractFragment);

        // the left handle dragged to the middle of the range bar: the span is 3 s .. 6 s
        View bar = activity.findViewById(R.id.viewWaveform);
        // Converts dp to pixels, because the drag positions below are fractions of the bar width.
        float density = bar.getResources().getDisplayMetrics().density;
        // Start of the drag as a fraction of the bar width, 9 dp in from the left edge, where the
        // left handle rests at span start 0.
        float handle = 9 * density / bar.getWidth();
        // Moves by half of the range track, taken as the bar width less 36 dp. At density 1 and
        // width 360 px the drag runs from 0.025 to 0.025 + 0.5 × 324 / 360 = 0.475, which on a 6 s
        // clip puts the start at 3 s.
        JobHost.drag(bar, handle, handle + 0.5f * (bar.getWidth() - 36 * density) / bar.getWidth());
        JobHost.settle(300);
        // Times read as mm:ss.mmm, and the end stays at the clip's full 6 s.
        assertEquals("00:03.000", text(R.id.tvStartTime));
        assertEquals("00:06.000", text(R.id.tvEndTime));

        tap(activity.findViewById(R.id.tvSave));
        JobHost.waitFor(() -> top() instanceof SaveResultFragment, 60_000);
        // The output takes the video's name with an mp3 suffix, in the app's save folder.
        File out = new File(PrefUtil.getSavePath(JobHost.app()), "span_e.mp3");
        AudioInfo info = JobHost.probe(out);
        assertTrue(info.isValid());
        // getDuration is in microseconds, so dividing by 1e6 gives seconds: a 3 s span within 0.1
        // s.
        assertEquals(3.0, info.getDuration() / 1e6, 0.1);
        // the span starts where the tone starts: loud from the first samples
        assertTrue(rms(out, 0, 0.3) > 0.2);
    }

    @Test
    public void severalVideosGiveOneFileEachAndTheRowMenuActsOnIt() {
        // Ten minutes long, so it is still being processed when it is cancelled below; video()
        // encodes it at one frame per second.
        video("long_d.mp4", 600, "sine=frequency=300:sample_rate=22050:duration=600");
        video("clip_a.mp4", 5, "sine=frequency=440:sample_rate=44100:duration=5");
        // Extra ffmpeg arguments after the source: "-ac", "2" makes this soundtrack stereo, which
        // the channel check below relies on.
        video("clip_b.mp4", 4, "sine=frequency=880:sample_rate=44100:duration=4", "-ac", "2");
        // No audio source is given, so the clip has a video stream only and the picker must refuse
        // it.
        video("silent_c.mp4", 3);
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap(JobHost.find("Extract Audio"));
        select("silent_c", 0);
        // The refusal leaves the selected count at 0 and shows this toast.
        assertEquals(JobHost.app().getString(R.string.video_no_audio_can_not), ShadowToast.getTextOfLatestToast());
        select("long_d", 1);
        select("clip_a", 2);
        select("clip_b", 3);
        tap(activity.findViewById(R.id.tvExtract));
        assertTrue(top() instanceof VideoExtractAudioFragment);
        RecyclerView rows = activity.findViewById(R.id.rvExtract);
        // One row per selected video; the silent clip never joined.
        assertEquals(3, rows.getAdapter().getItemCount());

        // cancel the long one while it is processing: its row and its part file go, the queue goes on
        JobHost.waitFor(() -> AudioSaveTaskManager.getInstance().getAudioTasks().get(0).getState() == 1, 30_000);
        // Cancels through the row menu; the row count then drops from 3 to 2 while the other jobs
        // continue.
        menu(rows, 0, R.id.action_cancel);
        JobHost.waitFor(() -> rows.getAdapter().getItemCount() == 2, 10_000);
        File save = new File(PrefUtil.getSavePath(JobHost.app()));
        // After the removal, the two remaining rows are clip_a and clip_b at positions 0 and 1.
        JobHost.waitFor(() -> "Completed".equals(state(rows, 0)) && "Completed".equals(state(rows, 1)), 120_000);
        assertFalse(new File(save, "long_d.mp3").exists());
        AudioInfo a = JobHost.probe(new File(save, "clip_a.mp3"));
        AudioInfo b = JobHost.probe(new File(save, "clip_b.mp3"));
        assertEquals(5.0, a.getDuration() / 1e6, 0.1);
        // The default sine source is mono, so this output keeps one channel, while clip_b was made
        // with two.
        assertEquals(1, a.getChannels());
        assertEquals(4.0, b.getDuration() / 1e6, 0.1);
        assertEquals(2, b.getChannels());

        // play: a tap on a completed row plays its output
        tap(row(rows, 0));
        // Row 0 is clip_a, a completed row.
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // share: a chooser of ACTION_SEND with the output
        menu(rows, 0, R.id.action_share);
        // The share action starts a chooser whose EXTRA_INTENT holds the ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("clip_a.mp3"));
        // delete, confirmed: the file and its row go
        menu(rows, 1, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 1 is clip_b; after the confirm, the list shrinks from 2 to 1 and only clip_a stays
        // on disk.
        JobHost.waitFor(() -> rows.getAdapter().getItemCount() == 1, 10_000);
        assertFalse(new File(save, "clip_b.mp3").exists());
        assertTrue(new File(save, "clip_a.mp3").exists());
    }

    @Test
    public void aVideoSharedByAnotherAppOpensThePartScreen() {
        File clip = video("clip_b.mp4", 4, "sine=frequency=880:sample_rate=44100:duration=4");
        // Launches as if another app sent the clip, with ACTION_SEND and a file URI in
        // EXTRA_STREAM, so there is no picker step.
        launch(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip)));
        JobHost.waitFor(() -> top() instanceof VideoPartExtractFragment, 20_000);
        VideoPlayer player = activity.findViewById(R.id.video_player);
        // The player's URL ends in the shared file's path.
        assertTrue(player.getUrl().endsWith(clip.getPath()));
    }

    /** A short test-pattern video in the device's Movies folder, with a soundtrack from audio (lavfi) or none. */
    private static File video(String name, int seconds, String... audio) {
        // The public Movies folder, where the picker lists the clips; mkdirs covers fresh storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File f = new File(dir, name);
        // A testsrc2 video input; clips over 60 s drop to 1 frame per second, so the 600 s clip
        // has 600 frames instead of 15,000 at 25 fps.
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i",
                "testsrc2=size=160x120:rate=" + (seconds > 60 ? 1 : 25) + ":duration=" + seconds));
        if (audio.length > 0) {
            // audio[0] becomes a second lavfi input, and the remaining strings follow it
            // unchanged, such as a channel count.
            args.addAll(Arrays.asList("-f", "lavfi", "-i", audio[0]));
            args.addAll(Arrays.asList(audio).subList(1, audio.length));
        }
        // Pixel format and then the output path, which ffmpeg takes last.
        args.addAll(Arrays.asList("-pix_fmt", "yuv420p", f.getPath()));
        JobHost.ffmpeg(args.toArray(new String[0]));
        return f;
    }

    private void launch(Intent intent) {
        // Points the intent at MainActivity explicitly, so both launcher and share intents reach
        // it.
        intent.setClassName(JobHost.app(), MainActivity.class.getName());
        // setup() takes the activity through create, start and resume, and the result replaces the
        // field the helpers read.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        JobHost.settle(500);
    }

    /** Taps the select circle of the picker's row showing title; then count videos are selected. */
    private void select(String title, int count) {
        RecyclerView list = activity.findViewById(R.id.rvVideo);
        // pickerRow scans only attached rows, so this polls until the titled row is laid out.
        JobHost.waitFor(() -> pickerRow(list, title) != null, 20_000);
        pickerRow(list, title).findViewById(R.id.ivSelect).performClick();
        // With count 0, for a refused video, the selected count does not move, so the wait also
        // requires a toast; without it the wait would pass before the refusal happened.
        JobHost.waitFor(() -> MediaSelectManager.getInstance().getSelectedCount() == count
                && (count > 0 || ShadowToast.getLatestToast() != null), 20_000);
    }

    private static View pickerRow(RecyclerView list, String title) {
        // Compares the whole tvAudioName text, so callers pass the name as the row shows it;
        // returns null when no attached row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tvAudioName)).getText())) {
                return row;
            }
        }
        return null;
    }

    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String state(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // Returns null while the position has no bound holder, so a waitFor on the text keeps
        // polling instead of failing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tvState)).getText().toString();
    }

    /** Opens the row's menu and picks the action. */
    private static void menu(RecyclerView rows, int position, int action) {
        row(rows, position).findViewById(R.id.ivMenu).performClick();
        // The click above has just shown this row's popup, so the latest popup is its menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Fails, naming the numeric action id, when the row's menu lacks the item.
        assertNotNull("no " + action + " in the row menu", menu.getMenu().findItem(action));
        // Calls the popup's listener directly with the item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
        JobHost.settle(500);
    }

    private Fragment top() {
        // The fragment currently in the content container, which is the screen on top.
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** RMS (0..1) of f from s to s + length seconds, decoded by ffmpeg to mono 16-bit. */
    private static double rms(File f, double s, double length) {
        try {
            // Runs ffmpeg on the host, seeking to s and cutting length seconds, and writes raw
            // mono signed 16-bit little-endian PCM to stdout.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(s), "-t",
                    String.valueOf(length), "-i", f.getPath(), "-ac", "1", "-f", "s16le", "-").start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            // The whole stream is read before waitFor, so the process cannot stall on a full
            // output pipe.
            try (InputStream in = p.getInputStream()) {
                in.transferTo(pcm);
            }
            p.waitFor();
            byte[] b = pcm.toByteArray();
            double sum = 0;
            for (int i = 0; i + 1 < b.length; i += 2) {
                // Rebuilds each little-endian sample: the low byte is masked to 0..255, the high
                // byte is shifted up, and the cast to short keeps the sign. Dividing by 32768 maps
                // it into -1..1; for example, bytes 0x00, 0x40 give 16384, which is 0.5.
                double v = (short) ((b[i] & 0xff) | (b[i + 1] << 8)) / 32768.0;
                sum += v * v;
            }
            // Math.max stops an empty decode from dividing by zero and yields 0; a sine of
            // amplitude 0.5 gives about 0.35.
            return Math.sqrt(sum / Math.max(1, b.length / 2));
        } catch (Exception e) {
            // Any I/O or interrupt failure fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theStartHandleOnTheEndKeepsTheShortestSpanWhenTheSoundStartsLate() {
        // 6 s of video whose soundtrack starts at 2 s
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        // -itsoffset 2 delays the sine input that follows by 2 s, so the 4 s tone fills 2 s to 6 s
        // of the 6 s video.
        JobHost.ffmpeg("-f", "lavfi", "-i", "testsrc2=size=160x120:rate=25:duration=6", "-itsoffset", "2",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=4", "-pix_fmt", "yuv420p",
                new File(dir, "late_f.mp4").getPath());
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap(JobHost.find("Extract Audio"));
        select("late_f", 1);
        tap(activity.findViewById(R.id.tvExtract));
        assertTrue(top() instanceof VideoPartExtractFragment);

        View bar = activity.findViewById(R.id.viewWaveform);
        float handle = 9 * bar.getResources().getDisplayMetrics().density / bar.getWidth();
        // Drags the start handle from its rest position to the bar's far right edge.
        JobHost.drag(bar, handle, 1f);
        JobHost.settle(300);
        // The span stops at its shortest length, shown as 10 ms.
        assertEquals("00:00.010", text(R.id.tvDuration));
    }

    @Test
    public void theRowMenuActsOnTheOutputSavedWithTheM4aSuffix() {
        video("clip_a.mp4", 2, "sine=frequency=440:sample_rate=44100:duration=2");
        video("clip_b.mp4", 2, "sine=frequency=880:sample_rate=44100:duration=2");
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap(JobHost.find("Extract Audio"));
        select("clip_a", 1);
        select("clip_b", 2);
        tap(activity.findViewById(R.id.tvExtract));
        RecyclerView rows = activity.findViewById(R.id.rvExtract);
        JobHost.waitFor(() -> "Completed".equals(state(rows, 0)) && "Completed".equals(state(rows, 1)), 60_000);
        // the media store named the file with an extra suffix, as Android R may
        File save = new File(PrefUtil.getSavePath(JobHost.app()));
        // Renames the finished output so the file exists only under the longer name; renameTo must
        // succeed for the share check to mean anything.
        assertTrue(new File(save, "clip_a.mp3").renameTo(new File(save, "clip_a.mp3.m4a")));
        menu(rows, 0, R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share must point at the renamed file, not at the mp3 name the job wrote.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("clip_a.mp3.m4a"));
    }

    @Test
    public void aVideoWithoutInfoShowsNoOtherVideosSizeOrLength() throws Exception {
        video("clip_a.mp4", 2, "sine=frequency=440:sample_rate=44100:duration=2");
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip_b.mp4");
        // A text file with a video suffix, so the picker lists it but finds no real media in it.
        Files.write(broken.toPath(), "not a video".getBytes());
        video("clip_c.mp4", 2, "sine=frequency=440:sample_rate=44100:duration=2");
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap(JobHost.find("Extract Audio"));
        RecyclerView list = activity.findViewById(R.id.rvVideo);
        // Waits until both real clips show 160x120 and the info lookup holds an entry for the
        // broken file, so its row is drawn after its info was gathered.
        JobHost.waitFor(() -> "160x120".equals(resolution(list, "clip_a")) && "160x120".equals(resolution(list, "clip_c"))
                && VideoInfoTask.getVideoInfoFromMap(broken.getPath()) != null, 20_000);
        ((TextView) activity.findViewById(R.id.etSearch)).setText("clip_b");
        // The search filters the list down to clip_b, so its row is attached and pickerRow can
        // find it.
        JobHost.settle(500);
        // Neither the size nor the length of another video may appear in this row.
        assertEquals("", resolution(list, "clip_b"));
        assertEquals("", ((TextView) pickerRow(list, "clip_b").findViewById(R.id.tvAudioDuration)).getText().toString());
    }

    private static String resolution(RecyclerView list, String title) {
        View row = pickerRow(list, title);
        // Null when the titled row is not attached.
        return row == null ? null : ((TextView) row.findViewById(R.id.tvVideoResolution)).getText().toString();
    }
}
