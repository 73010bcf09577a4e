package com.android.audioedit.musicedit.app;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide application object. Static initialisers (AudioUtil, Mp3Encoder), fragment
 * constructors and caches read the context through getContext(), so it is set first thing in
 * onCreate and never cleared.
 */
public class AudioEditApplication extends Application {
    private static Context sContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Never reset, so the context lives as long as the process.
        sContext = this;
    }
}
