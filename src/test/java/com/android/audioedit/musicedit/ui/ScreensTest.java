/*
 * Opens the screens that no job passes through, each through its own entry point, and checks that
 * their views are bound. Tones written into shared storage give the lists content. The tones are
 * named so that a "name, Z to A" sort puts b_tone ahead of a_tone. openPicker opens the picker
 * from home item 1 and visits every page, so each page fragment exists. page then picks a page out
 * of the picker's child fragments by type. Several tests start an action (a sort, a late info
 * result, a posted play icon, a reward) and then close, remove or recreate the screen. They check
 * that the work still lands where it should, or that the screen stays removed.
 */
package com.android.audioedit.musicedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AudioMediaStoreAdapter;
import com.android.audioedit.musicedit.adapter.AudioMediaStoreDirAdapter;
import com.android.audioedit.musicedit.adapter.FolderListAdapter;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.task.AudioInfoTask;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.ItemDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/** The screens no job opens on its way: each opens through its own code with its views bound. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void pickerTabsSortErrorExplorerAndResultActivityOpen() {
        JobHost.install();
        // a is the file that exists on disk; the error dialog and the result screen below are both
        // pointed at its path.
        File a = JobHost.tone("b_tone.mp3", 1, 440, 1);
        JobHost.tone("a_tone.mp3", 2, 660, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Hot item at index 1 must open the picker, since the result is cast to
        // AudioSelectFragment below.
        ItemDataHelper.jumpToFragments(activity, ItemDataHelper.getHotItems(activity).get(1));
        JobHost.settle(500);
        FragmentManager fm = activity.getSupportFragmentManager();
        AudioSelectFragment select = (AudioSelectFragment) fm.findFragmentById(R.id.flContent);
        ViewPager pager = select.getView().findViewById(R.id.viewPager);
        // Visiting every page makes the ViewPager create each page fragment, so the loop below
        // finds all of them with views.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            JobHost.settle(300);
        }
        for (Fragment page : select.getChildFragmentManager().getFragments()) {
            assertNotNull(page.getClass().getSimpleName(), page.getView());
        }

        // the sort dialog: "name, Z to A" puts b_tone above a_tone in the music tab
        pager.setCurrentItem(0);
        // ivRight opens the sort dialog, which is looked up by its "sortFragment" tag.
        select.getView().findViewById(R.id.ivRight).performClick();
        JobHost.settle(300);
        SortFragment sort = (SortFragment) fm.findFragmentByTag("sortFragment");
        ((RadioGroup) sort.getView().findViewById(R.id.rgSort)).check(R.id.rbSortNameZa);
        sort.getView().findViewById(R.id.tvOk).performClick();
        JobHost.settle(500);
        // The first child fragment holds the music tab's list.
        RecyclerView list = select.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rvAudio);
        // Row 0 is the first row laid out; under Z to A, b_tone comes before a_tone.
        assertEquals("b_tone.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tvAudioName)).getText());

        // Built and filled directly, then shown as a dialog on the activity's manager, so its view
        // exists once settled.
        AudioErrorFragment error = new AudioErrorFragment();
        LocalAudioFile broken = new LocalAudioFile();
        broken.setPath(a.getPath());
        error.setAudioFile(broken);
        error.setErrorMsg("broken");
        error.show(fm, "AudioErrorFragment");
        JobHost.settle(300);
        assertTrue(error.getView().isShown());

        FragmentRoute.addFragment(activity, FileExplorerFragment.class, null);
        JobHost.settle(500);
        assertNotNull(FragmentRoute.findFragment(activity, FileExplorerFragment.class).getView());

        // The saved path goes in the KEY_AUDIO_SAVE_PATH extra, and the title must read the
        // "completed" string.
        Intent result = new Intent(activity, SaveResultActivity.class)
                .putExtra(SaveResultActivity.KEY_AUDIO_SAVE_PATH, a.getPath());
        SaveResultActivity resultActivity = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        JobHost.settle(300);
        assertEquals(activity.getString(R.string.completed),
                ((TextView) resultActivity.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The picker opened from home, each of its pages created. */
    private static AudioSelectFragment openPicker(MainActivity activity) {
        ItemDataHelper.jumpToFragments(activity, ItemDataHelper.getHotItems(activity).get(1));
        JobHost.settle(500);
        AudioSelectFragment select = (AudioSelectFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.flContent);
        ViewPager pager = select.getView().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            JobHost.settle(300);
        }
        // Back to page 0 so that callers start on the music tab, as the picker does when opened.
        pager.setCurrentItem(0);
        JobHost.settle(300);
        return select;
    }

    /**
     * Returns the first child page of the given type; a missing page fails with its class name
     * instead of a null pointer.
     */
    private static <T extends Fragment> T page(AudioSelectFragment select, Class<T> type) {
        for (Fragment page : select.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void pickerPageViewAgainSortInFolderAndLateInfo() {
        JobHost.install();
        JobHost.tone("b_tone.mp3", 1, 440, 1);
        JobHost.tone("a_tone.mp3", 2, 660, 1);
        // c_stereo.mp3 is the file that the folder sort and the late info steps look for.
        JobHost.tone("c_stereo.mp3", 1, 550, 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioSelectFragment select = openPicker(activity);

        // a page whose view is made again shows its list again
        AudioMediaFragment media = page(select, AudioMediaFragment.class);
        // Detach then attach destroys and rebuilds the page's view while keeping the fragment. The
        // new list must be bound again and show all 3 tones.
        select.getChildFragmentManager().beginTransaction().detach(media).commitNow();
        select.getChildFragmentManager().beginTransaction().attach(media).commitNow();
        JobHost.settle(500);
        assertNotNull(media.rvAudio.getAdapter());
        assertEquals(3, media.rvAudio.getAdapter().getItemCount());

        // a sort change while a folder's files are shown re-sorts them there
        AudioFolderFragment folder = page(select, AudioFolderFragment.class);
        RecyclerView grid = folder.getView().findViewById(R.id.rvAudioFolder);
        // The folder grid is filled by a load, so this waits up to 10 s for its first entry.
        JobHost.waitFor(() -> grid.getAdapter().getItemCount() > 0, 10_000);
        AudioMediaStoreDirAdapter dirs = (AudioMediaStoreDirAdapter) grid.getAdapter();
        int music = 0;
        // Finds the folder whose path ends in "Music", where the tones were written.
        while (!dirs.getItem(music).endsWith("Music")) {
            music++;
        }
        // Opening the folder shows its files in the page's own rvAudio, which the sort must then
        // reorder in place.
        folder.onItemClick(dirs, grid, music);
        JobHost.settle(500);
        select.getView().findViewById(R.id.ivRight).performClick();
        JobHost.settle(300);
        SortFragment sort = (SortFragment) activity.getSupportFragmentManager().findFragmentByTag("sortFragment");
        ((RadioGroup) sort.getView().findViewById(R.id.rgSort)).check(R.id.rbSortNameZa);
        sort.getView().findViewById(R.id.tvOk).performClick();
        JobHost.settle(500);
        // The folder's file list is still shown after the sort, not replaced by the folder grid.
        assertEquals(View.VISIBLE, folder.rvAudio.getVisibility());
        assertTrue(((AudioMediaStoreAdapter) folder.rvAudio.getAdapter()).getItem(1).getPath().endsWith("c_stereo.mp3"));

        // the stereo tip of home item 15 arriving after the picker has closed (its row not probed yet)
        media.mHomeIndex = 15;
        int stereo = 0;
        while (!media.mAdapter.getItem(stereo).getPath().endsWith("c_stereo.mp3")) {
            stereo++;
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(AudioInfoTask.class, "mAudioInfoMap"))
                .remove(media.mAdapter.getItem(stereo).getPath());
        media.onItemMoreClick(media.mAdapter, media.rvAudio, stereo, 101);
        // Removed right after the click, so the info result reaches a page that is no longer
        // added; the 3000 ms settle gives that late work time to run.
        activity.getSupportFragmentManager().beginTransaction().remove(select).commitNow();
        JobHost.settle(3000);
        assertFalse(media.isAdded());
    }

    @Test
    public void resultScreensOutliveAPostedPlayIcon() {
        JobHost.install();
        File a = JobHost.tone("a_tone.mp3", 1, 440, 1);
        Intent result = new Intent(JobHost.app(), SaveResultActivity.class)
                .putExtra(SaveResultActivity.KEY_AUDIO_SAVE_PATH, a.getPath());
        ActivityController<SaveResultActivity> resultScreen = Robolectric.buildActivity(SaveResultActivity.class, result).setup();
        JobHost.settle(300);
        // The play state change is made while the screen is up; the screen is then destroyed and
        // the settle lets the posted icon update run afterwards.
        resultScreen.get().onPlayStateChanged(0);
        resultScreen.pause().stop().destroy();
        JobHost.settle(300);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same check for the fragment form of the result screen, opened through FragmentRoute
        // and removed before its posted work runs.
        FragmentRoute.addAudioResultFragment(activity, a.getPath());
        JobHost.settle(500);
        SaveResultFragment fragment = (SaveResultFragment) FragmentRoute.findFragment(activity, SaveResultFragment.class);
        fragment.onPlayStateChanged(0);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        JobHost.settle(300);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void explorerBackGoesUpAfterARootBack() {
        JobHost.install();
        JobHost.tone("a_tone.mp3", 1, 440, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentRoute.addFragment(activity, FileExplorerFragment.class, null);
        JobHost.settle(500);
        FileExplorerFragment explorer = (FileExplorerFragment) FragmentRoute.findFragment(activity, FileExplorerFragment.class);
        // At the root folder the explorer does not consume back and returns false.
        assertFalse(explorer.onBackPressed());
        RecyclerView list = explorer.getView().findViewById(R.id.rvList);
        FolderListAdapter folders = (FolderListAdapter) list.getAdapter();
        int music = 0;
        while (!folders.getItem(music).filePath.endsWith("Music")) {
            music++;
        }
        // Entering the Music folder gives the explorer a level to go up to, so the next back is
        // consumed and returns true.
        explorer.onItemClick(folders, list, music);
        JobHost.settle(300);
        assertTrue(explorer.onBackPressed());
    }

    @Test
    public void aSaveRunsOnceThoughARewardComesLater() {
        JobHost.install();
        BaseFragment fragment = new BaseFragment();
        // A one-element array lets the lambda count runs.
        int[] saves = {0};
        fragment.runAfterShowAd(() -> saves[0]++);
        // The reward arrives after runAfterShowAd has been called; the save must still have run
        // exactly once.
        fragment.onUserEarnedReward();
        JobHost.settle(100);
        assertEquals(1, saves[0]);
    }

    @Test
    public void searchFiltersAsTypedAfterARestore() {
        JobHost.install();
        JobHost.tone("b_tone.mp3", 1, 440, 1);
        JobHost.tone("a_tone.mp3", 1, 660, 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openPicker(main.get());
        // Recreate destroys and rebuilds the activity and restores its fragments, so the picker
        // and its page are looked up again instead of reused.
        main.recreate();
        JobHost.settle(500);
        AudioSelectFragment select = (AudioSelectFragment) main.get().getSupportFragmentManager()
                .findFragmentById(R.id.flContent);
        AudioMediaFragment media = page(select, AudioMediaFragment.class);
        // Typing "b_" must both show the clear button and filter the two tones down to b_tone
        // alone.
        media.etSearch.setText("b_");
        JobHost.settle(300);
        assertEquals(View.VISIBLE, media.ivClearSearch.getVisibility());
        assertEquals(1, media.mAdapter.getItemCount());
    }
}
