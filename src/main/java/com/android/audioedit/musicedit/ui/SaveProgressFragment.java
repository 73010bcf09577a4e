/*
 * Shows the progress of an audio save run by a background service and reacts to how that save
 * ends. On a fresh start, setupSaver packs the fragment arguments into a CMD_START_SAVE intent for
 * AudioSaveService. On re-creation it reads the current or first task from AudioSaveTaskManager
 * instead of starting again. The fragment registers as a listener in onViewCreated, so progress,
 * state and cancel callbacks update the bar, switch between the progress and retry panels, or
 * close the screen. Retry clears the bar and runs setupSaver again.
 */
package com.android.audioedit.musicedit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.OnAudioSaveListener;
import com.android.audioedit.musicedit.service.AudioSaveService;
import com.android.audioedit.musicedit.util.FragmentRoute;

public class SaveProgressFragment extends BaseFragment implements OnAudioSaveListener {
    public final static String KEY_TITLE = "KEY_TITLE";

    private static final String TAG = "SaveProgressFragment";

    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.content)
    AppCompatTextView content;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.tvProgress)
    AppCompatTextView tvProgress;
    @BindView(R.id.layout_progress)
    ViewGroup layout_progress;
    @BindView(R.id.layout_retry)
    ViewGroup layout_retry;
    @BindView(R.id.tvError)
    AppCompatTextView tvError;
    @BindView(R.id.tvRetry)
    AppCompatTextView tvRetry;
    @BindView(R.id.tvCancelRetry)
    AppCompatTextView tvCancelRetry;

    /**
     * Incremented on each retry tap and only written to the log here.
     */
    private int mRetryCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_progress, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the save starts or is restored, so callbacks from a save enqueued just
        // below are not missed.
        AudioSaveTaskManager.getInstance().addListener(this);
        // Starts with the progress panel visible, the retry panel hidden and the error text empty.
        showErrorView(false, "");
        // A saved state means the fragment was re-created while a save may already be running, so
        // it shows the last known task instead of enqueueing another save.
        if (savedInstanceState == null) {
            setupSaver();
        } else {
            handleLastSaveResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onViewCreated; removeSelf also calls this so callbacks stop
        // before the fragment is removed.
        AudioSaveTaskManager.getInstance().removeListener(this);
    }

    @Override
    protected void setupSaver() {
        super.setupSaver();
        Bundle bundle = getArguments();
        // Without arguments there is nothing to save, so the retry panel shows at once.
        if (bundle == null) {
            showErrorView(true, "save param error");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("CMD_START_SAVE");
        // Missing keys take Bundle defaults: false for the boolean, null for the strings and 0 for
        // the duration.
        intent.putExtra("KEY_SAVE_BLANK", bundle.getBoolean("KEY_SAVE_BLANK"));
        intent.putExtra("KEY_SAVE_ITEMS", bundle.getString("KEY_SAVE_ITEMS"));
        intent.putExtra("KEY_SAVE_OUT_PARAM", bundle.getString("KEY_SAVE_OUT_PARAM"));
        intent.putExtra("KEY_SAVE_TOTAL_DURATION", bundle.getLong("KEY_SAVE_TOTAL_DURATION"));

        // The service does the work; results come back only through the listener methods below.
        AudioSaveService.enqueueWork(mContext, intent);
    }

    @OnClick({R.id.tvCancel, R.id.tvCancelRetry, R.id.tvRetry})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // This cancel stops the running save before leaving; cancel on the retry panel
                // only leaves, because that panel shows after the save has already failed.
                cancelAudioSave();
                removeSelf();
                break;
            case R.id.tvCancelRetry:
                removeSelf();
                break;
            case R.id.tvRetry:
                // Retry resets the bar and label to 0% and reuses the same arguments, so the new
                // save has the same parameters as the last one.
                mRetryCount++;
                progressBar.setProgress(0);
                tvProgress.setText("0%");
                showErrorView(false, "");
                setupSaver();
                Log.e(TAG, "retry mRetryCount = " + mRetryCount);
                break;
        }
    }

    private void showErrorView(boolean show, String msg) {
        layout_progress.setVisibility(show ? View.GONE : View.VISIBLE);
        layout_retry.setVisibility(show ? View.VISIBLE : View.GONE);
        tvError.setText(TextUtils.isEmpty(msg) ? "" : msg);
    }

    private void handleLastSaveResult() {
        // Prefers the task the manager is running now and falls back to index 0; with neither, the
        // empty progress panel stays as it is.
        AudioTask task = AudioSaveTaskManager.getInstance().getCurTask();
        if (task == null) {
            task = AudioSaveTaskManager.getInstance().getTaskByIndex(0);
        }
        if (task == null) {
            return;
        }
        // state 1: still saving
        if (task.getState() == 1) {
            // State 1 gets only a progress update; for example a task at 42 shows the bar at 42
            // and the text 42%.
            onAudioSaveProgress(task);
        } else {
            onAudioSaveStateChange(task);
        }
    }

    /********************************************
     * <p>
     * 生命周期 - 音频保存的进度（开始、进度、结束）
     * <p>
     **********************************************/

    @Override
    public void onAudioSaveProgress(AudioTask task) {
        // Posted through mHandler so the view updates run on that handler's thread rather than the
        // caller's.
        mHandler.post(() -> {
            progressBar.setProgress(task.getProgress());
            tvProgress.setText(task.getProgress() + "%");
        });
    }

    /**
     * State 2 replaces this screen with the result screen, state 3 shows the retry panel with
     * "failed.", and any other state changes nothing.
     */
    @Override
    public void onAudioSaveStateChange(AudioTask task) {
        // state 2: done, state 3: error
        if (task.getState() == 2) {
            //跳转到保存成功页面
            removeSelf();
            // Removes itself first, then opens the result screen for the finished task.
            FragmentRoute.gotoResultFragment(getActivity(), task);
        } else if (task.getState() == 3) {
            showErrorView(true, "failed.");
        }
    }

    private void removeSelf() {
        // Calls onDestroy directly to unregister the listener at once, so no further save
        // callbacks reach a fragment that is being removed.
        onDestroy();
        FragmentRoute.directRemoveFragment(getActivity(), this, false);
    }

    @Override
    public void onAudioTaskCanceled(AudioTask task) {
        // Any cancel notice closes this screen without showing the retry panel.
        removeSelf();
    }
}
