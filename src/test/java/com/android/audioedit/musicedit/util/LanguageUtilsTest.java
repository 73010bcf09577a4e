/*
 * Maps Locale.TRADITIONAL_CHINESE to an index and back, and expects the same locale, so the index
 * lookup and the lookup by index must agree for it.
 */
package com.android.audioedit.musicedit.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    @Test
    public void theIndexOfTraditionalChineseGivesTraditionalChineseBack() {
        Context context = RuntimeEnvironment.getApplication();
        int index = LanguageUtils.getLocaleIndex(context, Locale.TRADITIONAL_CHINESE);
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtils.getLocaleByIndex(context, index));
    }
}
