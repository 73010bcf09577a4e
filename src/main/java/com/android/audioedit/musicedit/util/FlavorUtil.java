/*
 * The checks compare the build-time flavor string with fixed names, so at most one is true, and an
 * unlisted flavor makes all three false.
 */
package com.android.audioedit.musicedit.util;

import com.android.audioedit.musicedit.BuildConfig;

/**
 * Which store build this is, from BuildConfig.FLAVOR.
 */
public class FlavorUtil {

    public static boolean isGoogleFlavor() {
        return "google".equals(BuildConfig.FLAVOR);
    }

    public static boolean isOppoFlavor() {
        return "oppo".equals(BuildConfig.FLAVOR);
    }

    public static boolean isVivoFlavor() {
        return "vivo".equals(BuildConfig.FLAVOR);
    }
}
