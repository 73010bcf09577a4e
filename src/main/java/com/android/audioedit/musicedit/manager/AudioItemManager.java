/*
 * Holds the process-wide ordered list of AudioItem rows built from selected audio files or from
 * videos that have an audio track, plus a set of listeners for add and remove events.
 * addAudioFiles and addVideoFiles replace the whole list, and the other methods read, reorder,
 * remove items or sum their cut durations. Both lists are synchronized wrappers, and
 * getAllAudioItems hands out a copy so callers never walk the shared list.
 */
package com.android.audioedit.musicedit.manager;

import android.util.Log;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.task.VideoInfoTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioItemManager {

    private static final String TAG = "AudioSelectManager";
    private static AudioItemManager sInstance;

    private final List<AudioItem> mAudioItems = Collections.synchronizedList(new ArrayList<>());
    private final List<OnAudioSelectListener> mListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * The first call creates the instance under the class lock; later calls return that same
     * instance.
     */
    public static AudioItemManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioItemManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioItemManager();
                    Log.e(TAG, "getInstance");
                }
            }
        }
        return sInstance;
    }

    public void addListener(OnAudioSelectListener listener) {
        if (listener != null) {
            // Duplicates, as judged by equals, are ignored, so each listener is called once per
            // event.
            if (!mListeners.contains(listener))
                mListeners.add(listener);
        }
    }

    public void removeListener(OnAudioSelectListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    private void notifyAddChanged(LocalAudioFile data) {
        // The lock is held while iterating because a synchronized list's iterator is not
        // synchronized by itself. Listener callbacks therefore run while the lock is held.
        synchronized (mListeners) {
            for (OnAudioSelectListener listener : mListeners) {
                if (listener != null) {
                    listener.onAddMedia(data);
                }
            }
        }
    }

    private void notifyRemoveChanged(LocalAudioFile data) {
        synchronized (mListeners) {
            for (OnAudioSelectListener listener : mListeners) {
                if (listener != null) {
                    listener.onRemoveMedia(data);
                }
            }
        }
    }


    /**
     * Elements that are not LocalAudioFile are skipped, and the old items are cleared even if
     * nothing new is added. In single-column mode, three files get (row, column) (0,0), (1,0),
     * (2,0); otherwise they get (0,0), (0,1), (0,2).
     */
    public <T extends BaseFile> void addAudioFiles(List<T> audios, boolean isSingleColumn) {

        List<LocalAudioFile> localAudioList = new ArrayList<>();
        for (T data : audios) {
            if (data instanceof LocalAudioFile) {
                localAudioList.add((LocalAudioFile) data);
            }
        }

        mAudioItems.clear();

        int count = 0;
        for (int i = 0; i < localAudioList.size(); i++) {

            AudioItem audioItem = new AudioItem();
            audioItem.fillInfo(localAudioList.get(i));

            if (isSingleColumn) {
                audioItem.setRow(count++);
                audioItem.setColumn(0);
            } else {
                audioItem.setRow(count);
                audioItem.setColumn(i);
            }

            mAudioItems.add(audioItem);
        }
    }


    public void addVideoFiles(List<LocalVideoFile> videos, boolean isSingleColumn) {

        mAudioItems.clear();

        int count = 0;
        // Videos whose VideoInfo is not in VideoInfoTask's map, or that have no audio, are
        // skipped. The column still uses the video index, so for A (audio), B (none), C (audio)
        // the items get columns 0 and 2.
        for (int i = 0; i < videos.size(); i++) {
            LocalVideoFile video = videos.get(i);
            VideoInfo videoInfo = VideoInfoTask.getVideoInfoFromMap(video);

            if (videoInfo != null && videoInfo.hasAudio()) {
                AudioItem audioItem = new AudioItem();
                audioItem.fillInfo(video, videoInfo);
                if (isSingleColumn) {
                    audioItem.setRow(count++);
                    audioItem.setColumn(0);
                } else {
                    audioItem.setRow(count);
                    audioItem.setColumn(i);
                }
                mAudioItems.add(audioItem);
            }
        }
    }



    /**
     * A copy is returned, so callers can iterate or change it without holding the list lock.
     */
    public List<AudioItem> getAllAudioItems() {
        return new ArrayList<>(mAudioItems);
    }

    public AudioItem getLastAudioItem() {
        if (mAudioItems.isEmpty()) {
            return null;
        } else {
            return mAudioItems.get(mAudioItems.size() - 1);
        }
    }

    public void removeAudioItem(int position) {
        if (position >= 0 && position < mAudioItems.size()) {
            mAudioItems.remove(position);
        }
    }

    /**
     * Adjacent swaps move one item and shift the items between. For [A,B,C], moving from 0 to 2
     * gives [B,C,A], and equal indices change nothing. Both indices must be in range, or
     * Collections.swap throws.
     */
    public void itemMove(int from, int to) {
        if (from < to) {
            while (from < to) {
                Collections.swap(mAudioItems, from, ++from);
            }
        } else {
            while (from > to) {
                Collections.swap(mAudioItems, from, --from);
            }
        }
    }

    /**
     * Sums getCutDuration over all items; an empty list gives 0.
     */
    public long getTotalCutDuration() {
        long total = 0;
        for (AudioItem data : mAudioItems) {
            total += data.getCutDuration();
        }
        return total;
    }

    public void clearItems() {
        mAudioItems.clear();
    }
}
