/*
 * Screen for changing the speed and pitch of one audio item, previewing the result and exporting
 * it to a file. The item comes from a JSON fragment argument or from the manager's last item.
 * initPlayer then sets up a preview FModPlayer on a single-thread executor, and the seek bars pass
 * speed, pitch and position to it when the user lets go. Saving builds a second FModPlayer that
 * writes to an output path on the same executor. Both players report back through the same
 * callback methods, which tell them apart by comparing the caller with mFModPlayer and mFModSaver,
 * and UI changes from executor tasks are posted through mHandler.
 */
package com.android.audioedit.musicedit.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.FModPlayer;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.ads.AdManager;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.MediaScanUtils;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPitchFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener,
        FModPlayer.OnPlayerCallback {
    private static final String TAG = "AudioRiseToneFragment";
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.ivAudio)
    AppCompatImageView ivAudio;
    @BindView(R.id.tvAudioName)
    AppCompatTextView tvAudioName;
    @BindView(R.id.tvSpeed)
    AppCompatTextView tvSpeed;
    @BindView(R.id.seekBarSpeed)
    SeekBar seekBarSpeed;
    @BindView(R.id.tvPitch)
    AppCompatTextView tvPitch;
    @BindView(R.id.seekBarPitch)
    SeekBar seekBarPitch;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.tvCurPos)
    AppCompatTextView tvCurPos;
    @BindView(R.id.seekBarPos)
    SeekBar seekBarPos;
    @BindView(R.id.tvTotalDuration)
    AppCompatTextView tvTotalDuration;

    // layout_retry
    @BindView(R.id.layout_retry)
    ViewGroup layout_retry;
    @BindView(R.id.tvError)
    AppCompatTextView tvError;
    @BindView(R.id.tvRetry)
    AppCompatTextView tvRetry;
    @BindView(R.id.tvCancelRetry)
    AppCompatTextView tvCancelRetry;

    @BindView(R.id.tvSave)
    AppCompatTextView tvSave;

    // 导出进图展示
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.tvProgress)
    AppCompatTextView tvProgress;
    @BindView(R.id.rlSave)
    ViewGroup rlSave;

    @BindView(R.id.rlLoading)
    ViewGroup rlLoading;

    /**
     * Preview player, created with the fragment and never reassigned, so the identity checks in
     * the callbacks always match it; it is initialised on the executor in initPlayer and released
     * there in onDestroy.
     */
    private final FModPlayer mFModPlayer = new FModPlayer();
    /**
     * Export player; it is assigned only inside executor tasks (startSave and cancelSave), and it
     * is null before the first export and after a cancel.
     */
    private FModPlayer mFModSaver;
    /**
     * Output path of the latest export, chosen on the executor in startSave and read by
     * handleSaveFinished for the media scan and the result screen.
     */
    private String mSavePath;
    private AudioItem mAudioItem;
    /**
     * Single thread, so init, save, cancel and release tasks run one at a time in the order they
     * were submitted.
     */
    protected ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_rise_tone, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item must be loaded before initUI and initPlayer, which both return early when it is
        // null; initPlayer disables the controls before that check, so they stay disabled.
        initAudioItem();
        initUI();
        showSaveUI(false);
        initPlayer();
    }

    /**
     * While a bar is dragged, this only updates labels and the item's speed; the player itself is
     * changed in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == seekBarPitch) {
            tvPitch.setText(getPitchText(progress));
        } else if (seekBar == seekBarSpeed) {
            if (mAudioItem == null) {
                return;
            }
            // The new speed is stored on the item, so a later export in startSave reads the same
            // value the label shows.
            float speed = getSpeedFromProgress(progress);
            mAudioItem.setSpeed(speed);

            String speedText = mContext.getString(R.string.speed) + " x" + mAudioItem.getSpeed();
            tvSpeed.setText(speedText);
        } else if (seekBar == seekBarPos) {
            // Progress is in whole seconds, and multiplying by 1,000,000 gives microseconds for
            // the formatter, so 75 becomes 75,000,000.
            long pos = progress * 1000L * 1000L;
            tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(pos));
        }
    }

    /**
     * Empty handler; the binding's touch listener calls it and then returns true.
     */
    @OnTouch(R.id.layout)
    void onTouch(View view, MotionEvent event) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Applies the released bar's value to the preview player: speed is taken from the item, which
     * onProgressChanged already updated, and pitch is recomputed from the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mAudioItem == null) {
            return;
        }

        final FModPlayer player = mFModPlayer;
        if (player == null) {
            return;
        }

        if (seekBar == seekBarSpeed) {
            boolean ret = player.setSpeed(mAudioItem.getSpeed());
            Log.i(TAG, "setSpeed ret = " + ret);
        } else if (seekBar == seekBarPitch) {
            boolean ret = player.setPitch(getPitchFromProgress(seekBar.getProgress()));
            Log.i(TAG, "setPitch ret = " + ret);
        } else if (seekBar == seekBarPos) {
            // Progress seconds are converted to microseconds less the start time, giving a
            // position in the source file, as onPlayPosChanged shows it. With the start at 0, 60 s
            // becomes 60,000,000 us, and dividing by 1000 gives 60000 ms for seekTo.
            long pos = TimeFormatUtils.getSecondUs(seekBar.getProgress()) - mAudioItem.getStartTime();
            // Playback is paused around the seek and resumed afterwards, so a paused preview
            // starts playing after a seek.
            player.pause();
            boolean ret = player.seekTo(pos / 1000);
            Log.i(TAG, "onStopTrackingTouch seekTo ret = " + ret);
            player.play();
            // The label is set from the released bar value, since onPlayPosChanged skipped its
            // updates while the bar was pressed.
            tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(TimeFormatUtils.getSecondUs(seekBar.getProgress())));
        }
    }

    /**
     * One handler for every bound click, dispatched on the view id.
     */
    @OnClick({R.id.ivTitleBack, R.id.ivPlayPause, R.id.tvSave, R.id.tvCancelRetry, R.id.tvCancel,
            R.id.layout})
    void onClick(View view) {
        if (mFModPlayer == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ivTitleBack:
                FragmentRoute.removeFragment(getActivity(), this);
                break;
            case R.id.ivPlayPause:
                if (mFModPlayer.isPlaying()) {
                    mFModPlayer.pause();
                } else {
                    mFModPlayer.play();
                }
                break;
            case R.id.tvSave:
                // The save panel and the export start only in the callback handed to
                // runAfterShowAd, after the preview has been paused.
                mFModPlayer.pause();
                runAfterShowAd(() -> {
                    showSaveUI(true);
                    startSave();
                });
                break;
            case R.id.tvCancelRetry:
                showSaveUI(false);
                break;
            case R.id.tvCancel:
                cancelSave();
                break;
            case R.id.layout:
                // Tapping the background takes focus away from the position bar.
                seekBarPos.clearFocus();
                break;
        }
    }

    /**
     * Both players call back here, and the player argument decides which UI reacts.
     */
    @Override
    public void onStateChanged(FModPlayer player, boolean isPlaying) {
        if (player == mFModPlayer) {
            // updatePlayPauseUI reads the player's current state inside a post instead of using
            // the isPlaying flag passed in.
            updatePlayPauseUI();
        } else if (player == mFModSaver) {
            // The saver reports not-playing when it reaches the end, and that is treated as a
            // finished export. A cancel clears mFModSaver on the executor before it pauses and
            // releases the saver, so a callback from it no longer matches.
            if (!isPlaying) {
                handleSaveFinished();
            }
        }
    }

    @Override
    public void onSetupState(FModPlayer player, boolean isSuccess) {
    }

    /**
     * posMs is clamped to 0 or more and converted to microseconds, so 2500 ms becomes 2,500,000.
     */
    @Override
    public void onPlayPosChanged(FModPlayer player, long posMs) {
        if (mAudioItem == null) {
            return;
        }

        long posInFile = Math.max(0, posMs) * 1000;
        if (player == mFModPlayer) {
            // While the user holds the position bar, updates are skipped so the thumb is not
            // pulled away from the finger.
            if (!seekBarPos.isPressed()) {
                // The item's start time is added to get a position in the source file, and the bar
                // takes that position in whole seconds.
                long curPos = posInFile + mAudioItem.getStartTime();
                tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(curPos));
                seekBarPos.setProgress(TimeFormatUtils.getSecond(curPos));
            }
        } else if (player == mFModSaver) {
            // Export progress comes from the saver's position callbacks.
            updateSavePos(posInFile);
        }
    }

    /**
     * Listeners are attached after setProgress on the speed and pitch bars, so these starting
     * values do not trigger onProgressChanged.
     */
    private void initUI() {
        if (mAudioItem == null) {
            return;
        }
        Bitmap bitmap = ImageCache.getInstance().getBitmap(mAudioItem.getPath());
        // When no valid cover bitmap is cached for the path, a fixed icon is shown, centred.
        if (!BitmapUtil.isValid(bitmap)) {
            ivAudio.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivAudio.setImageResource(R.mipmap.audio_shiting);
        } else {
            ivAudio.setImageBitmap(bitmap);
        }
        tvAudioName.setText(FileUtil.getFileSimpleName(new File(mAudioItem.getPath())));
        // The position bar counts whole seconds of the item's total duration.
        seekBarPos.setMax(TimeFormatUtils.getSecond(mAudioItem.getTotalDuration()));
        seekBarPos.setOnSeekBarChangeListener(this);
        tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mAudioItem.getTotalDuration()));

        tvTitle.setText(mContext.getString(R.string.sheng_jiao_diao));

        String speedText = mContext.getString(R.string.speed) + " x" + mAudioItem.getSpeed();
        tvSpeed.setText(speedText);
        updatePlayPauseUI();
        // A maximum of 29 gives 30 steps, speeds 0.1 to 3.0 through getSpeedFromProgress.
        seekBarSpeed.setMax(29);
        int speedProgress = getSpeedProgress(mAudioItem.getSpeed());
        seekBarSpeed.setProgress(speedProgress);
        seekBarSpeed.setOnSeekBarChangeListener(this);

        String pitchText = mContext.getString(R.string.pitch) + " 0.0";
        tvPitch.setText(pitchText);
        // 24 steps centred on 12 cover -12 to +12 semitones, and 12 means no shift.
        seekBarPitch.setMax(24);
        seekBarPitch.setProgress(12);
        seekBarPitch.setOnSeekBarChangeListener(this);
    }

    /**
     * Returns early before the views are bound; otherwise the icon change is posted through
     * mHandler, and the player's state is read when the post runs.
     */
    private void updatePlayPauseUI() {
        if (ivPlayPause == null) {
            return;
        }
        mHandler.post(() -> {
            final FModPlayer player = mFModPlayer;
            if (player == null) {
                return;
            }

            if (player.isPlaying()) {
                ivPlayPause.setImageResource(R.mipmap.ic_player_pause);
            } else {
                ivPlayPause.setImageResource(R.mipmap.ic_play_white);
            }
        });
    }

    /**
     * The controls stay disabled and the loading panel stays visible until the executor task posts
     * its result.
     */
    private void initPlayer() {
        enableUI(false);
        if (mAudioItem == null) {
            return;
        }
        showLoading(true);
        mExecutor.execute(() -> {
            final FModPlayer player = mFModPlayer;
            boolean isSuccess = false;
            boolean ret = player.init();
            Log.i(TAG, "init ret = " + ret);
            // Mode 0 with a sample rate of 0 and a null output path; startSave uses 1, the item's
            // sample rate and an output path instead.
            ret = player.setup(new WeakReference<>(player), 0, 0, mAudioItem.getPath(), null);
            Log.i(TAG, "setup ret = " + ret);
            // Only the result of play decides success; the init and setup results are just logged.
            isSuccess = player.play();
            Log.i(TAG, "play ret = " + isSuccess);
            player.setCallback(AudioPitchFragment.this);
            if (!isSuccess) {
                ToastUtils.show(mContext, mContext.getString(R.string.not_support_can_not_play_save));
            }

            final boolean success = isSuccess;
            // Loading and enable state are changed back through mHandler.
            mHandler.post(() -> {
                showLoading(false);
                enableUI(success);
            });
        });
    }

    /**
     * Turns on or off every control that drives the player or starts an export; tvCancel and the
     * back button are not affected.
     */
    private void enableUI(boolean enable) {
        Log.e(TAG, "enableUI enable = " + enable);
        ivPlayPause.setEnabled(enable);
        tvSave.setEnabled(enable);
        seekBarPitch.setEnabled(enable);
        seekBarSpeed.setEnabled(enable);
        seekBarPos.setEnabled(enable);
    }

    /**
     * Prefers an item passed as JSON under KEY_AUDIO_ITEM, otherwise uses the manager's last item;
     * callers check mAudioItem for null either way.
     */
    private void initAudioItem() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("KEY_AUDIO_ITEM")) {
            String audioItemJson = args.getString("KEY_AUDIO_ITEM");
            Gson gson = new Gson();
            mAudioItem = gson.fromJson(audioItemJson, AudioItem.class);
        } else {
            mAudioItem = AudioItemManager.getInstance().getLastAudioItem();
        }
    }

    private String getPitchText(int progress) {
        // The label shows semitones relative to 12, so progress 7 gives "-5.0".
        float pitch = progress - 12.0F;
        return mContext.getString(R.string.pitch) + " " + pitch;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release is queued behind any running init or save task on the single-thread executor, so
        // neither player is freed while such a task is still using it.
        mExecutor.execute(() -> {
            final FModPlayer player = mFModPlayer;
            if (player != null) {
                player.release();
            }

            final FModPlayer saver = mFModSaver;
            if (saver != null) {
                saver.release();
            }
        });
    }

    private void showSaveUI(boolean isShow) {
        rlSave.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Each time the panel is shown, its bar and percentage start from 0.
        if (isShow) {
            resetProgressUI();
        }
    }

    private void resetProgressUI() {
        progressBar.setProgress(0);
        tvProgress.setText("0%");
    }

    /**
     * The bar reaches 66% when the position equals the total duration, capped at 100; halfway
     * through, 50 × 0.66 gives 33.
     */
    private void updateSavePos(long posInFile) {
        if (mAudioItem == null) {
            return;
        }

        long duration = (long) (mAudioItem.getTotalDuration() * 1.0F);
        // posInFile and duration are in the same units, and the ratio is scaled to a percentage
        // before the 0.66 factor is applied.
        int progress = (int) (posInFile * 100f / duration * 0.66F);
        progress = Math.min(progress, 100);
        Log.i(TAG, "updateSavePos pos = " + posInFile + ", duration = " + duration);
        progressBar.setProgress(progress);
        tvProgress.setText(String.format(Locale.ENGLISH, "%d%%", progress));
    }

    /**
     * Runs when the saver reports not playing: it hides the panel, has the media scanner index the
     * file, opens the result screen and shows a toast.
     */
    private void handleSaveFinished() {
        showSaveUI(false);

        scanMedia(mSavePath);

        jumpToResultActivity(mSavePath);

        ToastUtils.show(mContext, mContext.getString(R.string.save_success));
    }

    private void sendEvent(String path) {
        ReScanMediaEvent event = new ReScanMediaEvent();
        event.outputPath = path;
        mEventBus.post(event);
    }

    private void scanMedia(final String path) {
        // Once the scan completes, a ReScanMediaEvent carrying the original path is posted on
        // mEventBus.
        MediaScanUtils.mediaScannerScanFile(mContext, path, (scannedPath, uri) -> sendEvent(path));
    }

    private void jumpToResultActivity(String path) {
        // Uses up one free save without going below 0, so 1 becomes 0 and 0 stays 0, then adds the
        // result fragment for the file.
        int count = PrefUtil.getFreeSaveCount(mContext);
        count = Math.max(0, count - 1);
        PrefUtil.setFreeSaveCount(mContext, count);
        FragmentRoute.addAudioResultFragment(getActivity(), path);
    }

    /**
     * The export runs on the executor: a new saver writes to mSavePath at the item's sample rate,
     * is started, then given the item's speed and the pitch bar's value.
     */
    private void startSave() {
        AdManager.getInstance().showInterstitialAd();
        showLoading(true);
        mExecutor.execute(() -> {
            // A saver left over from an earlier export is released before a new one is made.
            FModPlayer saver = mFModSaver;
            if (saver != null) {
                saver.release();
                mFModSaver = null;
            }

            if (mAudioItem == null) {
                mHandler.post(() -> {
                    showLoading(false);
                    enableUI(true);
                });
                return;
            }

            saver = new FModPlayer();
            // Stored before setup, so callbacks from this saver match mFModSaver in onStateChanged
            // and onPlayPosChanged.
            mFModSaver = saver;
            boolean isSuccess = false;
            mSavePath = SaveUtil.getVoiceChangeSavePath(mContext, mAudioItem.getPath());
            boolean ret = saver.init();
            Log.i(TAG, "init ret = " + ret);
            ret = saver.setup(new WeakReference<>(saver), 1,
                    mAudioItem.getSampleRate(), mAudioItem.getPath(), mSavePath);
            Log.i(TAG, "setup ret = " + ret);
            isSuccess = saver.play();
            Log.i(TAG, "play ret = " + isSuccess);
            // isSuccess is overwritten at each step, so setPitch's result alone decides the toast
            // and enableUI.
            isSuccess = saver.setSpeed(mAudioItem.getSpeed());
            Log.i(TAG, "setSpeed ret = " + isSuccess);
            // The pitch passed is 2^((progress-12)/12), the label's semitones as a ratio, so 0
            // becomes 0.5, 12 becomes 1.0 and 24 becomes 2.0.
            isSuccess = saver.setPitch(getPitchFromProgress(seekBarPitch.getProgress()));
            Log.i(TAG, "setPitch ret = " + isSuccess);
            // The callback is attached after play has started.
            saver.setCallback(AudioPitchFragment.this);
            if (!isSuccess) {
                ToastUtils.show(mContext, mContext.getString(R.string.not_support_can_not_play_save));
            }

            final boolean success = isSuccess;
            mHandler.post(() -> {
                showLoading(false);
                enableUI(success);
            });
        });
    }

    /**
     * Queued on the same executor, so a cancel pressed during setup runs only after the startSave
     * task has finished.
     */
    private void cancelSave() {
        Log.e("FModClass", "cancelSave 11");
        mExecutor.execute(() -> {
            Log.e("FModClass", "cancelSave 22");
            final FModPlayer saver = mFModSaver;
            // mFModSaver is cleared first, even when it was already null, so the not-playing
            // state the cancel causes is not taken for a finished save.
            mFModSaver = null;
            if (saver != null) {
                saver.pause();
                // The saver is paused, stopped, then released.
                saver.stop();
                saver.release();
            }

            Log.e("FModClass", "cancelSave 33");

            // The save panel is hidden through mHandler once the saver is torn down.
            mHandler.post(() -> {
                showSaveUI(false);
            });
        });
    }

    private void showLoading(boolean isShow) {
        rlLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private float getPitchFromProgress(int progress) {
        return (float) Math.pow(2, (progress - 12) / 12.0);
    }

    /**
     * Inverse of getPitchFromProgress: a ratio of 2.0 gives 12 + 12 × 1 = 24, and 0.5 gives 0.
     */
    private int getPitchProgress(float pitch) {
        return (int) Math.round(12 + 12 * Math.log(pitch) / Math.log(2));
    }

    /**
     * Progress 0 is speed 0.1, 9 is 1.0 and 29 is 3.0.
     */
    private float getSpeedFromProgress(int progress) {
        return (progress + 1) / 10.0F;
    }

    // inverse of getSpeedFromProgress
    private int getSpeedProgress(float speed) {
        // The product is truncated, so 1.5 gives 15 - 1 = 14 and 1.0 gives 9.
        return (int) (speed * 10) - 1;
    }
}
