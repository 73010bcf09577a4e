package com.android.audioedit.musicedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.ItemDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The screens no job opens on its way: each opens through its own code with its views bound. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void pickerTabsSortErrorExplorerAndResultActivityOpen() {
        JobHost.install();
        File a = JobHost.tone("b_tone.mp3", 1, 440, 1);
        JobHost.tone("a_tone.mp3", 2, 660, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ItemDataHelper.jumpToFragments(activity, ItemDataHelper.getHotItems(activity).get(1));
        JobHost.settle(500);
        FragmentManager fm = activity.getSupportFragmentManager();
        AudioSelectFragment select = (AudioSelectFragment) fm.findFragmentById(R.id.flContent);
        ViewPager pager = select.getView().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            JobHost.settle(300);
        }
        for (Fragment page : select.getChildFragmentManager().getFragments()) {
            assertNotNull(page.getClass().getSimpleName(), page.getView());
        }

        // the sort dialog: "name, Z to A" puts b_tone above a_tone in the music tab
        pager.setCurrentItem(0);
        select.getView().findViewById(R.id.ivRight).performClick();
        JobHost.settle(300);
        SortFragment sort = (SortFragment) fm.findFragmentByTag("sortFragment");
        ((RadioGroup) sort.getView().findViewById(R.id.rgSort)).check(R.id.rbSortNameZa);
        sort.getView().findViewById(R.id.tvOk).performClick();
        JobHost.settle(500);
        RecyclerView list = select.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rvAudio);
        assertEquals("b_tone.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tvAudioName)).getText());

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

        Intent result = new Intent(activity, SaveResultActivity.class)
                .putExtra(SaveResultActivity.KEY_AUDIO_SAVE_PATH, a.getPath());
        SaveResultActivity resultActivity = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        JobHost.settle(300);
        assertEquals(activity.getString(R.string.completed),
                ((TextView) resultActivity.findViewById(R.id.tvTitle)).getText().toString());
    }
}
