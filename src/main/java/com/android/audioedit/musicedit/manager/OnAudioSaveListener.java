/*
 * Receives an AudioTask's save progress, state changes and cancellation.
 */
package com.android.audioedit.musicedit.manager;

import com.android.audioedit.musicedit.bean.AudioTask;

public interface OnAudioSaveListener {
    void onAudioSaveProgress(AudioTask task);

    void onAudioSaveStateChange(AudioTask task);

    void onAudioTaskCanceled(AudioTask task);
}
