/*
 * Switches the app's language. A stored index becomes a Locale through getLocaleByIndex, and wrap
 * builds a context whose resources use that locale with font scale fixed at 1.0. getLocaleIndex
 * maps a locale back to an index using only the Traditional Chinese test.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtils {
    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale=1.0f;
        // From N the locale is also installed as the process-wide default LocaleList. From
        // JellyBean MR1 a single locale is set. Older versions update the existing resources in
        // place rather than creating a new context.
        if (AndroidVersionUtils.isNOrLater()) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        } else if (AndroidVersionUtils.isJellyBeanMR1OrLater()) {
            configuration.setLocale(newLocale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale=newLocale;
            resources.updateConfiguration(configuration, null);
        }
        return new ContextWrapper(context);
    }

    public static Locale getLocaleByIndex(Context context, int index) {
        switch (index) {
            case 0:
                return Locale.ENGLISH;
            case 1:
                return new Locale("hi");
            case 2:
                return new Locale("in");
            case 3:
                return Locale.JAPANESE;
            case 4:
                return Locale.KOREAN;
            case 5:
                return new Locale("ru");
            case 6:
                return Locale.SIMPLIFIED_CHINESE;
            case 7:
                return Locale.TRADITIONAL_CHINESE;
            // Any index outside 0..7, such as the -1 PrefUtil.getLanguage returns when nothing is
            // stored, follows the device's configured locale.
            default:
                Locale locale = context.getResources().getConfiguration().locale;
                if (isTraditionalChinese(locale)) {
                    return Locale.TRADITIONAL_CHINESE;
                }
                return locale;
        }
    }

    public static boolean isTraditionalChinese(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String script = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            script = locale.getScript();
        }
        // Chinese with any country but CN, or with the Hant script, counts as Traditional: zh_TW
        // and a bare zh give true, zh_CN gives false. Before Lollipop the script stays empty, so
        // only the country decides.
        return "zh".equalsIgnoreCase(language) && (!"cn".equalsIgnoreCase(country) || "hant".equalsIgnoreCase(script));
    }

    public static int getLocaleIndex(Context context, Locale locale) {
        try {
            if (isTraditionalChinese(locale)) {
                // Only Traditional Chinese gets its own index; every other locale returns 0, as
                // does an exception such as one from a null locale.
                return 7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
