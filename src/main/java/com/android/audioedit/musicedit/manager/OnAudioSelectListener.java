/*
 * Receives each file added to or removed from the media selection.
 */
package com.android.audioedit.musicedit.manager;

import com.android.audioedit.musicedit.bean.BaseFile;

public interface OnAudioSelectListener {
    void onAddMedia(BaseFile file);

    void onRemoveMedia(BaseFile file);
}
