/*
 * Keeps a process-wide queue of save tasks, each pairing an AudioItem with its source file,
 * together with mCurTaskIndex, which points at the next task to process. The gen methods rebuild
 * the queue from the MediaSelectManager selection through AudioItemManager, then clear the
 * selection. Progress, success and failure reports update a task's state and notify listeners;
 * success and failure also move the index forward. Cancel and delete remove a task, delete its
 * output file, and pull the index back when the removed task lies before it.
 */
package com.android.audioedit.musicedit.manager;

import android.util.Log;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.task.VideoInfoTask;
import com.android.audioedit.musicedit.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioSaveTaskManager {

    private static final String TAG = "AudioTaskManager";

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile AudioSaveTaskManager sInstance;

    private final List<OnAudioSaveListener> mListeners = Collections.synchronizedList(new ArrayList<>());

    public static AudioSaveTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioSaveTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioSaveTaskManager();
                }
            }
        }
        return sInstance;
    }


    public void addListener(OnAudioSaveListener listener) {
        synchronized (mListeners) {
            if (listener != null) {
                if (!mListeners.contains(listener))
                    mListeners.add(listener);
            }
        }
    }

    public void removeListener(OnAudioSaveListener listener) {
        synchronized (mListeners) {
            if (listener != null) {
                mListeners.remove(listener);
            }
        }
    }

    private void notifyAudioSaveProgress(AudioTask task) {
        synchronized (mListeners) {
            for (OnAudioSaveListener listener : mListeners) {
                if (listener != null) {
                    listener.onAudioSaveProgress(task);
                }
            }
        }
    }



    private void notifyAudioSaveStateChange(AudioTask task) {
        synchronized (mListeners) {
            // Iterating a copy lets a listener call removeListener from inside its callback
            // without a ConcurrentModificationException.
            for (OnAudioSaveListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onAudioSaveStateChange(task);
                }
            }
        }
    }

    private void notifyAudioTaskCanceled(AudioTask task) {
        synchronized (mListeners) {
            for (OnAudioSaveListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onAudioTaskCanceled(task);
                }
            }
        }
    }


    // task states: 0 idle, 1 running, 2 success, 3 fail
    private final List<AudioTask> audioTaskList = Collections.synchronizedList(new ArrayList<>());
    private int mCurTaskIndex = 0;

    /**
     * This is the live synchronized list, not a copy, so a caller that iterates it must
     * synchronize on it.
     */
    public List<AudioTask> getAudioTasks() {
        return audioTaskList;
    }



    public void genAudioTaskFromSelectManager() {
        audioTaskList.clear();
        mCurTaskIndex = 0;

        // AudioItems are built from the selection before the selection is cleared.
        List<? extends BaseFile> audioDataList = MediaSelectManager.getInstance().getSelectedAudio();
        AudioItemManager.getInstance().addAudioFiles(audioDataList, false);
        MediaSelectManager.getInstance().clearSelected();

        List<AudioItem> audioItems = AudioItemManager.getInstance().getAllAudioItems();
        // Tasks pair items and selected files by index, and the count is limited by the shorter of
        // the two lists.
        for (int i = 0; i < Math.min(audioItems.size(), audioDataList.size()); i++) {
            AudioTask audioTask = new AudioTask();
            audioTask.setAudioItem(audioItems.get(i));
            audioTask.setBaseFile(audioDataList.get(i));
            audioTask.setState(0);
            audioTaskList.add(audioTask);
        }
        Log.i(TAG, "genAudioTaskFromSelectManager size = " + audioTaskList.size());
    }

    public void genVideoTaskFromSelectManager() {
        audioTaskList.clear();
        mCurTaskIndex = 0;

        List<LocalVideoFile> videoDataList = MediaSelectManager.getInstance().getSelectedVideo();
        AudioItemManager.getInstance().addVideoFiles(videoDataList, false);
        MediaSelectManager.getInstance().clearSelected();

        List<AudioItem> audioItems = AudioItemManager.getInstance().getAllAudioItems();
        // Items skip videos without audio, so the next item belongs to the next video with audio.
        int itemIndex = 0;
        for (int i = 0; i < videoDataList.size() && itemIndex < audioItems.size(); i++) {
            AudioItem trackItem = audioItems.get(itemIndex);
            // This runs the same map lookup and hasAudio check that addVideoFiles used, so the
            // items and the videos that pass here line up one to one.
            VideoInfo videoInfoFromMap = VideoInfoTask.getVideoInfoFromMap(videoDataList.get(i));
            if (trackItem != null && videoInfoFromMap!= null && videoInfoFromMap.hasAudio()) {
                itemIndex++;
                trackItem.setStartTime(videoInfoFromMap.getAudioInfo().getStartTime());
                trackItem.setEndTime(videoInfoFromMap.getAudioInfo().getEndTime());
                trackItem.setTotalDuration(videoInfoFromMap.getAudioInfo().getDuration());
                AudioTask audioTask = new AudioTask();
                audioTask.setAudioItem(trackItem);
                audioTask.setBaseFile(videoDataList.get(i));
                audioTask.setState(0);
                audioTaskList.add(audioTask);
            }
        }
        Log.i(TAG, "genVideoTaskFromSelectManager size = " + audioTaskList.size());
    }

    /**
     * Appends to the end without resetting mCurTaskIndex, so a queue that is already running
     * reaches the new task later.
     */
    public void addAudioTask(LocalVideoFile data, VideoInfo videoInfo) {
        AudioItem audioItem = new AudioItem();
        audioItem.fillInfo(data, videoInfo);
        AudioTask audioTask = new AudioTask();
        audioTask.setAudioItem(audioItem);
        audioTask.setBaseFile(data);
        audioTask.setState(0);
        audioTaskList.add(audioTask);
        Log.i(TAG, "addAudioTask size = " + audioTaskList.size());
    }

    public void addAudioTask(AudioTask task) {
        task.setState(0);
        audioTaskList.add(task);
        Log.i(TAG, "addAudioTask size = " + audioTaskList.size());
    }

    /**
     * Returns true when every task except the last one is in state 2 or 3, and also for zero or
     * one task. For example, states [2,3,0] give true and [1,2,0] give false.
     */
    public boolean isAllCompletedExcludeLastTask() {
        boolean isAllEnd = true;
        synchronized (audioTaskList) {
            for (int i = 0; i < audioTaskList.size() - 1; i++) {
                if (audioTaskList.get(i).getState() == 0 ||
                        audioTaskList.get(i).getState() == 1) {
                    isAllEnd = false;
                    break;
                }
            }
        }
        return isAllEnd;
    }

    public boolean isLastTaskRun() {
        if (audioTaskList.isEmpty()) {
            return false;
        }
        return audioTaskList.get(audioTaskList.size() - 1).getState() == 1;
    }

    public int getSize() {
        return audioTaskList.size();
    }


    public int getCurTaskIndex() {
        return mCurTaskIndex;
    }

    /**
     * Returns null once the index has passed the end, which happens after every task has succeeded
     * or failed.
     */
    public AudioTask getCurTask() {
        synchronized (audioTaskList) {
            if (mCurTaskIndex < audioTaskList.size() && mCurTaskIndex >= 0) {
                return audioTaskList.get(mCurTaskIndex);
            } else {
                return null;
            }
        }
    }

    public AudioTask getTaskByIndex(int index) {
        synchronized (audioTaskList) {
            if (index < audioTaskList.size() && index >= 0) {
                return audioTaskList.get(index);
            } else {
                return null;
            }
        }
    }

    /**
     * The check ignores tasks that are no longer in the list, such as canceled ones, so they
     * neither change state nor move the index.
     */
    public void audioTaskSuccess(AudioTask audioTask) {
        if (audioTaskList.contains(audioTask)) {
            audioTask.setState(2);
            audioTask.setProgress(100);
            mCurTaskIndex++;
            notifyAudioSaveStateChange(audioTask);
        }
    }

    /**
     * Any progress report marks the task as running, state 1.
     */
    public void audioTaskProgress(AudioTask audioTask, int progress) {
        if (audioTaskList.contains(audioTask)) {
            audioTask.setState(1);
            audioTask.setProgress(progress);
            notifyAudioSaveProgress(audioTask);
        }
    }


    /**
     * A failure moves the index forward just as a success does, so the queue goes on to the next
     * task.
     */
    public void audioTaskFail(AudioTask audioTask, String msg) {
        if (audioTaskList.contains(audioTask)) {
            audioTask.setState(3);
            audioTask.setProgress(0);
            audioTask.setErrorMsg(msg);
            mCurTaskIndex += 1;
            notifyAudioSaveStateChange(audioTask);

        }
    }

    /**
     * The match ignores case. Every task checked before the match needs a non-null save parameter,
     * because its outputPath is read directly.
     */
    public AudioTask findAudioTaskByOutPath(String outPath) {
        synchronized (audioTaskList) {
            for (int i = 0; i < audioTaskList.size(); i++) {
                if (audioTaskList.get(i).getSaveParam().outputPath.equalsIgnoreCase(outPath)) {
                    return audioTaskList.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Only tasks that are not finished (state 0 or 1) are canceled, and the task is found by
     * identity. With [A,B,C] and the index at 2, canceling A leaves [B,C] with the index at 1,
     * still on C. Canceling the task at the index leaves the index unchanged, so it then points at
     * the following task.
     */
    public void cancelAudioTask(AudioTask task) {
        if (task == null) {
            return;
        }
        if (audioTaskList.contains(task)) {
            if (task.getState() != 2
                    && task.getState() != 3) {
                int index = -1;
                synchronized (audioTaskList) {
                    for (int i = 0; i < audioTaskList.size(); i++) {
                        if (audioTaskList.get(i) == task) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index < 0) {
                    return;
                }

                if (index < mCurTaskIndex) {
                    mCurTaskIndex -= 1;
                    mCurTaskIndex = Math.max(mCurTaskIndex, 0);
                }
                // The output file is deleted before the task leaves the list.
                deleteOutFile(task);
                if (index < audioTaskList.size()) {
                    audioTaskList.remove(index);
                }
                Log.i(TAG, "cancelAudioTask size = " + audioTaskList.size());
                notifyAudioTaskCanceled(task);
            }
        }
    }

    /**
     * Only finished tasks (state 2 or 3) are deleted. The index adjustment works as in
     * cancelAudioTask, and the output file is removed after the task leaves the list.
     */
    public void deleteAudioTask(AudioTask task) {
        if (task == null) {
            return;
        }
        if (audioTaskList.contains(task)) {
            if (task.getState() == 2
                    ||
                    task.getState() == 3) {
                int index = -1;
                synchronized (audioTaskList) {
                    for (int i = 0; i < audioTaskList.size(); i++) {
                        if (audioTaskList.get(i) == task) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index < 0) {
                    return;
                }
                if (index < mCurTaskIndex) {
                    mCurTaskIndex -= 1;
                    mCurTaskIndex = Math.max(mCurTaskIndex, 0);
                }
                if (index < audioTaskList.size()) {
                    audioTaskList.remove(index);
                }
                Log.i(TAG, "deleteAudioTask size = " + audioTaskList.size());
                deleteOutFile(task);
                notifyAudioTaskCanceled(task);
            }
        }
    }

    private void deleteOutFile(AudioTask task) {
        if (task == null) {
            return;
        }
        if (task.getSaveParam() != null) {
            // Without a save parameter there is no output path, so no file is deleted.
            FileUtil.deleteFile(task.getSaveParam().outputPath);
        }
    }

    /**
     * Deletes the output files of unfinished tasks but leaves every task and its state in the
     * list.
     */
    public void cancelAll() {
        synchronized (audioTaskList) {
            for (int i = 0; i < audioTaskList.size(); i++) {
                AudioTask task = audioTaskList.get(i);
                if (task != null) {
                    if (task.getState() != 2
                            && task.getState() != 3) {
                        deleteOutFile(task);
                    }
                }
            }
        }
    }


    public void clear() {
        // The index is reset together with the list, so getCurTask returns null until new tasks
        // are added.
        mCurTaskIndex = 0;
        audioTaskList.clear();
        Log.i(TAG, "clear size = " + audioTaskList.size());
    }
}
