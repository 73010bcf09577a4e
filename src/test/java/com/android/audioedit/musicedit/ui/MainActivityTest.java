/*
 * Starts MainActivity from a launcher intent and checks the home screen and the agreement gate.
 * The first test clicks every item of both grids in turn. Item id 100 must start SettingActivity;
 * every other id must put into flContent the fragment class that expected maps it to, with its
 * view created. After each click the back stack is popped and any fragment left in the container
 * is removed, so the next lookup cannot see the previous screen. The second test forces the
 * agreement and checks that back does not dismiss it and that agreeing removes it and clears the
 * preference.
 */
package com.android.audioedit.musicedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.BaseAdapter;
import com.android.audioedit.musicedit.adapter.MainHotAdapter;
import com.android.audioedit.musicedit.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsBothGridsAndEveryItemOpensItsScreen() {
        JobHost.install();
        // The explicit class name plus the MAIN and LAUNCHER pair start the activity as the
        // launcher would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Each step that posts work is followed by a settle before its result is read.
        JobHost.settle(500);
        RecyclerView hot = activity.findViewById(R.id.rvMain);
        RecyclerView more = activity.findViewById(R.id.rvMore);
        // The home screen shows 4 hot items and 12 more items.
        assertEquals(4, hot.getAdapter().getItemCount());
        assertEquals(12, more.getAdapter().getItemCount());
        FragmentManager fm = activity.getSupportFragmentManager();
        for (RecyclerView grid : new RecyclerView[]{hot, more}) {
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                // getAdapter returns a plain RecyclerView.Adapter; the cast relies on both grids
                // using BaseAdapter of MainItemData.
                @SuppressWarnings("unchecked")
                MainHotAdapter.MainItemData item = ((BaseAdapter<MainHotAdapter.MainItemData>) grid.getAdapter()).getItem(i);
                activity.onItemClick(grid.getAdapter(), null, i);
                JobHost.settle(300);
                // Id 100 starts an activity instead of adding a fragment, so the fragment checks
                // and the cleanup are skipped for it.
                if (item.id == 100) {
                    // Taking the intent removes it from Robolectric's queue, so a later check sees
                    // only the intent of its own click.
                    Intent started = shadowOf(activity).getNextStartedActivity();
                    assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
                    continue;
                }
                Fragment top = fm.findFragmentById(R.id.flContent);
                // The item name is the failure message, which shows which item opened the wrong
                // screen.
                assertEquals(item.name, expected(item.id), top.getClass());
                assertNotNull(top.getView());
                fm.popBackStackImmediate();
                // commitNow removes the fragment before the next lookup; with a plain commit this
                // loop would find the same fragment again and never end.
                while (fm.findFragmentById(R.id.flContent) != null) {
                    fm.beginTransaction().remove(fm.findFragmentById(R.id.flContent)).commitNow();
                }
            }
        }
    }

    @Test
    public void firstStartAsksForTheAgreementUntilAgreed() {
        JobHost.install();
        // Set to true so the agreement shows even when an earlier start had cleared it.
        PrefUtil.setShowAgreement(JobHost.app(), true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        JobHost.settle(300);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment agreement = fm.findFragmentById(R.id.flContent);
        assertTrue(agreement instanceof AgreementFragment);
        activity.onBackPressed();
        // Back is ignored while the agreement is up: the same instance is still in the container.
        assertSame(agreement, fm.findFragmentById(R.id.flContent));
        agreement.getView().findViewById(R.id.tvAgree).performClick();
        JobHost.settle(300);
        // Agreeing removes the fragment, and the flag read below must now be false.
        assertNull(fm.findFragmentById(R.id.flContent));
        assertFalse(PrefUtil.getShowAgreement(activity));
    }

    /**
     * Ids 3, 7, 10 and 17 each open their own screen; any other id, apart from 100 which is
     * handled before this is called, opens the audio picker.
     */
    private static Class<?> expected(int id) {
        switch (id) {
            case 3: return VideoSelectFragment.class;
            case 7: return AudioRecordFragment.class;
            case 10: return AudioBlankFragment.class;
            case 17: return MyWorkSpaceFragment.class;
            default: return AudioSelectFragment.class;
        }
    }
}
