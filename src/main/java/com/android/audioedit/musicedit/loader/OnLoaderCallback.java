/*
 * Receives folder-grouped scan results along with the id of the loader that produced them;
 * LoaderManager calls both methods on a scanner thread.
 */
package com.android.audioedit.musicedit.loader;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;

import java.util.List;
import java.util.TreeMap;

public interface OnLoaderCallback {
    void onLoadVideoFinished(int loaderId, TreeMap<String, List<LocalVideoFile>> data);

    void onLoadAudioFinished(int loaderId, TreeMap<String, List<LocalAudioFile>> data);
}
