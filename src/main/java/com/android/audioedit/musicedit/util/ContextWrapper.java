/*
 * Builds a context whose resources use the given locale with font scale forced to 1. On Android N
 * and later it also replaces the process-wide default LocaleList. From Jelly Bean MR1 it derives a
 * configuration context. Earlier versions update the base context's Resources in place instead.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class ContextWrapper extends android.content.ContextWrapper {
    public ContextWrapper(Context base) {
        super(base);
    }

    public static android.content.ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration config = context.getResources().getConfiguration();
        config.fontScale = 1.f;
        if (AndroidVersionUtils.isNOrLater()) {
            config.setLocale(newLocale);

            LocaleList localeList = new LocaleList(newLocale);
            // LocaleList.setDefault changes the default for the whole process, not just for the
            // returned context.
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            context = context.createConfigurationContext(config);

        } else if (AndroidVersionUtils.isJellyBeanMR1OrLater()) {
            config.setLocale(newLocale);

            context = context.createConfigurationContext(config);

        } else {
            config.locale = newLocale;
            // This branch has no configuration context, so the existing Resources object is
            // updated and the change is seen by every user of it.
            context.getResources().updateConfiguration(config, null);
        }

        // A new framework ContextWrapper is returned around the adjusted context, not an instance
        // of this subclass.
        return new android.content.ContextWrapper(context);
    }
}
