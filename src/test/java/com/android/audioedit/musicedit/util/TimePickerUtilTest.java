/*
 * Opens the time picker with 30.5 s shown, a 20 s minimum and a 50 s maximum. It checks that the
 * seconds column shows 30, not a value shifted by the minimum. Picking 40 and confirming must
 * return 40.5 s, keeping the half-second fraction and adding nothing for the minimum.
 */
package com.android.audioedit.musicedit.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.jobs.TrimJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TimePickerUtilTest {

    @Test
    public void aMinimumAboveZeroShiftsNeitherTheShownNorThePickedTime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long[] picked = {-1};
        TimePickerUtil.showTimePickerDialog(activity, 30_500_000L, 20_000_000L, 50_000_000L, "start",
                timeUs -> picked[0] = timeUs);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker at index 1 is the one whose displayed value reads the seconds of the shown
        // time.
        NumberPicker seconds = TrimJobTest.pickers(dialog.getWindow().getDecorView(), new ArrayList<>()).get(1);
        assertEquals("30", seconds.getDisplayedValues()[seconds.getValue()]);
        seconds.setValue(Arrays.asList(seconds.getDisplayedValues()).indexOf("40"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming posts the result to the main looper; idling it runs the callback before
        // picked is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40_500_000L, picked[0]);
    }
}
