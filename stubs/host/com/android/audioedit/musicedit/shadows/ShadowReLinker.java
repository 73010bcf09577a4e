package com.android.audioedit.musicedit.shadows;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for loading the app's native libraries (fmod, ijksoundtouch, mp3lame, ffmpeg, ijksdl,
 * audioedit) with ReLinker under Robolectric: no Android library loads on the host, and their
 * native methods are the shadows in this package, so every load succeeds and
 * {@code util.LibLoader} runs unchanged.
 */
@Implements(ReLinker.class)
public class ShadowReLinker {

    @Implementation
    protected static void loadLibrary(Context context, String library) {
    }
}
