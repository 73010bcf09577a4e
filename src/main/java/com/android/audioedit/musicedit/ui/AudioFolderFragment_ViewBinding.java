/*
 * Binds the folder RecyclerView of an AudioFolderFragment and throws at construction if the layout
 * lacks it. unbind nulls the field, and a second unbind throws because the first clears the target
 * reference.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AudioFolderFragment_ViewBinding implements Unbinder {
    private AudioFolderFragment target;

    public AudioFolderFragment_ViewBinding(AudioFolderFragment target, View source) {
        this.target = target;

        target.rvAudioFolder = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.rvAudioFolder, "field 'rvAudioFolder'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AudioFolderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAudioFolder = null;
    }
}
