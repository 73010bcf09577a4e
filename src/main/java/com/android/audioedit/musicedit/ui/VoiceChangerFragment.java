/*
 * Loads one audio item from the arguments, or else the last item from AudioItemManager, and shows
 * the effects in two 4-column grids. Tapping an effect sets mMode and previews it at once. Every
 * native call is queued on one background thread, so they run in the order issued. Their outcome
 * returns through mHandler, where pollState updates the views and re-posts itself every POLL_MS
 * while a preview plays or a save runs. A save goes startSave → native_saveSound → mSaveRunning →
 * pollState until the state leaves STATE_SAVING → onSaveFinished. onDestroy stops everything and
 * shuts the executor down.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.FModUtil;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.VoiceChangerAdapter;
import com.android.audioedit.musicedit.adapter.VoiceChangerAdapter.VoiceChangerItem;
import com.android.audioedit.musicedit.adapter.VoiceChangerMoreAdapter;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.MediaScanUtils;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Voice changer: pick one FModUtil.MODE_* effect from the two lists, preview it, and save the
 * whole file with it as a WAV (SaveUtil.getVoiceChangeSavePath), then open the result screen.
 * FModUtil.native_playSound and native_saveSound start their work and return 0 (or a negative
 * error); native_getState then tells how it goes (1 preview playing, 2 saving, 3 saved, 4 save
 * failed, 0 idle or stopped) and native_getSavePositionMs how much is written.
 */
public class VoiceChangerFragment extends BaseFragment implements AdapterListener {
    private static final String TAG = "VoiceChangerFragment";
    /**
     * This argument key holds an AudioItem as a JSON string, which initAudioItem reads back with
     * Gson.
     */
    public static final String KEY_AUDIO_ITEM = "KEY_AUDIO_ITEM";
    /**
     * Only these state values are named here. pollState treats every state other than STATE_SAVING
     * as the end of a running save, and only STATE_SAVED as success.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_SAVING = 2;
    private static final int STATE_SAVED = 3;
    /**
     * outType of native_saveSound: a WAV file.
     */
    private static final int OUT_TYPE_WAV = 0;
    /**
     * Polling every 200 ms gives about five updates per second to the play icon and the save
     * percentage.
     */
    private static final long POLL_MS = 200;
    /**
     * Each row is {FModUtil mode, name string id}. createItems makes one grid item per row with id
     * set to the mode, so the row order is the on-screen order.
     */
    private static final int[][] MAIN_EFFECTS = {
            {FModUtil.MODE_NORMAL, R.string.voice_effect_normal},
            {FModUtil.MODE_LUOLI, R.string.voice_effect_girl},
            {FModUtil.MODE_DASHU, R.string.voice_effect_deep},
            {FModUtil.MODE_JINGSONG, R.string.voice_effect_thriller},
            {FModUtil.MODE_GAOGUAI, R.string.voice_effect_weird},
            {FModUtil.MODE_KONGLING, R.string.voice_effect_ethereal},
            {FModUtil.MODE_BABY, R.string.voice_effect_baby},
            {FModUtil.MODE_UNCLE, R.string.voice_effect_uncle},
            {FModUtil.MODE_GHOST, R.string.voice_effect_ghost},
            {FModUtil.MODE_FUNNY, R.string.voice_effect_funny},
            {FModUtil.MODE_ECHO, R.string.voice_effect_echo},
            {FModUtil.MODE_HALL, R.string.voice_effect_hall},
    };
    /**
     * Items in the second grid get icon id 0 from createItems.
     */
    private static final int[][] MORE_EFFECTS = {
            {FModUtil.MODE_Flash, R.string.voice_effect_flash},
            {FModUtil.MODE_Golem, R.string.voice_effect_golem},
            {FModUtil.MODE_SlowMotion, R.string.voice_effect_slow_motion},
            {FModUtil.MODE_Robot, R.string.voice_effect_robot},
            {FModUtil.MODE_Doubler, R.string.voice_effect_doubler},
            {FModUtil.MODE_Sci_Fi, R.string.voice_effect_sci_fi},
            {FModUtil.MODE_Alien, R.string.voice_effect_alien},
            {FModUtil.MODE_Chaos, R.string.voice_effect_chaos},
            {FModUtil.MODE_Interrupt, R.string.voice_effect_interrupt},
            {FModUtil.MODE_Distortion, R.string.voice_effect_distortion},
            {FModUtil.MODE_Afraid, R.string.voice_effect_afraid},
            {FModUtil.MODE_Vibrate, R.string.voice_effect_vibrate},
    };

    @BindView(R.id.tvAudioName)
    AppCompatTextView tvAudioName;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.rvVoice)
    RecyclerView rvVoice;
    @BindView(R.id.rvVoiceMore)
    RecyclerView rvVoiceMore;
    @BindView(R.id.rlSave)
    ViewGroup rlSave;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvProgress)
    AppCompatTextView tvProgress;

    /**
     * This is null when neither the arguments nor AudioItemManager supply an item. Preview then
     * does nothing, and Save returns.
     */
    private AudioItem mAudioItem;
    private VoiceChangerAdapter mVoiceAdapter;
    private VoiceChangerMoreAdapter mVoiceMoreAdapter;
    /**
     * This is the effect used by the next preview or save. Both copy it into a local before
     * queueing, so a later tap cannot change a call already queued.
     */
    private int mMode = FModUtil.MODE_NORMAL;
    /**
     * The output path of the latest save, kept so that onSaveFinished and onDestroy can delete a
     * partial file.
     */
    private String mSavePath;
    /**
     * mSaving is set when the save is asked for, mSaveRunning once native_saveSound has started.
     */
    private boolean mSaving;
    private boolean mSaveRunning;
    /**
     * Set by cancelSave and cleared by startSave. onSaveFinished reads it to skip the result and
     * the fail toast, and to delete the file even when the native reports STATE_SAVED.
     */
    private boolean mSaveCancelled;
    /**
     * The natives are called on one thread, in the order asked; the state is polled on the main
     * thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Using one Runnable instance lets removeCallbacks(mStatePoll) drop a pending poll before
     * another is posted.
     */
    private final Runnable mStatePoll = this::pollState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_changer, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAudioPlayer.pause();
        initAudioItem();
        if (mAudioItem != null) {
            tvAudioName.setText(FileUtil.getFileName(mAudioItem.getPath()));
        }
        // The main grid shows four effects per row, all with the same icon.
        mVoiceAdapter = new VoiceChangerAdapter(mContext, createItems(MAIN_EFFECTS, R.mipmap.ic_function_biandiao));
        mVoiceAdapter.setOnItemClickListener(this);
        rvVoice.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvVoice.setAdapter(mVoiceAdapter);
        mVoiceMoreAdapter = new VoiceChangerMoreAdapter(mContext, createItems(MORE_EFFECTS, 0));
        mVoiceMoreAdapter.setOnItemClickListener(this);
        rvVoiceMore.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvVoiceMore.setAdapter(mVoiceMoreAdapter);
        // The save overlay stays hidden until startSave shows it.
        showSaveUI(false);
    }

    private void initAudioItem() {
        Bundle args = getArguments();
        // The arguments win whenever the key is present. A null JSON string makes Gson return
        // null, which leaves mAudioItem null.
        if (args != null && args.containsKey(KEY_AUDIO_ITEM)) {
            mAudioItem = new Gson().fromJson(args.getString(KEY_AUDIO_ITEM), AudioItem.class);
        } else {
            mAudioItem = AudioItemManager.getInstance().getLastAudioItem();
        }
    }

    private List<VoiceChangerItem> createItems(int[][] effects, int iconResId) {
        List<VoiceChangerItem> items = new ArrayList<>();
        for (int[] effect : effects) {
            VoiceChangerItem item = new VoiceChangerItem();
            item.id = effect[0];
            item.name = mContext.getString(effect[1]);
            item.resId = iconResId;
            items.add(item);
        }
        return items;
    }

    @Override
    public void onItemClick(@NonNull RecyclerView.Adapter adapter, View view, int position) {
        VoiceChangerItem item;
        // One selection across both lists.
        if (adapter == mVoiceAdapter) {
            item = mVoiceAdapter.getItem(position);
            mVoiceAdapter.setSelPosition(position);
            // -1 clears the mark in the other list, so only one effect across both grids looks
            // selected.
            mVoiceMoreAdapter.setSelPosition(-1);
        } else {
            item = mVoiceMoreAdapter.getItem(position);
            mVoiceMoreAdapter.setSelPosition(position);
            mVoiceAdapter.setSelPosition(-1);
        }
        // Both adapters are refreshed, because the selection may have moved from one list to the
        // other.
        mVoiceAdapter.notifyDataSetChanged();
        mVoiceMoreAdapter.notifyDataSetChanged();
        // A null item still clears the old marks, but keeps mMode and starts no preview.
        if (item != null) {
            mMode = item.id;
            startPreview();
        }
    }

    @Override
    public boolean onItemMoreClick(@NonNull RecyclerView.Adapter adapter, View view, int position, int id) {
        return false;
    }

    @OnClick({R.id.ivTitleBack, R.id.ivPlayPause, R.id.tvSave, R.id.tvCancel})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivTitleBack) {
            FragmentRoute.removeFragment(getActivity(), this);
        } else if (id == R.id.ivPlayPause) {
            // getState returns 0 when the native throws, so in that case this button starts a
            // preview.
            if (getState() == STATE_PLAYING) {
                stopPreview();
            } else {
                startPreview();
            }
        } else if (id == R.id.tvSave) {
            // mSaving is already true while a save is requested or running, so repeated taps on
            // Save are ignored.
            if (mAudioItem == null || mSaving) {
                return;
            }
            // The stop is queued before the save's native call, so on the single executor the
            // preview has halted before saving starts.
            stopPreview();
            runAfterShowAd(this::startSave);
        } else if (id == R.id.tvCancel) {
            // Cancel only acts while a save is in progress.
            cancelSave();
        }
    }

    private void startPreview() {
        if (mAudioItem == null) {
            return;
        }
        final String path = mAudioItem.getPath();
        final int mode = mMode;
        mExecutor.execute(() -> {
            // -1 remains if the native throws, so an exception is handled like an error return and
            // shows the toast.
            int ret = -1;
            try {
                ret = FModUtil.native_playSound(path, mode);
            } catch (Throwable t) {
                Log.e(TAG, "playSound", t);
            }
            Log.i(TAG, "playSound ret = " + ret);
            if (ret != 0) {
                ToastUtils.show(mContext, mContext.getString(R.string.not_support_can_not_play_save));
            }
            // The poll is posted even on failure, so the play icon matches whatever state the
            // native reports.
            mHandler.post(mStatePoll);
        });
    }

    private void stopPreview() {
        mExecutor.execute(() -> {
            try {
                FModUtil.native_stopSound();
            } catch (Throwable t) {
                Log.e(TAG, "stopSound", t);
            }
            // The poll after stopping switches the icon back to play and ends the polling chain.
            mHandler.post(mStatePoll);
        });
    }

    private static int getState() {
        try {
            return FModUtil.native_getState();
        } catch (Throwable t) {
            Log.e(TAG, "getState", t);
            // An error is read as 0, the idle state, so polling stops instead of looping on a
            // failure.
            return 0;
        }
    }

    /**
     * Updates the play icon and the save progress, and keeps polling while a preview plays or a
     * save runs.
     */
    private void pollState() {
        // Dropping any pending poll first keeps at most one poll chain alive, however many posts
        // arrive.
        mHandler.removeCallbacks(mStatePoll);
        int state = getState();
        boolean playing = state == STATE_PLAYING;
        if (ivPlayPause != null) {
            ivPlayPause.setImageResource(playing ? R.mipmap.ic_player_pause : R.mipmap.ic_play_white);
        }
        // Progress and completion are read only once native_saveSound has reported a start.
        if (mSaveRunning) {
            if (state == STATE_SAVING) {
                long posUs = 0;
                try {
                    // The position is converted from milliseconds to microseconds. For example,
                    // 5,000 ms against a total of 10,000,000 gives 5,000,000 × 100 / 10,000,000 =
                    // 50.
                    posUs = FModUtil.native_getSavePositionMs() * 1000;
                } catch (Throwable t) {
                    Log.e(TAG, "getSavePositionMs", t);
                }
                // max(1, …) prevents a zero duration from dividing by zero, and the percentage is
                // clamped to 0..100.
                long total = Math.max(1, mAudioItem.getTotalDuration());
                updateSaveProgress((int) Math.max(0, Math.min(100, posUs * 100 / total)));
            } else {
                // onSaveFinished clears mSaveRunning, so the check below keeps polling only if a
                // preview still plays.
                onSaveFinished(state == STATE_SAVED);
            }
        }
        // Polling stops when nothing plays and no save runs; the next start or stop posts
        // mStatePoll again.
        if (playing || mSaveRunning) {
            mHandler.postDelayed(mStatePoll, POLL_MS);
        }
    }

    private void startSave() {
        // The check repeats because startSave is reached through runAfterShowAd rather than
        // straight from the click.
        if (mAudioItem == null || mSaving) {
            return;
        }
        final String path = mAudioItem.getPath();
        final int mode = mMode;
        final String savePath = SaveUtil.getVoiceChangeSavePath(mContext, path);
        mSavePath = savePath;
        // The flags are set on this thread before queueing, so a second Save or a Cancel sees the
        // save at once.
        mSaving = true;
        mSaveCancelled = false;
        showSaveUI(true);
        mExecutor.execute(() -> {
            int ret = -1;
            try {
                ret = FModUtil.native_saveSound(path, mode, OUT_TYPE_WAV, savePath);
            } catch (Throwable t) {
                Log.e(TAG, "saveSound", t);
            }
            Log.i(TAG, "saveSound ret = " + ret);
            // 0 means the save started. The result goes back through mHandler, so the flags and
            // views change on the handler's thread.
            final boolean started = ret == 0;
            mHandler.post(() -> {
                if (started) {
                    mSaveRunning = true;
                    // Polling at once draws the first progress and starts the polling chain.
                    pollState();
                } else {
                    // A rejected or throwing call ends the save here. The file is deleted, and the
                    // fail toast shows unless the save was cancelled.
                    onSaveFinished(false);
                }
            });
        });
    }

    private void cancelSave() {
        if (!mSaving) {
            return;
        }
        // The flag is set before native_stopSave, so the end counts as a cancel. If saving has not
        // begun yet, stopSave runs after saveSound on the same executor.
        mSaveCancelled = true;
        mExecutor.execute(() -> {
            try {
                FModUtil.native_stopSave();
            } catch (Throwable t) {
                Log.e(TAG, "stopSave", t);
            }
        });
    }

    /**
     * A finished save is scanned, uses up one free save and opens the result screen; a failed or
     * cancelled one leaves no partial file.
     */
    private void onSaveFinished(boolean success) {
        // The path is copied first, because the scan callback uses it later.
        final String savePath = mSavePath;
        // The flags are cleared first, so a new save can start and pollState stops re-posting.
        mSaving = false;
        mSaveRunning = false;
        showSaveUI(false);
        if (success && !mSaveCancelled) {
            // When the scan calls back, a ReScanMediaEvent carrying the output path is posted on
            // mEventBus.
            MediaScanUtils.mediaScannerScanFile(mContext, savePath, (path, uri) -> {
                ReScanMediaEvent event = new ReScanMediaEvent();
                event.outputPath = savePath;
                mEventBus.post(event);
            });
            // The free save count goes down by one but never below 0: 3 becomes 2, and 0 stays 0.
            PrefUtil.setFreeSaveCount(mContext, Math.max(0, PrefUtil.getFreeSaveCount(mContext) - 1));
            ToastUtils.show(mContext, mContext.getString(R.string.save_success));
            FragmentRoute.addAudioResultFragment(getActivity(), savePath);
        } else {
            // The output is removed on both failure and cancel; only the toast depends on the
            // cancel flag.
            FileUtil.deleteFile(savePath);
            if (!mSaveCancelled) {
                ToastUtils.show(mContext, mContext.getString(R.string.save_fail));
            }
        }
    }

    private void showSaveUI(boolean isShow) {
        // With no bound overlay, the call does nothing, so late callbacks leave the views alone.
        if (rlSave == null) {
            return;
        }
        rlSave.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            updateSaveProgress(0);
        }
    }

    private void updateSaveProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        // Locale.ENGLISH keeps ASCII digits in every locale; for example, 50 prints as "50%".
        tvProgress.setText(String.format(Locale.ENGLISH, "%d%%", progress));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No poll may run once the fragment is destroyed.
        mHandler.removeCallbacks(mStatePoll);
        // Only an unfinished save leaves a file to remove; a finished save keeps its output.
        final String savePath = mSaving ? mSavePath : null;
        mSaving = false;
        mSaveRunning = false;
        // Stop and delete run on the executor after any native call already queued, so they follow
        // a pending playSound or saveSound.
        mExecutor.execute(() -> {
            try {
                FModUtil.native_stopSound();
                if (savePath != null) {
                    FModUtil.native_stopSave();
                    FileUtil.deleteFile(savePath);
                }
            } catch (Throwable t) {
                Log.e(TAG, "stop", t);
            }
        });
        // shutdown still runs the tasks already queued, including this stop, but refuses any new
        // ones.
        mExecutor.shutdown();
    }
}
