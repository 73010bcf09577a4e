/*
 * Each of the three hooks receives the requesting view and file: success with the parsed
 * VideoInfo, failure with its message, or expiry. Any hook a subclass leaves alone drops its event
 * without effect.
 */
package com.android.audioedit.musicedit.task;

import android.view.View;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.VideoInfo;

/**
 * Empty OnVideoInfoCallback, so callers override only the callbacks they need.
 */
public class SimpleVideoInfoCallback implements ThumbnailUtils.OnVideoInfoCallback {
    @Override
    public void onVideoInfoSuccess(View v, BaseFile file, VideoInfo videoInfo) {
    }

    @Override
    public void onVideoInfoFailed(View v, BaseFile file, String errorMsg) {
    }

    @Override
    public void onVideoInfoExpired(View v, BaseFile file) {
    }
}
