/*
 * Each of the three hooks receives the requesting view and file: success with the parsed
 * AudioInfo, failure with its message, or expiry. Any hook a subclass leaves alone drops its event
 * without effect.
 */
package com.android.audioedit.musicedit.task;

import android.view.View;

import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.BaseFile;

/**
 * Empty OnAudioInfoCallback, so callers override only the callbacks they need.
 */
public class SimpleAudioInfoCallback implements ThumbnailUtils.OnAudioInfoCallback {
    @Override
    public void onAudioInfoSuccess(View v, BaseFile file, AudioInfo audioInfo) {
    }

    @Override
    public void onAudioInfoFailed(View v, BaseFile file, String errorMsg) {
    }

    @Override
    public void onAudioInfoExpired(View v, BaseFile file) {
    }
}
