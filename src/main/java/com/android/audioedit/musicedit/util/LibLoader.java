/*
 * Loads the app's native libraries through ReLinker in a fixed order. The volatile flag is set
 * only after all six load. Any failure is reported to StatisticsUtil, leaves isLoaded false and
 * lets a later loadLib call start again from the first library.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;

import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.getkeepsafe.relinker.ReLinker;

public class LibLoader {
    private static volatile boolean mIsLoaded;

    public static boolean isLoaded() {
        return mIsLoaded;
    }

    public static void loadLib(Context context) {
        if (mIsLoaded) {
            return;
        }
        try {
            ReLinker.loadLibrary(context, "fmod");
            ReLinker.loadLibrary(context, "ijksoundtouch");
            ReLinker.loadLibrary(context, "mp3lame");
            ReLinker.loadLibrary(context, "ffmpeg");
            ReLinker.loadLibrary(context, "ijksdl");
            ReLinker.loadLibrary(context, "audioedit");
            mIsLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUtil.getInstance().reportException(e);
        }
    }
}
