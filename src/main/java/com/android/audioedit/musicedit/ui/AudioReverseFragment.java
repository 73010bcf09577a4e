/*
 * Shows progress while a reversed copy of the most recently edited audio item is saved in the
 * background. When the view is created it registers with AudioSaveTaskManager and enqueues a save
 * job with AudioSaveService. The manager's callbacks then move the progress bar, or close this
 * fragment and open the result screen, or just close it on cancel. The listener stays registered
 * until onDestroy.
 */
package com.android.audioedit.musicedit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.OnAudioSaveListener;
import com.android.audioedit.musicedit.service.AudioSaveService;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AudioReverseFragment extends BaseFragment implements OnAudioSaveListener {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_reverse, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before setupSaver enqueues the job, so callbacks for that job can
        // reach this fragment.
        AudioSaveTaskManager.getInstance().addListener(this);
        // A maximum of 100 lets the task progress be used directly as a percentage, matching the
        // "%" text in tvProgress.
        progressBar.setMax(100);
        setupSaver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioSaveTaskManager.getInstance().removeListener(this);
    }

    @Override
    protected void setupSaver() {
        AudioItem audioItem = AudioItemManager.getInstance().getLastAudioItem();
        // With no last item, nothing is enqueued and the screen just stays at zero progress.
        if (audioItem == null) return;
        // Save a reversed copy of the last edited item
        List<AudioItem> list = new ArrayList<>();
        // The reverse flag goes on a new AudioItem, so the manager's own item object keeps its
        // flag.
        AudioItem clone = new AudioItem();
        clone.copy(audioItem);
        clone.setReverse(true);
        list.add(clone);
        Gson gson = new Gson();
        Intent intent = new Intent();
        // The service picks the job by this action string and reads the extras by these keys; the
        // item list and output parameters go as JSON strings, and the duration comes from the
        // source item.
        intent.setAction("CMD_START_SAVE");
        intent.putExtra("KEY_SAVE_ITEMS", gson.toJson(list));
        intent.putExtra("KEY_SAVE_OUT_PARAM", gson.toJson(SaveUtil.getReverseSavePath(mContext, clone.getPath())));
        intent.putExtra("KEY_SAVE_TOTAL_DURATION", audioItem.getTotalDuration());
        AudioSaveService.enqueueWork(mContext, intent);
    }

    @OnClick(R.id.tvCancel)
    void onClick(View view) {
        // The fragment is not closed here; it closes when onAudioTaskCanceled arrives.
        cancelAudioSave();
    }

    @Override
    public void onAudioSaveProgress(AudioTask task) {
        // Views are updated inside a runnable posted to mHandler, not directly on the callback's
        // thread.
        mHandler.post(() -> {
            progressBar.setProgress(task.getProgress());
            tvProgress.setText(task.getProgress() + "%");
        });
    }

    @Override
    public void onAudioSaveStateChange(AudioTask task) {
        // Only state 2 leads on; for any other state nothing is done. The fragment is removed
        // before the result screen is opened with the same task.
        if (task.getState() == 2) {
            FragmentRoute.removeFragment(getActivity(), this);
            FragmentRoute.gotoResultFragment(getActivity(), task);
        }
    }

    @Override
    public void onAudioTaskCanceled(AudioTask task) {
        // A cancel closes the fragment without showing any result.
        FragmentRoute.removeFragment(getActivity(), this);
    }
}
