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

        // Each bound is split into hour, minute, second and millisecond parts; minutes wrap at 60,
        // so an hour's worth is lost from the picker columns.
        long curMSec = curUs / 1000;
        int curMs = (int) (curMSec % 1000);
        int cursSecond = (int) (curMSec / 1000);
        int curMinute = cursSecond / 60 % 60;
        int curHour = cursSecond / 60 / 60;
        int curSecond = cursSecond % 60;

        long minMSec = minUs / 1000;
        int minMs = (int) (minMSec % 1000);
        int minSecond = (int) (minMSec / 1000);
        int minMinute = minSecond / 60 % 60;
        int minHour = minSecond / 60 / 60;
        int minSecond2 = minSecond % 60;

        long maxUsMSec = maxUs / 1000;
        int maxMs = (int) (maxUsMSec % 1000);
        int maxSecond = (int) (maxUsMSec / 1000);
        int maxMinute = maxSecond / 60 % 60;
        int maxHour = maxSecond / 60 / 60;
        int maxSecond2 = maxSecond % 60;

        List<String> minList = new ArrayList<>();
        // The minute column starts at the minimum's minute only when it is under an hour and ends
        // at the maximum's minute only when that is under an hour; otherwise 59 is used.
        for (int mins = (minHour == 0 ? minMinute : 59); mins <= (maxHour == 0 ? maxMinute : 59);
             mins++) {
            minList.add(String.valueOf(mins));
        }
        List<String> secondList = new ArrayList<>();
        // The second column is bounded by the min or max seconds only when that bound is under one
        // minute.
        for (int seconds = (minHour == 0 && minMinute == 0 ?
                minSecond2 : 59); seconds <= ((maxHour == 0 && maxMinute == 0) ?
                maxSecond2 : 59); seconds++) {
            secondList.add(String.valueOf(seconds));
        }
        List<String> msList = new ArrayList<>();
        // Steps of 10 ms; maxSecond here is the total seconds, so maxMs bounds the column only
        // when the max is under one second, otherwise it runs 0 to 1000 in 101 entries.
        for (long ms = 0; ms <= ((maxHour == 0 && maxMinute == 0 && maxSecond == 0) ?
                maxMs : 1000); ms += 10) {
            msList.add(String.valueOf(ms));
        }

        // Picker positions are turned back into microseconds as minutes, seconds and 10 ms steps,
        // so this is correct only while each column starts at 0.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                long timeUs = options1 * 60 * 1000 * 1000L + options2 * 1000 * 1000L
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
        // Selection indexes are raw values, e.g. 3 min 7.25 s selects positions 3, 7, 25; this
        // assumes the lists start at zero.
        pvOptions.setSelectOptions(curMinute, curSecond, curMs / 10);
        pvOptions.show();
    }

    public interface OnTimePickerCallback {
        void onTimeSelected(long timeUs);
    }
}
