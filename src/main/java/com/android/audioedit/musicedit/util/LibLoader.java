package com.android.audioedit.musicedit.util;

import android.content.Context;

import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.getkeepsafe.relinker.ReLinker;

public class LibLoader {
    private static volatile boolean mIsLoaded;

    public static boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Loads the native libraries in this fixed order; the flag is set only if all succeed, so a
     * failure leaves it false and a later call retries every library.
     */
    public static void loadLib(Context mContext) {
        if (mIsLoaded) {
            return;
        }
        try {
            ReLinker.loadLibrary(mContext, "fmod");
            ReLinker.loadLibrary(mContext, "ijksoundtouch");
            ReLinker.loadLibrary(mContext, "mp3lame");
            ReLinker.loadLibrary(mContext, "ffmpeg");
            ReLinker.loadLibrary(mContext, "ijksdl");
            ReLinker.loadLibrary(mContext, "audioedit");
            mIsLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUtil.getInstance().reportException(e);
        }
    }
}
