/*
 * getVideoDurationSec takes µs and rounds to the nearest second: 1_499_999 gives 1 s and 1_500_000
 * gives 2 s. It pads to mm:ss below an hour and to h:mm:ss above, so 3_725 s is 1:02:05. Text that
 * is not a number gives "".
 */
package com.android.audioedit.musicedit.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatUtilsTest {

    @Test
    public void durationsRoundToSecondsAndPadByLength() {
        assertEquals("00:01", TimeFormatUtils.getVideoDurationSec(1_499_999L));
        assertEquals("00:02", TimeFormatUtils.getVideoDurationSec(1_500_000L));
        assertEquals("01:05", TimeFormatUtils.getVideoDurationSec(65_000_000L));
        assertEquals("1:02:05", TimeFormatUtils.getVideoDurationSec(3_725_000_000L));
        assertEquals("", TimeFormatUtils.getVideoDuration("abc"));
    }
}
