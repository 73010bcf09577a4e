/*
 * Tests the tag editor job. It generates an MP3 with a title tag and a PNG cover, then opens the
 * editor from home through the picker. It types new values, answers the cover picker with the PNG,
 * saves, and reads the tags back from the output with jaudiotagger. The source bytes are captured
 * before editing and compared at the end, so the edit must go to a new file and leave the picked
 * one unchanged byte for byte. open sets the activity field that save and top read.
 */
package com.android.audioedit.musicedit.jobs;

import static com.android.audioedit.musicedit.JobHost.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.ui.AudioTagEditorFragment;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.SaveResultFragment;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Job 13: edit an MP3's tags and cover; the tagged copy is saved beside the other outputs. */
@RunWith(RobolectricTestRunner.class)
public class TagEditJobTest {

    /**
     * Set by open; save and top read it, so open must run first.
     */
    private MainActivity activity;

    @Before
    public void installHost() {
        JobHost.install();
    }

    @Test
    public void typedTagsEmptiedTitleAndPickedCoverGoToTheCopy() throws Exception {
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song_t.mp3");
        song.getParentFile().mkdirs();
        // Only the title tag is written, giving the editor's title field something to prefill.
        JobHost.ffmpeg("-f", "lavfi", "-i", "sine=duration=3", "-metadata", "title=Old Title", song.getPath());
        byte[] source = Files.readAllBytes(song.toPath());
        File cover = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cover.png");
        cover.getParentFile().mkdirs();
        // A single red 200x200 frame saved as PNG in Pictures; this is the file handed back to the
        // image picker.
        JobHost.ffmpeg("-f", "lavfi", "-i", "color=c=red:s=200x200", "-frames:v", "1", cover.getPath());
        open("song_t.mp3");
        // The editor must start with the file's existing title.
        assertEquals("Old Title", ((EditText) JobHost.find("etTitle")).getText().toString());

        // the title emptied, the other eight typed
        String[][] fields = {{"etTitle", ""}, {"etArtist", "Artist X"}, {"etAlbum", "Album Y"},
                {"etYear", "2021"}, {"etTrackNum", "3"}, {"etDiscNum", "1"}, {"etStyle", "Rock"},
                {"etAlbumArtist", "Band Z"}, {"etCompose", "Composer W"}};
        // The rows of fields and the keys below share one order, so row i is checked against key
        // i.
        for (String[] field : fields) {
            ((EditText) JobHost.find(field[0])).setText(field[1]);
        }
        // the cover: the image picker answers with the file the user picked
        tap(JobHost.find("ivChange"));
        // Robolectric records the picker launch instead of showing it; the request is then
        // answered with RESULT_OK and a file URI for the cover.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        JobHost.settle(300);

        File out = save();
        // The copy takes the source name plus _tag and goes to Music/audio_edit.
        assertEquals(new File(saveDir(), "song_t_tag.mp3"), out);
        Tag tag = AudioFileIO.read(out).getTag();
        FieldKey[] keys = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.YEAR, FieldKey.TRACK,
                FieldKey.DISC_NO, FieldKey.GENRE, FieldKey.ALBUM_ARTIST, FieldKey.COMPOSER};
        for (int i = 0; i < keys.length; i++) {
            // The emptied title must read back as an empty string, and each typed value exactly as
            // typed.
            assertEquals(fields[i][1], tag.getFirst(keys[i]));
        }
        Artwork artwork = tag.getFirstArtwork();
        assertNotNull(artwork);
        // The picked cover is a PNG, yet the stored artwork must be JPEG.
        assertEquals("image/jpeg", artwork.getMimeType());
        assertArrayEquals(source, Files.readAllBytes(song.toPath()));
    }

    /** Home "edit tags", the file picked, Next: the tag editor. */
    private void open(String name) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        JobHost.settle(500);
        // The home entry is found by its music_mask string.
        tap(JobHost.find(activity.getString(R.string.music_mask)));
        JobHost.waitFor(() -> JobHost.find(name) != null, 20_000);
        View row = JobHost.find(name);
        // Climbing to the RecyclerView's direct child gives this file's own row, so the ivSelect
        // tapped is the one beside this name.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.ivSelect));
        JobHost.waitFor(() -> MediaSelectManager.getInstance().getSelectedCount() == 1, 20_000);
        tap(JobHost.find("tvNextStep"));
        // Next must put the tag editor into flContent.
        assertTrue(top() instanceof AudioTagEditorFragment);
    }

    private File save() {
        tap(JobHost.find("tvSave"));
        // Saving may take up to 30 s; the saved path comes from the result fragment's arguments.
        JobHost.waitFor(() -> top() instanceof SaveResultFragment, 30_000);
        return new File(top().getArguments().getString("KEY_AUDIO_SAVE_PATH"));
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }


    private static File saveDir() {
        // Fixed to Music/audio_edit rather than read from the app's preferences.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "audio_edit");
    }
}
