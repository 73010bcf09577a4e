package com.android.audioedit.musicedit.task;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.audioedit.musicedit.AudioUtil;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.exception.AudioInfoFailException;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up audio metadata once per path and keeps every result, valid or not, in a process-wide
 * map (the audio twin of VideoInfoTask).
 */
public class AudioInfoTask extends BaseTask {
    private static final String TAG = "AudioInfoTask";
    /**
     * Pool threads write to this map while the main thread reads it, so it must stay synchronized.
     */
    private static final Map<String, AudioInfo> mAudioInfoMap =
            Collections.synchronizedMap(new HashMap<String, AudioInfo>());

    public AudioInfoTask(Context context, LocalAudioFile audioFile, View view) {
        super(context, audioFile, view);
    }

    /**
     * Expired once the view's audio-info tag holds another task, i.e. the view asked for another
     * file since.
     */
    @Override
    public boolean isTaskExpired() {
        // A tag that is not a task, or no tag, counts as current.
        Object task = imageView.getTag(R.id.audio_info_task_id);
        return task instanceof BaseTask && task != this;
    }

    /**
     * Returns the cached AudioInfo for the file's path, or null when there is none; a valid one is
     * copied onto an audio file object, as a fresh probe does.
     */
    public static AudioInfo getAudioInfoFromMap(BaseFile baseFile) {
        // Failed results are cached too, so a file that failed once is not probed again in this
        // process.
        AudioInfo audioInfo = mAudioInfoMap.get(baseFile.getPath());
        // A cached invalid info is returned as is, and nothing is copied from it.
        if (audioInfo != null && audioInfo.isValid() && baseFile instanceof LocalAudioFile) {
            fill((LocalAudioFile) baseFile, audioInfo);
        }
        return audioInfo;
    }

    /**
     * A cached result wins even for an expired task; an expired task returns an info flagged
     * expired and caches nothing; otherwise the file is probed and cached.
     */
    public AudioInfo getAudioInfo() {
        // The cache is checked before expiry, so a task outdated in the meantime still gets a
        // result that is already known.
        AudioInfo audioInfo = getAudioInfoFromMap(baseFile);
        if (null != audioInfo) {
            return audioInfo;
        }

        if (isTaskExpired()) {
            Log.e(TAG, "isTaskExpired");
            // Nothing is cached here, so a later task for this path still probes the file.
            return AudioInfo.createExpiredAudioInfo();
        }

        // The cast holds because the constructor takes only a LocalAudioFile.
        LocalAudioFile audioFile = (LocalAudioFile) baseFile;
        String audioInfoStr = AudioUtil.getMediaInfo(audioFile.getPath(), AudioUtil.ONLY_AUDIO);
        audioInfo = AudioInfo.createAudioInfo(audioInfoStr);
        if (audioInfo.isValid()) {
            fill(audioFile, audioInfo);
        } else {
            String msg = "name: " + audioFile.getPath() + ", audioInfoStr = " + audioInfoStr +
                    ", errorMsg = " + audioInfo.getErrorMsg();
            StatisticsUtil.getInstance().reportException(new AudioInfoFailException(msg));
        }

        // The lookup and this put are separate steps, so two tasks for one path can both probe;
        // the later put replaces the earlier.
        mAudioInfoMap.put(baseFile.getPath(), audioInfo);
        return audioInfo;
    }

    private static void fill(LocalAudioFile audioFile, AudioInfo audioInfo) {
        // Kept in microseconds, the unit BaseFile uses.
        audioFile.setDuration(audioInfo.getDuration());
        audioFile.setSampleRate(audioInfo.getSampleRate());
        audioFile.setChannels(audioInfo.getChannels());
        audioFile.setBitRate((int) audioInfo.getBitRate());
        audioFile.setSampleFormat(audioInfo.getSampleFormat());
    }
}
