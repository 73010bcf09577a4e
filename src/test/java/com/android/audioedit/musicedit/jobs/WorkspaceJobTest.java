/*
 * Exercises MainActivity's "My Workspace" list and its save result screen under Robolectric, on
 * one 6 s audio file in the save folder. start() installs JobHost, makes the folder, writes the
 * file into the saved field and launches the activity. openWorkspace() then taps My Workspace and
 * waits for the row to show its length. menu() opens the first row's popup and runs one item,
 * after which each test checks the file on disk, the list, the system settings or the fragment now
 * in flContent. The row helpers always read child 0, since the list holds the single file.
 */
package com.android.audioedit.musicedit.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.ui.AudioCutFragment;
import com.android.audioedit.musicedit.ui.AudioFadeFragment;
import com.android.audioedit.musicedit.ui.AudioVolumeFragment;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.MyAudioFragment;
import com.android.audioedit.musicedit.ui.MyWorkSpaceFragment;
import com.android.audioedit.musicedit.ui.RenameFragment;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static com.android.audioedit.musicedit.JobHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workspace (home "My Workspace"): a saved file's menu actions, and the result screen's actions
 * after a save.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobTest {

    /**
     * Replaced by each start(); the fragment lookups go through it.
     */
    private MainActivity activity;
    /**
     * The 6 s file written by start(); tests compare paths and existence against it.
     */
    private File saved;

    @Test
    public void renameChangesTheNameOnDiskAndInTheListAndRefusesAnEmptyName() {
        MyAudioFragment list = openWorkspace();
        menu(list, R.id.action_rename);
        RenameFragment rename = (RenameFragment) list.getChildFragmentManager().findFragmentByTag("RenameFragment");
        EditText name = rename.getView().findViewById(R.id.etName);
        assertEquals("ws_a", name.getText().toString());
        // A blank name, which OK must refuse, leaving the dialog added and the file untouched.
        name.setText("  ");
        tap(rename.getView().findViewById(R.id.tvOk));
        assertTrue(rename.isAdded());
        assertTrue(saved.isFile());

        name.setText("ws_renamed");
        tap(rename.getView().findViewById(R.id.tvOk));
        // The new name keeps the .mp3 suffix and the same folder.
        File renamed = new File(saved.getParent(), "ws_renamed.mp3");
        assertFalse(saved.exists());
        // Duration in microseconds, 6 s within 0.1 s, so the content is unchanged by the rename.
        assertEquals(6_000_000, JobHost.probe(renamed).getDuration(), 100_000);
        assertEquals("ws_renamed.mp3", rowText(list, R.id.tvAudioName));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileAndItsRow() {
        MyAudioFragment list = openWorkspace();
        menu(list, R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(saved.exists());
        // Polls until the empty layout shows; the adapter must then be empty too.
        JobHost.waitFor(() -> list.getView().findViewById(R.id.layout_empty).isShown(), 10_000);
        assertEquals(0, ((RecyclerView) list.getView().findViewById(R.id.rvAudio)).getAdapter().getItemCount());
        // The pickers' "All Audio" list drops it too, though it was the last file of its folder.
        for (LocalAudioFile f : LocalMediaManager.getInstance().getAudiosByDirName("all_audio_desc")) {
            // Any entry with the deleted path fails the test, and the message names that path.
            assertFalse(f.getPath(), f.getPath().equals(saved.getPath()));
        }
    }

    @Test
    public void ringtoneSetsTheDefaultOfTheChosenTypeOnly() {
        // An earlier ringtone setting that must survive, because only the notification default
        // should change.
        Uri before = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(JobHost.app().getContentResolver(), Settings.System.RINGTONE, before.toString());
        MyAudioFragment list = openWorkspace();
        menu(list, R.id.action_set_ringtone);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the type list, clicked with position and id 1 and no view.
        types.getListView().performItemClick(null, 1, 1); // Notification
        JobHost.settle(300);
        // The notification default now points at a media store row whose _data column is the saved
        // file's path.
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(JobHost.app(), RingtoneManager.TYPE_NOTIFICATION);
        try (Cursor c = JobHost.app().getContentResolver().query(notification, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(saved.getPath(), c.getString(0));
        }
        // The ringtone default still equals the value set before.
        assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(JobHost.app(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void moreOpensTheChosenToolWithTheFile() {
        MyAudioFragment list = openWorkspace();
        menu(list, R.id.action_more);
        // In the more menu, picks the tool labelled with the volume change string.
        tap(JobHost.find(JobHost.app().getString(R.string.volume_change)));
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertEquals(AudioVolumeFragment.class, top.getClass());
        assertEquals("ws_a", ((TextView) top.getView().findViewById(R.id.tvAudioName)).getText().toString());
        // The name without its suffix, and the total length as mm:ss.
        assertEquals("00:06", ((TextView) top.getView().findViewById(R.id.tvTotalDuration)).getText().toString());
    }

    /** The list has probed the file already; the trim screen still gets its whole length. */
    @Test
    public void editOpensTrimWithTheWholeFile() {
        MyAudioFragment list = openWorkspace();
        menu(list, R.id.action_edit);
        JobHost.settle(300);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertEquals(AudioCutFragment.class, top.getClass());
        // The trim screen receives its item as JSON in its arguments; parsing it exposes the path
        // and end time.
        AudioItem item = new Gson().fromJson(top.getArguments().getString(AudioCutFragment.KEY_AUDIO_ITEM), AudioItem.class);
        assertEquals(saved.getPath(), item.getPath());
        // The end time, in microseconds, is the full 6 s.
        assertEquals(6_000_000, item.getEndTime(), 100_000);
    }

    @Test
    public void resultScreenRenamesSharesAndEditsAgain() {
        start();
        // Opens the result screen directly for the saved path, without a real save.
        FragmentRoute.addAudioResultFragment(activity, saved.getPath());
        JobHost.settle(500);
        tap(JobHost.find("layout_rename"));
        name("ws_kept");
        File renamed = new File(saved.getParent(), "ws_kept.mp3");
        assertTrue(renamed.isFile());
        // The path label now shows the renamed file.
        assertTrue(((TextView) JobHost.find("tvPath")).getText().toString().contains(renamed.getPath()));

        RecyclerView share = (RecyclerView) JobHost.find("rvShareTo");
        // The last share entry is More, which starts a system chooser.
        tap(share.getChildAt(share.getAdapter().getItemCount() - 1)); // More
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared URI resolves to a row whose _size equals the renamed file's length.
        assertEquals(renamed.length(), size(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        tap(JobHost.find("tvFadeIn"));
        JobHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent)
                instanceof AudioFadeFragment, 10_000);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        // The fade screen receives the renamed path and the full 6 s.
        AudioItem item = new Gson().fromJson(top.getArguments().getString(AudioFadeFragment.KEY_AUDIO_ITEM), AudioItem.class);
        assertEquals(renamed.getPath(), item.getPath());
        assertEquals(6_000_000, item.getEndTime(), 100_000);
    }

    /** A 6 s file in the save folder, the app started from the launcher. */
    private void start() {
        // Runs first, before the folder and the file are created.
        JobHost.install();
        new File(PrefUtil.getSavePath(JobHost.app())).mkdirs();
        saved = JobHost.tone("audio_edit/ws_a.mp3", 6, 440, 2);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        JobHost.settle(500);
    }

    /** Home "My Workspace", waiting until the saved file's row shows its length. */
    private MyAudioFragment openWorkspace() {
        start();
        tap(JobHost.find(JobHost.app().getString(R.string.my_workspace)));
        // Finds the workspace fragment by its class-name tag; the list is its MyAudioFragment
        // child.
        Fragment workspace = activity.getSupportFragmentManager().findFragmentByTag(MyWorkSpaceFragment.class.getName());
        MyAudioFragment list = (MyAudioFragment) workspace.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyAudioFragment).findFirst().get();
        // "00:06" means the row has read the file's length, so no test acts on a row still being
        // filled.
        JobHost.waitFor(() -> "00:06".equals(rowText(list, R.id.tvAudioDuration)), 20_000);
        return list;
    }

    /** The row's menu (its ivMore), then the item with the given id. */
    private static void menu(MyAudioFragment list, int itemId) {
        // The first attached row, which holds the only file.
        View row = ((RecyclerView) list.getView().findViewById(R.id.rvAudio)).getChildAt(0);
        tap(row.findViewById(R.id.ivMore));
        // performIdentifierAction returns false when no item has the id, and that fails the test.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0));
        JobHost.settle(300);
    }

    /** Types a name into the rename dialog on screen and confirms it. */
    private static void name(String name) {
        ((EditText) JobHost.find("etName")).setText(name);
        tap(JobHost.find("tvOk"));
    }

    private static String rowText(MyAudioFragment list, int id) {
        View row = ((RecyclerView) list.getView().findViewById(R.id.rvAudio)).getChildAt(0);
        // Null while no row is attached, so waitFor keeps polling.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static long size(Uri uri) {
        // A null projection returns all columns, from which _size is read; a missing column makes
        // getColumnIndexOrThrow throw.
        try (Cursor c = JobHost.app().getContentResolver().query(uri, null, null, null, null)) {
            assertNotNull(c);
            assertTrue(c.moveToFirst());
            return c.getLong(c.getColumnIndexOrThrow("_size"));
        }
    }
}
