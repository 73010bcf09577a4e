/*
 * Covers the trim screen reached from home and from files shared in by VIEW and SEND intents. It
 * exercises time pickers, nudge buttons, a dragged waveform handle, preview playback, speed,
 * volume and fades, and both save-selection and delete-selection. Checks cover the saved file's
 * length and sound. launch keeps both the controller and the activity, so a later intent can reach
 * the same running activity. Sliders and the handle are moved by drags whose target fractions
 * thumbAt and dragEndHandleTo compute from view geometry, while pick sets the time dialog's
 * NumberPickers directly. Outputs are measured with JobHost.probe, and gaps with pcm, which
 * decodes through ffmpeg.
 */
package com.android.audioedit.musicedit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.ui.AudioCutFragment;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.SaveProgressFragment;
import com.android.audioedit.musicedit.ui.SaveResultFragment;
import com.android.audioedit.musicedit.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Job 1 (trim from the home screen) and job 17 (an audio file another app shares opens the trim screen). */
@RunWith(RobolectricTestRunner.class)
public class TrimJobTest {

    /**
     * Kept so the shared-again test can call newIntent on the running activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Test
    public void trimFromHomeSavesTheSelectionAtTheChosenSpeed() {
        JobHost.install();
        JobHost.tone("song_a.mp3", 10, 440, 2);
        activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap("Audio Trim");
        JobHost.waitFor(() -> JobHost.find("song_a.mp3") != null, 20_000);
        tap("ivSelect");
        JobHost.waitFor(() -> JobHost.find("tvSelectCount") != null, 20_000);
        tap("tvNextStep");
        assertTrue(top() instanceof AudioCutFragment);
        SeekBar pos = top().getView().findViewById(R.id.seekBarPos);
        // The position bar must move within 5 s, so the preview is already playing before any
        // edit.
        JobHost.waitFor(() -> pos.getProgress() >= 1, 5_000); // the preview plays, its position moves

        // start: 2 s on the time picker, then +10 ms twice; end: its handle dragged to 80 %, then -10 ms
        tap("tvAdjustStartTime");
        // The wheels are minutes, seconds and 10 ms steps, so 0, 2, 0 puts the start at 2 s. The
        // two increments then make it 00:02.020, which is checked below.
        pick(0, 2, 0);
        tap("tvAdjustStartTimeInc");
        tap("tvAdjustStartTimeInc");
        dragEndHandleTo(0.8f);
        tap("tvAdjustEndTimeDec");
        // the preview, dragged to 5 s of the file, plays on from there
        slide(R.id.seekBarPos, 5);
        slide(R.id.seekBarVolume, 150);
        slide(R.id.seekBarSpeed, 15);
        slide(R.id.seekBarFadeIn, 1);
        slide(R.id.seekBarFadeOut, 1);
        assertEquals("00:02.020", text(R.id.tvAdjustStartTime));
        // The span is read back from the screen, so the length check does not depend on exactly
        // where the drag landed.
        long spanUs = micros(text(R.id.tvDuration));

        tap("tvSaveSelect");
        File out = waitForResult();
        assertEquals(new File(music(), "audio_edit/song_a_cut.mp3"), out);
        AudioInfo info = JobHost.probe(out);
        assertTrue(info.isValid());
        // At speed progress 15 the saved file must be half the selected span, within 60 ms. For
        // example, a shown span of 00:05.970 expects 2,985,000 µs.
        assertEquals(spanUs / 2, info.getDuration(), 60_000);
        // Stereo in must stay stereo out.
        assertEquals(2, info.getChannels());
    }

    @Test
    public void sharedFileOpensTrimAndDeleteSelectionKeepsTheRestWithoutAGap() {
        JobHost.install();
        File song = JobHost.tone("shared.mp3", 10, 440, 1);
        // A media store content URI with an audio type opens the trim screen directly.
        activity = launch(new Intent(Intent.ACTION_VIEW).setDataAndType(mediaUri(song), "audio/mpeg"));
        JobHost.waitFor(() -> top() instanceof AudioCutFragment, 20_000);
        assertEquals("shared.mp3", text(R.id.tvAudioName));
        long totalUs = micros(text(R.id.tvDuration));

        tap("tvAdjustStartTime");
        // With the start at 4 s and the end at 6 s, deleting keeps 0–4 s and 6–10 s. That is 8 s
        // of the 10 s file, halved at speed 15 to about 4 s.
        pick(0, 4, 0);
        tap("tvAdjustEndTime");
        pick(0, 6, 0);
        slide(R.id.seekBarSpeed, 15);
        tap("tvDeleteSelect");
        File out = waitForResult();
        assertEquals(new File(music(), "audio_edit/shared_cut.mp3"), out);
        assertEquals((totalUs - 2_000_000) / 2, JobHost.probe(out).getDuration(), 60_000);
        // the kept parts join: the tone never drops out
        short[] pcm = pcm(out);
        // At 8 kHz a 400-sample window is 50 ms. The first and last 800 samples (100 ms) are
        // skipped, and every window must peak above 1000, so any silent join fails. The message
        // divides the index by 8 to give ms; for example, index 800 is 100 ms.
        for (int i = 800; i + 400 < pcm.length - 800; i += 400) {
            int peak = 0;
            for (int j = i; j < i + 400; j++) {
                peak = Math.max(peak, Math.abs(pcm[j]));
            }
            assertTrue("silence at " + i / 8 + " ms", peak > 1000);
        }
    }

    @Test
    public void deletingTheWholeFileIsRefused() {
        JobHost.install();
        File song = JobHost.tone("whole.mp3", 3, 440, 2);
        activity = launch(new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song)));
        JobHost.waitFor(() -> top() instanceof AudioCutFragment, 20_000);
        // With the handles untouched the selection is the whole file. Deleting it must be refused
        // with the please_select_save_region toast and never reach the save progress screen.
        tap("tvDeleteSelect");
        assertEquals(activity.getString(R.string.please_select_save_region), ShadowToast.getTextOfLatestToast());
        assertFalse(top() instanceof SaveProgressFragment);
    }

    @Test
    public void aFileSharedAgainOpensWithItsLength() {
        JobHost.install();
        File song = JobHost.tone("again.mp3", 3, 440, 2);
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song));
        activity = launch(share);
        JobHost.waitFor(() -> top() instanceof AudioCutFragment, 20_000);
        String first = text(R.id.tvDuration);
        tap("ivTitleBack");
        assertFalse(top() instanceof AudioCutFragment);
        // The same share is delivered again to the running activity, and the trim screen must
        // reopen showing the same length as the first time.
        controller.newIntent(share);
        JobHost.waitFor(() -> top() instanceof AudioCutFragment, 20_000);
        assertEquals(first, text(R.id.tvDuration));
    }

    private MainActivity launch(Intent intent) {
        // MainActivity is set as the target on whatever intent is passed, so callers give only the
        // action, data and extras.
        intent.setClassName(JobHost.app(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        JobHost.settle(500);
        return controller.get();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private static File music() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    /** "mm:ss.SSS" as shown on the trim screen, in µs. */
    private static long micros(String shown) {
        String[] ms = shown.split("[:.]");
        // For example, "00:02.020" splits into 00, 02 and 020, giving ((0·60 + 2)·1000 + 20)·1000
        // = 2,020,000 µs. Exactly these three fields are expected.
        return ((Long.parseLong(ms[0]) * 60 + Long.parseLong(ms[1])) * 1000 + Long.parseLong(ms[2])) * 1000;
    }

    /** The media store's uri of a file, as a music app would share it. */
    private static Uri mediaUri(File f) {
        try (Cursor c = JobHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{f.getPath()}, null)) {
            // The file's row is looked up by path; with no row, the assertion fails instead of a
            // URI being built.
            assertTrue(c.moveToFirst());
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    private static void tap(String text) {
        View v = JobHost.find(text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        JobHost.settle(300);
    }

    /** Turns the time picker's wheels (minutes, seconds, 10 ms) to these positions and confirms. */
    private static void pick(int... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Values go to the wheels in layout order. Fewer values leave the later wheels as they
        // are, and no values confirms the dialog unchanged.
        List<NumberPicker> wheels = pickers(dialog.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobHost.settle(300);
    }

    /** The number wheels under v, in layout order. */
    public static List<NumberPicker> pickers(View v, List<NumberPicker> found) {
        // Depth-first, so nested pickers are listed in the order they are laid out.
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Drags the waveform's right handle (at the right edge) to the fraction to of the file. */
    private void dragEndHandleTo(float to) {
        View wave = top().getView().findViewById(R.id.viewWaveform);
        // The handle is taken as 18 dp wide, expressed as a fraction of the waveform's width.
        float handle = Utils.convertDpTopx(activity, 18) / (float) wave.getWidth();
        float from = 1 - handle / 2;
        // The drag starts at the handle's centre and moves left by (1 − to) of the width between
        // the two handles. With handle 0.05 and to 0.8, it goes from 0.975 to 0.975 − 0.2·0.9 =
        // 0.795.
        JobHost.drag(wave, from, 0.5f, from - (1 - to) * (1 - 2 * handle), 0.5f);
    }

    /** Drags the bar's thumb to progress. */
    private void slide(int id, int progress) {
        SeekBar bar = top().getView().findViewById(id);
        JobHost.drag(bar, thumbAt(bar, bar.getProgress()), 0.5f, thumbAt(bar, progress), 0.5f);
        // The drag must land exactly on the target progress, so thumbAt has to match the bar's own
        // geometry.
        assertEquals(progress, bar.getProgress());
    }

    private static float thumbAt(SeekBar bar, int progress) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Gives the thumb position as a fraction of the bar's width. With width 400, padding 20 on
        // each side, max 100 and progress 50: (20 + 360·0.5)/400 = 0.5.
        return (bar.getPaddingLeft() + track * (float) progress / bar.getMax()) / bar.getWidth();
    }

    private File waitForResult() {
        JobHost.waitFor(() -> top() instanceof SaveResultFragment, 60_000);
        return new File(top().getArguments().getString("KEY_AUDIO_SAVE_PATH"));
    }

    /** The file decoded to 8 kHz mono samples. */
    private static short[] pcm(File f) {
        // The raw samples go to a sibling file, which is deleted in the finally block whatever
        // happens.
        File raw = new File(f.getParent(), f.getName() + ".raw");
        JobHost.ffmpeg("-i", f.getPath(), "-ac", "1", "-ar", "8000", "-f", "s16le", raw.getPath());
        try (InputStream in = new java.io.FileInputStream(raw)) {
            byte[] bytes = in.readAllBytes();
            short[] pcm = new short[bytes.length / 2];
            // s16le output is little-endian 16-bit, so every two bytes form one sample.
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
            return pcm;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            raw.delete();
        }
    }

    @Test
    public void anAudioOverAnHourIsPickedInWholeMinutes() {
        JobHost.install();
        music().mkdirs();
        File song = new File(music(), "long.mp3");
        // 3720 s is 62 minutes of silence, long enough for the end time to be shown with an hour
        // field.
        JobHost.ffmpeg("-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "3720", "-b:a", "8k", song.getPath());
        activity = launch(new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song)));
        JobHost.waitFor(() -> top() instanceof AudioCutFragment, 20_000);
        String end = text(R.id.tvAdjustEndTime);
        // the picker opens on the end as it is: confirming it unturned keeps the end, to its 10 ms
        tap("tvAdjustEndTime");
        pick();
        // Comparing all but the last character allows the final millisecond digit alone to differ.
        assertEquals(end.substring(0, end.length() - 1), text(R.id.tvAdjustEndTime).substring(0, end.length() - 1));
        tap("tvAdjustEndTime");
        pick(61, 30, 0);
        // The minute wheel accepts 61, which must show as 1 h 1 min.
        assertEquals("1:01:30.000", text(R.id.tvAdjustEndTime));
    }

    @Test
    public void thePreviewPlaysAtTheSourcePitch() {
        JobHost.install();
        File song = JobHost.tone("pitch.mp3", 3, 440, 2);
        activity = launch(new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song)));
        JobHost.waitFor(() -> top() instanceof AudioCutFragment, 20_000);
        Object engine = Shadow.extract(AudioPlayer.getInstance());
        // mPitch is read from the shadow of the AudioPlayer instance and must be 1 within 0.001,
        // so the preview is not pitch-shifted.
        assertEquals(1f, (float) ReflectionHelpers.getField(engine, "mPitch"), 0.001f);
    }

    @Test
    public void pickerSearchMarksTheMatchInANameLongerInCapitals() {
        JobHost.install();
        String name = "\u00df\u00df\u00df\u00df\u00dfa.mp3"; // each sharp s is "SS" in capitals
        JobHost.tone(name, 1, 440, 1);
        activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tap("Audio Trim");
        JobHost.waitFor(() -> JobHost.find(name) != null, 20_000);
        ((TextView) JobHost.find("etSearch")).setText("a");
        JobHost.settle(500);
        Spanned shown = (Spanned) ((TextView) JobHost.find(name)).getText();
        ForegroundColorSpan mark = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        // The span must cover index 5 to 6 of the shown name, where the "a" is. In capitals the
        // five ß become ten letters, so an index taken from the uppercased text would be 10.
        assertEquals(5, shown.getSpanStart(mark));
        assertEquals(6, shown.getSpanEnd(mark));
    }

    @Test
    public void anotherClipOnTheTrimScreenLoadsItsOwnWaveform() {
        JobHost.install();
        File first = JobHost.tone("first.mp3", 6, 440, 1);
        File second = JobHost.tone("second.mp3", 2, 440, 1);
        activity = launch(new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(first)));
        JobHost.waitFor(() -> top() instanceof AudioCutFragment, 20_000);
        View wave = top().getView().findViewById(R.id.viewWaveform);
        JobHost.waitFor(() -> waveform(wave) != null, 20_000);
        AudioItem item = new AudioItem();
        item.setPath(second.getPath());
        // The duration comes from probe, so the item spans the whole second clip.
        item.setTotalDuration(JobHost.probe(second).getDuration());
        item.setEndTime(item.getTotalDuration());
        ((AudioCutFragment) top()).changeAudioItem(item);
        // 100 waveform bytes a second: 2 s of the second clip, not 6 s of the first
        JobHost.waitFor(() -> waveform(wave) != null && waveform(wave).length < 300, 20_000);
    }

    /** The waveform bytes the view holds once it has drawn itself, as the screen draws it. */
    private static byte[] waveform(View wave) {
        // The view is drawn into a bitmap of its own size so its draw code runs; createBitmap
        // needs a non-zero width and height.
        wave.draw(new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888)));
        // mWaveFormData is read by reflection; callers wait until it is non-null, which happens
        // once the clip has loaded.
        return ReflectionHelpers.getField(wave, "mWaveFormData");
    }
}
