/*
 * Holds an output path and save parameters, both null until set.
 */
package com.android.audioedit.musicedit.event;

import com.android.audioedit.musicedit.AudioSaveParam;

public class ReScanMediaEvent {
    public String outputPath;
    public AudioSaveParam saveParam;

}
