/*
 * Holds the current selection of media files, audio and video together, in insertion order, and
 * tells registered listeners about each add and remove. In single-select mode, the default, every
 * add clears the list first; multi-select mode adds to it up to MAX_SELECT_COUNT entries. Paths
 * are compared without regard to case to decide whether a file is already selected.
 */
package com.android.audioedit.musicedit.manager;

import android.util.Log;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSelectManager {
    private final static String TAG = "AudioSelectManager";
    /**
     * Upper bound on the selection in multi-select mode; addMedia drops the oldest entry once it
     * is passed.
     */
    private static final int MAX_SELECT_COUNT = 200;
    private static MediaSelectManager sInstance;
    private boolean mMulSelMode;
    private final List<OnAudioSelectListener> mListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * A synchronized list; methods that iterate it lock on it first.
     */
    private final List<BaseFile> mSelectedMedias = Collections.synchronizedList(new ArrayList<>());

    public static MediaSelectManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaSelectManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaSelectManager();
                    Log.e(TAG, "getInstance");
                }
            }
        }
        return sInstance;
    }

    private MediaSelectManager() {
        mMulSelMode = false;
    }

    public boolean isMulSelMode() {
        return mMulSelMode;
    }

    public void setMulSelMode(boolean mulSelMode) {
        this.mMulSelMode = mulSelMode;
    }

    public void addListener(OnAudioSelectListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnAudioSelectListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    private void notifyAddChanged(BaseFile file) {
        synchronized (mListeners) {
            for (OnAudioSelectListener listener : mListeners) {
                if (listener != null) {
                    listener.onAddMedia(file);
                }
            }
        }
    }

    private void notifyRemoveChanged(BaseFile file) {
        synchronized (mListeners) {
            for (OnAudioSelectListener listener : mListeners) {
                if (listener != null) {
                    listener.onRemoveMedia(file);
                }
            }
        }
    }

    /**
     * In multi-select mode with 200 entries, a new path makes 201 and index 0 is removed, leaving
     * 200. Listeners are told even when the path was already selected and nothing was added.
     */
    public void addMedia(BaseFile file) {
        if (!mMulSelMode) {
            mSelectedMedias.clear();
        }
        if (!isSelected(file.getPath())) {
            mSelectedMedias.add(file);
        }
        if (mSelectedMedias.size() > MAX_SELECT_COUNT) {
            mSelectedMedias.remove(0);
        }
        Log.e("SelectManager", "mMulSelMode = " + mMulSelMode + ", mSelectedMedias.size = " + mSelectedMedias.size());
        notifyAddChanged(file);
    }

    /**
     * Removes by equals first, then any remaining entries whose path matches ignoring case; i--
     * keeps the loop on the element that moved into the freed index.
     */
    public void removeMedia(BaseFile file) {
        synchronized (mSelectedMedias) {
            mSelectedMedias.remove(file);
            for (int i = 0; i < mSelectedMedias.size(); i++) {
                if (mSelectedMedias.get(i).getPath().equalsIgnoreCase(file.getPath())) {
                    mSelectedMedias.remove(i);
                    i--;
                }
            }
        }
        notifyRemoveChanged(file);
    }

    public boolean isSelected(String filePath) {
        synchronized (mSelectedMedias) {
            for (BaseFile file : mSelectedMedias) {
                if (file.getPath().equalsIgnoreCase(filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getSelectedCount() {
        return mSelectedMedias.size();
    }

    /**
     * Returns the backing list itself, so callers see later changes and must lock on it while
     * iterating.
     */
    public List<BaseFile> getSelectedMedia() {
        return mSelectedMedias;
    }

    public List<LocalVideoFile> getSelectedVideo() {
        List<LocalVideoFile> videoFiles = new ArrayList<>();
        synchronized (mSelectedMedias) {
            for (BaseFile file : mSelectedMedias) {
                if (file instanceof LocalVideoFile) {
                    videoFiles.add((LocalVideoFile) file);
                }
            }
        }
        return videoFiles;
    }

    public List<LocalAudioFile> getSelectedAudio() {
        List<LocalAudioFile> audioFiles = new ArrayList<>();
        synchronized (mSelectedMedias) {
            for (BaseFile file : mSelectedMedias) {
                if (file instanceof LocalAudioFile) {
                    audioFiles.add((LocalAudioFile) file);
                }
            }
        }
        return audioFiles;
    }

    /**
     * Returns the most recently appended entry, which may be a video file as well as an audio
     * file.
     */
    public BaseFile getLastSelectedAudio() {
        if (mSelectedMedias.isEmpty()) {
            return null;
        }
        return mSelectedMedias.get(mSelectedMedias.size() - 1);
    }

    /**
     * Listeners are not notified of this clear.
     */
    public void clearSelected() {
        mSelectedMedias.clear();
    }
}
