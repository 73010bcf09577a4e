package com.android.audioedit.musicedit.util;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class TimePickerUtil {

    public static void showTimePickerDialog(FragmentActivity activity, long curUs, long minUs, long maxUs,
                                            final String title, final OnTimePickerCallback callback) {

        // Each bound is split into hour, minute, second and millisecond parts; the minute column
        // counts whole minutes, so an hour is 60 of them.
        long curMSec = curUs / 1000;
        int curMs = (int) (curMSec % 1000);
        int curTotalSeconds = (int) (curMSec / 1000);
        int curMinute = curTotalSeconds / 60 % 60;
        int curHour = curTotalSeconds / 60 / 60;
        int curSecond = curTotalSeconds % 60;

        long minMSec = minUs / 1000;
        int minMs = (int) (minMSec % 1000);
        int minTotalSeconds = (int) (minMSec / 1000);
        int minMinute = minTotalSeconds / 60 % 60;
        int minHour = minTotalSeconds / 60 / 60;
        int minSecond = minTotalSeconds % 60;

        long maxMSec = maxUs / 1000;
        int maxMs = (int) (maxMSec % 1000);
        int maxTotalSeconds = (int) (maxMSec / 1000);
        int maxMinute = maxTotalSeconds / 60 % 60;
        int maxHour = maxTotalSeconds / 60 / 60;
        int maxSecond = maxTotalSeconds % 60;

        List<String> minList = new ArrayList<>();
        // The minute column runs from the minimum's minute to the maximum's, hours included.
        for (int mins = minHour * 60 + minMinute; mins <= maxHour * 60 + maxMinute;
             mins++) {
            minList.add(String.valueOf(mins));
        }
        List<String> secondList = new ArrayList<>();
        // The second column is bounded by the min or max seconds only when that bound is under one
        // minute.
        for (int seconds = (minHour == 0 && minMinute == 0 ?
                minSecond : 0); seconds <= ((maxHour == 0 && maxMinute == 0) ?
                maxSecond : 59); seconds++) {
            secondList.add(String.valueOf(seconds));
        }
        List<String> msList = new ArrayList<>();
        // Steps of 10 ms; maxMs bounds the column only when the max is under one second,
        // otherwise it runs 0 to 1000 in 101 entries.
        for (long ms = 0; ms <= ((maxHour == 0 && maxMinute == 0 && maxTotalSeconds == 0) ?
                maxMs : 1000); ms += 10) {
            msList.add(String.valueOf(ms));
        }

        // Picker positions are turned back into microseconds through the minutes and seconds their
        // entries show, and 10 ms steps.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                long timeUs = Integer.parseInt(minList.get(options1)) * 60 * 1000 * 1000L
                        + Integer.parseInt(secondList.get(options2)) * 1000 * 1000L
                        + options3 * 10 * 1000L;
                if (callback != null) {
                    callback.onTimeSelected(timeUs);
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).setItemVisibleCount(5).setTitleText(title).
                setLabels(activity.getString(R.string.min),
                        activity.getString(R.string.second), activity.getString(R.string.second_us)).build();
        pvOptions.setNPicker(minList, secondList, msList);
        // The current minute and second are selected where they stand in their columns, the first
        // entry when a column does not hold them; the 10 ms column always starts at 0.
        pvOptions.setSelectOptions(Math.max(0, minList.indexOf(String.valueOf(curHour * 60 + curMinute))),
                Math.max(0, secondList.indexOf(String.valueOf(curSecond))), curMs / 10);
        pvOptions.show();
    }

    public interface OnTimePickerCallback {
        void onTimeSelected(long timeUs);
    }
}
