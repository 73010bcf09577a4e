/*
 * Runs audio saving, conversion and extraction in the background. Intent commands become AudioTask
 * entries in the shared AudioSaveTaskManager, and the singleton AudioSaver is driven over whatever
 * task the manager reports as current. handleSave builds a task from JSON extras, while the
 * convert and extract commands rewrite the save parameters of queued tasks; each path then calls
 * releaseSaver followed by setupSaver. The saver reports back through the OnSaverCallback methods,
 * which record the task's outcome in the manager and call setupSaver again. Cancel and delete
 * change the manager on the main thread and restart the saver only when the affected task was the
 * one saving.
 */
package com.android.audioedit.musicedit.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.SafeJobIntentService;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.AudioSaver;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.bean.SaveAudioFormat;
import com.android.audioedit.musicedit.bean.SaveAudioQuality;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.statistics.IStatistics;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.MediaScanUtils;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.calravio.ycvideoplayerlib.utils.NetworkUtils;

/**
 * Receives commands as intent actions and is also the saver's callback, so saver results and
 * progress are applied to the manager's current task.
 */
public class AudioSaveService extends SafeJobIntentService implements AudioSaver.OnSaverCallback {
    public static final String CMD_START_SAVE = "CMD_START_SAVE";
    public static final String CMD_CANCEL_SAVE = "CMD_CANCEL_SAVE";
    public static final String CMD_DELETE_SAVE = "CMD_DELETE_SAVE";
    public static final String CMD_CANCEL_ALL_SAVE = "CMD_CANCEL_ALL_SAVE";
    public static final String CMD_START_AUDIO_CONVERT = "CMD_START_AUDIO_CONVERT";
    public static final String CMD_START_VIDEO_EXTRACT = "CMD_START_VIDEO_EXTRACT";
    public static final String CMD_START_NOTIFICATION = "CMD_START_NOTIFICATION";
    public static final String CMD_STOP_NOTIFICATION = "CMD_STOP_NOTIFICATION";

    public static final String KEY_AUDIO_CONVERT_CODEC_ID = "KEY_AUDIO_CONVERT_CODEC_ID";
    public static final String KEY_AUDIO_CONVERT_QUALITY = "KEY_AUDIO_CONVERT_QUALITY";
    public static final String KEY_SAVE_TOTAL_DURATION = "KEY_SAVE_TOTAL_DURATION";
    public static final String KEY_SAVE_ITEMS = "KEY_SAVE_ITEMS";
    public static final String KEY_SAVE_OUT_PARAM = "KEY_SAVE_OUT_PARAM";
    public static final String KEY_SAVE_BLANK = "KEY_SAVE_BLANK";
    public static final String KEY_TASK_INDEX = "KEY_TASK_INDEX";

    /**
     * Set by setupSaver each time a task starts; onSaveFinished subtracts it from the current time
     * to report how long the save took.
     */
    private long mSaveBeginTime;
    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 10111;

    /**
     * Every command is queued under the same JOB_ID, so all of them are handled one at a time by
     * this service's work queue.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AudioSaveService.class, JOB_ID, work);
    }

    protected AudioSaver mAudioSaver;

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioSaver = AudioSaver.getInstance();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        // Actions are matched ignoring case; an intent with an unknown or null action is dropped
        // without effect.
        if (CMD_START_SAVE.equalsIgnoreCase(action)) {
            handleSave(intent);
        } else if (CMD_CANCEL_SAVE.equalsIgnoreCase(action)) {
            handleCancel(intent);
        } else if (CMD_CANCEL_ALL_SAVE.equalsIgnoreCase(action)) {
            handleCancelAll(intent);
        } else if (CMD_DELETE_SAVE.equalsIgnoreCase(action)) {
            handleDelete(intent);
        } else if (CMD_START_AUDIO_CONVERT.equalsIgnoreCase(action)) {
            handleAudioConvert(intent);
        } else if (CMD_START_VIDEO_EXTRACT.equalsIgnoreCase(action)) {
            handleVideoExtract();
        } else if (CMD_START_NOTIFICATION.equalsIgnoreCase(action)) {
            handleStartNotification();
        } else if (CMD_STOP_NOTIFICATION.equalsIgnoreCase(action)) {
            handleStopNotification();
        }
    }

    /**
     * Both notification hooks are empty in this class, so those two commands do nothing here.
     */
    protected void handleStartNotification() {

    }

    protected void handleStopNotification() {

    }

    protected void handleSave(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // Missing extras fall back to 0 or an empty string, so the check below rejects a request
        // lacking duration, output parameters or items.
        long totalDuration = extras.getLong(KEY_SAVE_TOTAL_DURATION, 0);
        String jsonOutParam = extras.getString(KEY_SAVE_OUT_PARAM, "");
        String jsonAudioItems = extras.getString(KEY_SAVE_ITEMS, "");
        boolean isSaveBlankAudio = extras.getBoolean(KEY_SAVE_BLANK, false);
        if (totalDuration == 0 || TextUtils.isEmpty(jsonOutParam) || TextUtils.isEmpty(jsonAudioItems)) {
            return;
        }

        // A new save discards every queued task and tears down any running save, so the manager
        // holds only this one task afterwards.
        AudioSaveTaskManager.getInstance().clear();
        releaseSaver();
        AudioTask audioTask = new AudioTask();
        audioTask.setTotalDuration(totalDuration);

        Gson gson = new Gson();
        AudioSaveParam saveParam = gson.fromJson(jsonOutParam, AudioSaveParam.class);
        List<AudioItem> audioItems = gson.fromJson(jsonAudioItems, new TypeToken<List<AudioItem>>() {
        }.getType());
        // With exactly one input item, the output sample rate, channels and, if known, bit rate
        // follow that input; with several items the JSON parameters are kept as sent.
        if (audioItems.size() == 1) {
            updateSaveParamFromAudioItem(saveParam, audioItems.get(0));
        }

        audioTask.setSaveParam(saveParam);
        audioTask.setAudioItems(audioItems);
        audioTask.setBlankAudio(isSaveBlankAudio);
        AudioSaveTaskManager.getInstance().addAudioTask(audioTask);
        setupSaver();
    }

    protected void setupSaver() {
        AudioTask curTask = AudioSaveTaskManager.getInstance().getCurTask();
        // Nothing starts when there is no current task, or when the task has no items and is not a
        // blank-audio save.
        if (curTask == null || (curTask.isEmpty() && !curTask.isBlankAudio())) {
            return;
        }

        mSaveBeginTime = System.currentTimeMillis();
        mAudioSaver = AudioSaver.getInstance();
        mAudioSaver.setSaverParam(curTask.getSaveParam());
        mAudioSaver.deleteAllAudioClip();
        // Clips are added in the task's item order after all earlier clips were deleted, so the
        // saver holds only this task's items.
        for (int i = 0; i < curTask.getAudioItems().size(); i++) {
            AudioItem audioItem = curTask.getAudioItems().get(i);
            mAudioSaver.addAudioClip(audioItem.getRow(), audioItem.getPath(), audioItem);
        }
        mAudioSaver.setTotalDuration(curTask.getTotalDuration());
        mAudioSaver.seek(-1, 0, true);
        // The callback is set before start(), so a save that ends at once still reaches this
        // service; releaseSaver() clears it first, so a torn-down saver's callbacks do not.
        mAudioSaver.setCallback(this);
        mAudioSaver.start();

        StatisticsUtil.getInstance().sendEvent(getBaseContext(), "save", "save_start");
        StatisticsUtil.getInstance().
                sendEvent(getBaseContext(), "net_state", "" + NetworkUtils.getConnectState(getBaseContext()).ordinal());
    }

    protected void releaseSaver() {
        // The singleton is fetched again rather than trusting mAudioSaver, and its clips are
        // removed before release; setupSaver re-adds clips for the next task.
        mAudioSaver = AudioSaver.getInstance();
        mAudioSaver.setCallback(null);
        mAudioSaver.pause();
        mAudioSaver.deleteAllAudioClip();
        mAudioSaver.release();
    }

    private void updateSaveParamFromAudioItem(AudioSaveParam audioParam, AudioItem inputAudioItem) {
        if (audioParam == null || inputAudioItem == null) {
            return;
        }
        // A zero input bit rate keeps the existing value. Sample rate is floored at 11025, so an
        // item reporting 8000 or 0 gives 11025. Channels are floored at 1, so 0 gives mono, and 2
        // or more selects the stereo layout.
        audioParam.bitRate = inputAudioItem.getBitRate() == 0 ? audioParam.bitRate : inputAudioItem.getBitRate();
        audioParam.freq = inputAudioItem.getSampleRate();
        audioParam.freq = Math.max(audioParam.freq, 11025);
        audioParam.channels = inputAudioItem.getChannels();
        audioParam.channels = Math.max(audioParam.channels, 1);
        audioParam.channelLayout = audioParam.channels >= 2 ? AudioSaveParam.AV_CH_LAYOUT_STEREO : AudioSaveParam.AV_CH_LAYOUT_MONO;
    }

    private void handleVideoExtract() {
        // Each queued task gets fresh extraction parameters from its first item's path, adjusted
        // to that item's format and using that item's duration; tasks without a first item are
        // skipped.
        int taskNum = AudioSaveTaskManager.getInstance().getSize();
        for (int i = 0; i < taskNum; i++) {
            AudioTask audioTask = AudioSaveTaskManager.getInstance().getTaskByIndex(i);
            if (audioTask == null || audioTask.getFirstAudioItem() == null) {
                continue;
            }
            AudioItem inputAudioItem = audioTask.getFirstAudioItem();
            AudioSaveParam audioParam = SaveUtil.getExtractAudioParam(getBaseContext(), inputAudioItem.getPath());
            updateSaveParamFromAudioItem(audioParam, inputAudioItem);

            audioTask.setSaveParam(audioParam);
            audioTask.setTotalDuration(inputAudioItem.getTotalDuration());
        }
        // The saver is restarted only after every task has been rewritten, so the current task
        // starts with its new parameters.
        releaseSaver();
        setupSaver();
    }

    private void handleAudioConvert(Intent intent) {
        int audioCodecId = intent.getIntExtra(KEY_AUDIO_CONVERT_CODEC_ID, 0);
        String jsonQuality = intent.getStringExtra(KEY_AUDIO_CONVERT_QUALITY);
        int taskNum = AudioSaveTaskManager.getInstance().getSize();
        // A missing quality extra makes Gson return null, in which case the parameters from
        // SaveUtil are used unchanged.
        SaveAudioQuality saveAudioQuality = new Gson().fromJson(jsonQuality, SaveAudioQuality.class);
        for (int i = 0; i < taskNum; i++) {
            AudioTask audioTask = AudioSaveTaskManager.getInstance().getTaskByIndex(i);
            if (audioTask == null || audioTask.getFirstAudioItem() == null) {
                continue;
            }
            AudioItem inputAudioItem = audioTask.getFirstAudioItem();
            AudioSaveParam audioParam = SaveUtil.getConvertSaveParam(getBaseContext(),
                    inputAudioItem.getPath(), inputAudioItem.getSampleFormat(), audioCodecId);
            if (saveAudioQuality != null) {
                // When matching the input, the input's rate and channels are copied, but its bit
                // rate is then overridden with a fixed 192000 for AC3 or 128000 otherwise.
                if (saveAudioQuality.sameAsInput) {
                    updateSaveParamFromAudioItem(audioParam, inputAudioItem);
                    if (audioParam.encodeFormat == SaveAudioFormat.AC3.codecId) {
                        audioParam.bitRate = 192000;
                    } else {
                        audioParam.bitRate = 128000;
                    }
                } else {
                    // The quality bit rate is scaled by 1000, so 320 becomes 320000; unlike the
                    // same-as-input branch, sample rate and channels are not floored here.
                    audioParam.bitRate = saveAudioQuality.bitRate * 1000;
                    audioParam.freq = saveAudioQuality.sampleRate;
                    audioParam.channels = saveAudioQuality.channel;
                    audioParam.channelLayout = audioParam.channels >= 2 ? AudioSaveParam.AV_CH_LAYOUT_STEREO : AudioSaveParam.AV_CH_LAYOUT_MONO;
                }
            }
            audioTask.setSaveParam(audioParam);
            audioTask.setTotalDuration(inputAudioItem.getTotalDuration());
        }
        releaseSaver();
        setupSaver();
    }

    protected void handleCancel(Intent intent) {
        // An index of -1, also the default when the extra is absent, targets the current task.
        int taskIndex = intent.getIntExtra(KEY_TASK_INDEX, -1);
        // The saving task is captured before posting, so the comparison below uses the task that
        // was running when the command arrived.
        AudioTask oldSavingTask = AudioSaveTaskManager.getInstance().getCurTask();
        AudioTask cancelTask = taskIndex < 0 ? AudioSaveTaskManager.getInstance().getCurTask() :
                AudioSaveTaskManager.getInstance().getTaskByIndex(taskIndex);
        /** Runs on the main thread */
        MainHandlerUtil.postRunnable(() -> {
            AudioSaveTaskManager.getInstance().cancelAudioTask(cancelTask);
            // Removing a task that is not saving leaves the running save untouched; only
            // cancelling the active one restarts the saver on the next current task.
            if (oldSavingTask == cancelTask) {
                releaseSaver();
                setupSaver();
            }
        });

        StatisticsUtil.getInstance().sendEvent(getBaseContext(), "save", "save_cancel");
    }

    protected void handleCancelAll(Intent intent) {
        // No setupSaver follows the release, so after this command nothing saves until a new save
        // request arrives.
        AudioSaveTaskManager.getInstance().cancelAll();
        AudioSaveTaskManager.getInstance().clear();
        MainHandlerUtil.postRunnable(() -> {
            releaseSaver();
        });
    }

    protected void handleDelete(Intent intent) {
        int taskIndex = intent.getIntExtra(KEY_TASK_INDEX, -1);
        AudioTask oldSaveTask = AudioSaveTaskManager.getInstance().getCurTask();
        AudioTask deleteTask = taskIndex < 0 ? AudioSaveTaskManager.getInstance().getCurTask() :
                AudioSaveTaskManager.getInstance().getTaskByIndex(taskIndex);
        /** Runs on the main thread */
        MainHandlerUtil.postRunnable(() -> {
            // Same flow as cancel, but the task is deleted from the manager instead of cancelled.
            AudioSaveTaskManager.getInstance().deleteAudioTask(deleteTask);
            if (oldSaveTask == deleteTask) {
                releaseSaver();
                setupSaver();
            }
        });
        // Deletion reports the same "save_cancel" event as cancellation.
        StatisticsUtil.getInstance().sendEvent(getBaseContext(), "save", "save_cancel");
    }

    protected void handleSaveFinished(AudioSaveParam saveParam) {
        if (saveParam == null) {
            return;
        }

        // The rescan event is posted from the scan's completion callback, so listeners receive it
        // after the media scanner has handled the output file.
        MediaScanUtils.mediaScannerScanFile(getBaseContext(), saveParam.outputPath,
                (path, uri) -> postReScanEvent(saveParam));
    }

    private void postReScanEvent(AudioSaveParam saveParam) {
        /** Post event on EventBus */
        ReScanMediaEvent reScanMediaEvent = new ReScanMediaEvent();
        reScanMediaEvent.saveParam = saveParam;
        reScanMediaEvent.outputPath = saveParam.outputPath;
        EventBus.getDefault().post(reScanMediaEvent);
    }

    @Override
    public void onSaveFinished(AudioSaveParam saveParam) {
        // The free save counter drops by one and never below zero: 3 becomes 2, while 0 stays 0.
        int curCount = Math.max(0, PrefUtil.getFreeSaveCount(getBaseContext()) - 1);
        PrefUtil.setFreeSaveCount(getBaseContext(), curCount);
        handleSaveFinished(saveParam);

        // The current task is marked successful before setupSaver runs, so the call below starts
        // whichever task the manager then reports as current, if any.
        AudioTask curTask = AudioSaveTaskManager.getInstance().getCurTask();
        AudioSaveTaskManager.getInstance().audioTaskSuccess(curTask);
        long duration = System.currentTimeMillis() - mSaveBeginTime;
        StatisticsUtil.getInstance().sendEvent(getBaseContext(), "save_duration",
                IStatistics.getDurationKeyByDurationMs(duration));
        StatisticsUtil.getInstance().sendEvent(getBaseContext(), "save", "save_success");
        setupSaver();
    }

    @Override
    public void onSaveFailed() {
        AudioTask curTask = AudioSaveTaskManager.getInstance().getCurTask();
        // A failure is recorded with an empty reason, and the saver then moves on through
        // setupSaver just as after a success.
        AudioSaveTaskManager.getInstance().audioTaskFail(curTask, "");
        StatisticsUtil.getInstance().sendEvent(getBaseContext(), "save", "save_fail");
        setupSaver();
    }

    @Override
    public void onSaveProgress(int progress) {
        // Progress is attributed to whichever task the manager reports as current when the
        // callback arrives.
        AudioTask curTask = AudioSaveTaskManager.getInstance().getCurTask();
        AudioSaveTaskManager.getInstance().audioTaskProgress(curTask, progress);
    }
}
