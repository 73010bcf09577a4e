/*
 * Reads a video's metadata through AudioUtil, parses it into a VideoInfo and keeps the result in a
 * process-wide map keyed by file path. getVideoInfo checks that map first and skips the work if
 * the view's tag now holds a different task. Otherwise it parses the metadata, copies the fields
 * onto the LocalVideoFile and caches the outcome.
 */
package com.android.audioedit.musicedit.task;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.audioedit.musicedit.AudioUtil;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.exception.VideoInfoFailException;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoInfoTask extends BaseTask {
    private static final String TAG = "VideoInfoTask";
    /**
     * All instances share this map, and pool threads write to it, hence the synchronized wrapper.
     * Invalid results are stored too, so a path whose parse failed keeps returning that same
     * invalid info instead of being read again.
     */
    private static final Map<String, VideoInfo> mVideoInfoMap = //mVideoInfoMap须为同步map
            Collections.synchronizedMap(new HashMap<String, VideoInfo>());

    public VideoInfoTask(Context context, LocalVideoFile videoFile, View view) {
        super(context, videoFile, view);
    }

    /**
     * 判断当前任务是否已过期
     */
    @Override
    public boolean isTaskExpired() {
        // The task is expired only when the tag holds a different BaseTask; a null tag, a tag of
        // another type, or this task itself lets the work go ahead.
        Object task = imageView.getTag(R.id.video_info_task_id);
        if (task instanceof BaseTask && task != this) {
            return true;
        }
        return false;
    }

    public static VideoInfo getVideoInfoFromMap(BaseFile baseFile) {
        if (mVideoInfoMap.containsKey(baseFile.getPath())) {
            return mVideoInfoMap.get(baseFile.getPath());
        }
        return null;
    }

    public static VideoInfo getVideoInfoFromMap(String path) {
        if (mVideoInfoMap.containsKey(path)) {
            return mVideoInfoMap.get(path);
        }
        return null;

    }

    public VideoInfo getVideoInfo() {
        VideoInfo videoInfo = getVideoInfoFromMap(baseFile);
        if (null != videoInfo) {
            return videoInfo;
        }

        if (isTaskExpired()) {
            Log.e(TAG, "isTaskExpired");
            // videoInfo is null at this point, so a superseded request yields null and nothing is
            // put into the map.
            return videoInfo;
        }

        LocalVideoFile videoFile = (LocalVideoFile) baseFile;
        String videoInfoStr = AudioUtil.getMediaInfo(videoFile.getPath(), AudioUtil.BOTH);
        videoInfo = VideoInfo.parseVideoInfo(videoInfoStr);
        // On success the parsed width, duration, height and audio flag are copied onto the file
        // object. On failure the path, the raw info string and the error message are reported.
        if (videoInfo.isValid()) {
            videoFile.setWidth(videoInfo.getWidth());
            videoFile.setDuration(videoInfo.getDuration());
            videoFile.setHeight(videoInfo.getHeight());
            videoFile.setHasAudio(videoInfo.hasAudio());
        } else {
            String msg = "name: " + videoFile.getPath() + ", videoInfoStr = " + videoInfoStr +
                    ", errorMsg = " + videoInfo.getErrorMsg();

            StatisticsUtil.getInstance().reportException(
                    new VideoInfoFailException(msg));
        }

        mVideoInfoMap.put(baseFile.getPath(), videoInfo);
        return videoInfo;
    }
}
