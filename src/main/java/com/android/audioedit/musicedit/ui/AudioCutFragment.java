/*
 * Screen for trimming a single audio item. The user sets a start and end on a waveform range bar,
 * by 10 ms nudges or with a time picker, adjusts volume, speed and fades with seek bars, previews
 * through the inherited player, and saves either the selected region or everything outside it.
 * Every control reads and writes one shared AudioItem, whose times are in microseconds. After a
 * change, updateUI redraws labels and bars from that item, and updatePlayer reloads it into the
 * player's first clip. Saving runs through the base class, which asks this fragment for the pieces
 * to write, their total length and the output settings.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.curtomView.AudioCutSeekBar;
import com.android.audioedit.musicedit.curtomView.BaseRangeSeekBar;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.TimePickerUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens to the platform seek bars (volume, speed, fades, position) and to the waveform range
 * bar. The two families share the onStopTrackingTouch name as overloads and are told apart by
 * parameter type.
 */
public class AudioCutFragment extends BaseFragment  implements AdapterListener, SeekBar.OnSeekBarChangeListener,
        BaseRangeSeekBar.OnSeekBarChangeListener {
    /**
     * Argument key whose value is the AudioItem serialized as JSON with Gson; initAudioItem reads
     * it back.
     */
    public static final String KEY_AUDIO_ITEM = "KEY_AUDIO_ITEM";
    private static final String TAG = "AudioCutFragment";
    /**
     * Exclude mode writes the audio outside the selected range, while include mode writes only the
     * range; getAudioSaveItems and getAudioSaveTotalDuration both branch on this.
     */
    private static final int SAVE_MODE_EXCLUDE_REGION = 0;
    private static final int SAVE_MODE_INCLUDE_REGION = 1;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvDuration)
    AppCompatTextView tvDuration;
    @BindView(R.id.tvStartTime)
    AppCompatTextView tvStartTime;
    @BindView(R.id.tvEndTime)
    AppCompatTextView tvEndTime;
    @BindView(R.id.viewWaveform)
    AudioCutSeekBar viewWaveform;
    @BindView(R.id.tvTotalDuration)
    AppCompatTextView tvTotalDuration;
    @BindView(R.id.tvAudioName)
    AppCompatTextView tvAudioName;

    @BindView(R.id.tvAdjustStartTime)
    AppCompatTextView tvAdjustStartTime;
    @BindView(R.id.tvAdjustStartTimeDec)
    AppCompatTextView tvAdjustStartTimeDec;
    @BindView(R.id.tvAdjustStartTimeInc)
    AppCompatTextView tvAdjustStartTimeInc;
    @BindView(R.id.tvAdjustEndTime)
    AppCompatTextView tvAdjustEndTime;
    @BindView(R.id.tvAdjustEndTimeDec)
    AppCompatTextView tvAdjustEndTimeDec;
    @BindView(R.id.tvAdjustEndTimeInc)
    AppCompatTextView tvAdjustEndTimeInc;

    @BindView(R.id.tvCurPos)
    AppCompatTextView tvCurPos;
    @BindView(R.id.seekBarPos)
    AppCompatSeekBar seekBarPos;

    @BindView(R.id.seekBarVolume)
    AppCompatSeekBar seekBarVolume;
    @BindView(R.id.tvVolume)
    AppCompatTextView tvVolume;

    @BindView(R.id.seekBarSpeed)
    AppCompatSeekBar seekBarSpeed;
    @BindView(R.id.tvSpeed)
    AppCompatTextView tvSpeed;

    @BindView(R.id.seekBarFadeIn)
    AppCompatSeekBar seekBarFadeIn;
    @BindView(R.id.tvFadeIn)
    AppCompatTextView tvFadeIn;

    @BindView(R.id.seekBarFadeOut)
    AppCompatSeekBar seekBarFadeOut;
    @BindView(R.id.tvFadeOut)
    AppCompatTextView tvFadeOut;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;

    /**
     * Item under edit; its start, end, total and fade times are in microseconds. It is null when
     * there are no arguments and the manager has no last item, which is why most methods return
     * early on null.
     */
    private AudioItem mAudioItem;

    /**
     * The save buttons set this just before startAudioSave, so the base save flow sees the mode of
     * the button that was pressed.
     */
    private int mSaveMode = SAVE_MODE_INCLUDE_REGION;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_cut, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item must exist before the player, waveform and UI are built from it.
        initAudioItem();
        setupPlayer();
        viewWaveform.setAudioClipInfo(mAudioItem);
        updateUI();
        updateWaveViewHandlePos();
        // Listeners are attached last, so the setProgress calls made by updateUI on this first
        // pass do not feed back into onProgressChanged.
        setListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View itemView, int position) {

    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View itemView, int position,
                                   int type) {
        return false;
    }

    /**
     * Swaps in another item and rebuilds the player, waveform and UI in the same order as
     * onViewCreated. A null item, or one with an empty path, is ignored and the current edit
     * stays.
     */
    public void changeAudioItem(AudioItem item) {
        if (item == null || TextUtils.isEmpty(item.getPath())) {
            return;
        }
        mAudioItem = item;

        //update player
        setupPlayer();

        // wave view
        viewWaveform.setAudioClipInfo(mAudioItem);

        updateUI();

        updateWaveViewHandlePos();
        setListener();
    }

    private void initAudioItem() {
        Bundle data = getArguments();
        if (data != null && data.containsKey(KEY_AUDIO_ITEM)) {
            String audioItemJson = data.getString(KEY_AUDIO_ITEM);
            // Gson builds a fresh AudioItem from the JSON, so edits made here work on that
            // instance.
            mAudioItem = new Gson().fromJson(audioItemJson,AudioItem.class);
        } else {
            // Falls back to the manager's last item when no argument was passed; this may be null.
            mAudioItem = AudioItemManager.getInstance().getLastAudioItem();
        }
    }

    private void setListener() {
        seekBarVolume.setOnSeekBarChangeListener(this);
        seekBarSpeed.setOnSeekBarChangeListener(this);
        seekBarFadeIn.setOnSeekBarChangeListener(this);
        seekBarFadeOut.setOnSeekBarChangeListener(this);
        seekBarPos.setOnSeekBarChangeListener(this);

        viewWaveform.setOnSeekBarChangeListener(this);
    }

    private void updateUI() {
        if (mAudioItem == null) {
            return;
        }

        // The position bar counts whole seconds of the full source, not of the cut, so its
        // progress maps directly to source time.
        seekBarPos.setMax(TimeFormatUtils.getSecond(mAudioItem.getTotalDuration()));
        // The volume bar runs from 0 to 200 percent, which is item volume 0.0 to 2.0.
        seekBarVolume.setMax(200);
        // Speed goes in 0.1 steps from 0.5 (progress 0) to 2.0 (progress 15); see
        // getSpeedFromProgress.
        seekBarSpeed.setMax(15);


        tvStartTime.setText(TimeFormatUtils.getVideoDuration(mAudioItem.getStartTime()));
        tvEndTime.setText(TimeFormatUtils.getVideoDuration(mAudioItem.getEndTime()));
        tvDuration.setText(TimeFormatUtils.getVideoDuration(mAudioItem.duration()));

        tvAdjustStartTime.setText(TimeFormatUtils.getVideoDuration(mAudioItem.getStartTime()));
        tvAdjustEndTime.setText(TimeFormatUtils.getVideoDuration(mAudioItem.getEndTime()));

        tvAudioName.setText(FileUtil.getFileName(mAudioItem.getPath()));
        tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mAudioItem.getTotalDuration()));

        tvTitle.setText(mContext.getString(R.string.audio_trim));

        String volumeDesc = mContext.getString(R.string.volume) + " " + (int) (mAudioItem.getVolume() * 100) + "%";
        tvVolume.setText(volumeDesc);
        seekBarVolume.setProgress((int) (mAudioItem.getVolume() * 100));

        String speedDesc = mContext.getString(R.string.speed) + " x" + mAudioItem.getSpeed();
        tvSpeed.setText(speedDesc);
        seekBarSpeed.setProgress(getSpeedProgress(mAudioItem.getSpeed()));

        // A fade may be at most half the source and never more than 10 s, so a 14 s file allows up
        // to 7 s and a 60 s file up to 10 s.
        int maxFadeSecond = Math.min(TimeFormatUtils.getSecond(mAudioItem.getTotalDuration()) / 2 , 10); //最长10s
        seekBarFadeIn.setMax(maxFadeSecond);
        seekBarFadeOut.setMax(maxFadeSecond);
        seekBarFadeIn.setProgress(TimeFormatUtils.getSecond(mAudioItem.getFadeInDuration()));
        seekBarFadeOut.setProgress(TimeFormatUtils.getSecond(mAudioItem.getFadeOutDuration()));

        String fadeInDesc = String.format(Locale.getDefault(),"%s %ds", mContext.getString(R.string.fade_in),
                TimeFormatUtils.getSecond(mAudioItem.getFadeInDuration()));
        tvFadeIn.setText(fadeInDesc);

        String fadeOutDesc = String.format(Locale.getDefault(),"%s %ds", mContext.getString(R.string.fade_out),
                TimeFormatUtils.getSecond(mAudioItem.getFadeOutDuration()));
        tvFadeOut.setText(fadeOutDesc);

        updatePlayPauseUI();
    }

    private void updateWaveViewHandlePos() {
        if (mAudioItem == null) {
            return;
        }
        // Handles are placed as fractions of the full length: a start at 15 s and an end at 45 s
        // of a 60 s file give 0.25 and 0.75.
        float leftProgress = (float)mAudioItem.getStartTime() / mAudioItem.getTotalDuration();
        viewWaveform.setLeftProgress(leftProgress);
        float rightProgress = (float)mAudioItem.getEndTime() / mAudioItem.getTotalDuration();
        viewWaveform.setRightProgress(rightProgress);
    }

    private void updatePlayPauseUI() {
        // The bound view is null before binding, so calls made that early are skipped.
        if (ivPlayPause == null) {
            return;
        }
        // Deferred to mHandler, so the icon changes when the handler runs the task, whichever
        // caller reported the change.
        mHandler.post(() -> {
            if (mAudioPlayer.isPlaying()) {
                ivPlayPause.setImageResource(R.mipmap.ic_player_pause);
            } else {
                ivPlayPause.setImageResource(R.mipmap.ic_play_white);
            }
        });

    }

    @OnClick({R.id.ivTitleBack, R.id.tvAdjustStartTime, R.id.tvAdjustStartTimeDec,  R.id.tvAdjustStartTimeInc,
    R.id.tvAdjustEndTime, R.id.tvAdjustEndTimeDec, R.id.tvAdjustEndTimeInc, R.id.ivPlayPause,
    R.id.tvSaveSelect, R.id.tvDeleteSelect})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            FragmentRoute.removeFragment(getActivity(), this);
        } else if (id == R.id.tvAdjustStartTimeDec) {
            if (mAudioItem == null) {
                return;
            }
            // Nudges are 10 ms (10,000 us). The safe setter keeps the range valid, then the player
            // replays from the new start.
            safeSetStartTimeUs(mAudioItem.getStartTime() - 10 * 1000);
            updatePlayer();
        } else if (id == R.id.tvAdjustStartTimeInc) {
            if (mAudioItem == null) {
                return;
            }
            safeSetStartTimeUs(mAudioItem.getStartTime() + 10 * 1000);
            updatePlayer();
        } else if (id == R.id.tvAdjustEndTimeDec) {
            if (mAudioItem == null) {
                return;
            }
            safeSetEndTimeUs(mAudioItem.getEndTime() - 10 * 1000);
            updatePlayer();
        } else if (id == R.id.tvAdjustEndTimeInc) {
            if (mAudioItem == null) {
                return;
            }
            safeSetEndTimeUs(mAudioItem.getEndTime() + 10 * 1000);
            updatePlayer();
        }  else if (id == R.id.ivPlayPause) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            } else {
                mAudioPlayer.start();
            }
        } else if (id == R.id.tvDeleteSelect) {
            // The mode is set before startAudioSave, because the save callbacks read it during
            // that call.
            mSaveMode = SAVE_MODE_EXCLUDE_REGION;
            startAudioSave();
        } else if (id == R.id.tvSaveSelect) {
            mSaveMode = SAVE_MODE_INCLUDE_REGION;
            startAudioSave();
        } else if (id == R.id.tvAdjustStartTime) {
            if (mAudioItem == null) {
                return;
            }

            // The picker is bounded from 0 to the current end. Its callback runs after the dialog
            // closes, later than the refresh at the end of this method, so it refreshes the UI,
            // the handles and the player itself.
            TimePickerUtil.showTimePickerDialog(getActivity(), mAudioItem.getStartTime(),
                    0, mAudioItem.getEndTime(), mContext.getString(R.string.start_time), (currentDuration) -> {
                        safeSetStartTimeUs(currentDuration);
                        updateUI();
                        updateWaveViewHandlePos();
                        updatePlayer();
                    });

        } else if (id == R.id.tvAdjustEndTime) {
            if (mAudioItem == null) {
                return;
            }

            // The end picker may go up to the full source length; the safe setter still keeps it
            // at least 10 ms past the start.
            TimePickerUtil.showTimePickerDialog(getActivity(), mAudioItem.getEndTime(),
                    0, mAudioItem.getTotalDuration(), mContext.getString(R.string.end_time), (currentDuration) -> {
                        safeSetEndTimeUs(currentDuration);
                        updateUI();
                        updateWaveViewHandlePos();
                        updatePlayer();
                    });

        }
        // Common refresh after every branch that did not return early; for the two picker branches
        // it runs before the user has chosen anything.
        updateWaveViewHandlePos();
        updateUI();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mAudioItem == null) {
            return;
        }

        if (seekBar == seekBarVolume) {
            // Progress 150 gives item volume 1.5, but the player gets 0.75, since the player
            // volume is always half the item volume.
            float volume = progress / 100f;
            mAudioItem.setVolume(volume);
            mAudioPlayer.changeVolume(volume * 0.5f);
            String volumeDesc = mContext.getString(R.string.volume) + " " + progress + "%";
            tvVolume.setText(volumeDesc);
        } else if (seekBar == seekBarSpeed) {
            // Only the item and label change while dragging; the player picks up the new speed
            // when the bar is released.
            float speed = getSpeedFromProgress(progress);
            mAudioItem.setSpeed(speed);

            String speedDesc = mContext.getString(R.string.speed) + " x" + speed;
            tvSpeed.setText(speedDesc);
        } else if (seekBar == seekBarFadeIn) {
            // Seconds on the bar are stored in the item in microseconds; the player applies the
            // fade on release.
            mAudioItem.setFadeInDuration(TimeFormatUtils.getSecondUs(progress));
            String fadeInDesc = mContext.getString(R.string.fade_in) + " " + progress + "s";
            tvFadeIn.setText(fadeInDesc);
        } else if (seekBar == seekBarFadeOut) {
            mAudioItem.setFadeOutDuration(TimeFormatUtils.getSecondUs(progress));
            String fadeOutDesc = mContext.getString(R.string.fade_out) + " " + progress + "s";
            tvFadeOut.setText(fadeOutDesc);
        } else if (seekBar == seekBarPos) {
            // While dragging, only the label follows; the player seeks on release.
            String posDesc = TimeFormatUtils.getVideoDurationSec(progress * 1000 * 1000L);
            tvCurPos.setText(posDesc);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mAudioItem == null) {
            return;
        }

        if (seekBar == seekBarVolume) {
            // Reapplies the halved item volume, the same value the last progress change sent.
            mAudioPlayer.changeVolume(0.5f * mAudioItem.getVolume());
        } else if (seekBar == seekBarSpeed) {
            // Speed and fades are part of the clip, so they take effect only by reloading it
            // through updatePlayer.
            updatePlayer();
        } else if (seekBar == seekBarFadeIn) {
            updatePlayer();
        } else if (seekBar == seekBarFadeOut) {
            updatePlayer();
        } else if (seekBar == seekBarPos) {
            long posUs = TimeFormatUtils.getSecondUs(seekBar.getProgress());
            // The bar counts seconds of the source, while the player seeks in clip time, which
            // starts at the cut start and runs faster or slower by the speed. With the start at 0
            // and speed 2.0, bar second 10 becomes 5,000,000 us.
            posUs = (long) ((posUs - mAudioItem.getStartTime()) / mAudioItem.getSpeed());
            mAudioPlayer.pause();
            mAudioPlayer.seek(0, posUs, false);
            mAudioPlayer.start();

            String posDesc = TimeFormatUtils.getVideoDurationSec(TimeFormatUtils.getSecondUs(seekBar.getProgress()));
            tvCurPos.setText(posDesc);
        }
    }

    @Override
    public void onPlayPosChanged(long time) {
        super.onPlayPosChanged(time);
        if (mAudioItem == null) {
            return;
        }

        // Skipped while the user holds the position bar, so playback does not pull the thumb out
        // from under the finger.
        if (!seekBarPos.isPressed()) {
            // Clip time is turned back into source time: with a start of 2,000,000 us, a time of
            // 3,000,000 us and speed 1.5, this is 6,500,000 us, shown on the bar at second 6.
            long posUs = (long) (mAudioItem.getStartTime() + time * mAudioItem.getSpeed());
            String posDesc = TimeFormatUtils.getVideoDurationSec(posUs);
            tvCurPos.setText(posDesc);
            seekBarPos.setProgress(TimeFormatUtils.getSecond(posUs));
        }

        // The waveform indicator uses the same source time as a fraction of the full length, e.g.
        // 6,500,000 / 13,000,000 = 0.5.
        float progress = (mAudioItem.getStartTime() + time * mAudioItem.getSpeed()) / mAudioItem.getTotalDuration();
        viewWaveform.setProgress(progress);
    }

    @Override
    public void onPlayStateChanged(int state) {
        updatePlayPauseUI();
    }

    @Override
    protected void setupPlayer() {
        if (mAudioItem == null) {
            return;
        }
        // Pauses before clearing so that no clip is playing while it is removed. The item is then
        // added as the only clip, playback restarts from zero, and the volume is halved as in
        // onProgressChanged.
        mAudioPlayer.pause();
        mAudioPlayer.deleteAllAudioClip();
        mAudioPlayer.addAudioClip(0, mAudioItem.getPath(), mAudioItem);
        mAudioPlayer.seek(-1, 0, false);
        mAudioPlayer.start();
        mAudioPlayer.changeVolume(0.5f * mAudioItem.getVolume());
        // Pitch is reset to no shift for this screen.
        mAudioPlayer.setPitchSemiTones(0);
    }

    private void updatePlayer() {
        if (mAudioItem == null) {
            return;
        }
        Log.e(TAG, "player startTime = " + mAudioItem.getStartTime()+", endTime = "+mAudioItem.getEndTime()+", duration = "+
                mAudioItem.duration());
        mAudioPlayer.pause();
        // Pushes the item's current range, speed and fades into clip 0, then restarts the preview
        // at clip time 0, which is the cut start.
        mAudioPlayer.updateAudioClip(0,0, mAudioItem);
        mAudioPlayer.seek(0, 0, false);
        mAudioPlayer.start();
    }

    private void safeSetStartTimeUs(long startTimeUs) {
        if (mAudioItem == null) {
            return;
        }

        // The start stays between 0 and 10 ms before the end. With the end at 5,000,000 us, a
        // request of 4,995,000 becomes 4,990,000. Math.max is applied last, so if the end is under
        // 10 ms the start becomes 0.
        startTimeUs = Math.max(0, Math.min(startTimeUs, mAudioItem.getEndTime() - 10*1000));
        mAudioItem.setStartTime(startTimeUs);
    }

    private void safeSetEndTimeUs(long endTimeUs) {
        if (mAudioItem == null) {
            return;
        }

        // The end stays between 10 ms past the start and the total. With a 60,000,000 us file, a
        // request of 61,000,000 becomes 60,000,000; the lower bound wins if the two bounds cross.
        endTimeUs = Math.max(mAudioItem.getStartTime() + 10*1000, Math.min(endTimeUs, mAudioItem.getTotalDuration()));
        mAudioItem.setEndTime(endTimeUs);
    }

    @Override
    public void onStartProgressChanged(BaseRangeSeekBar seekBar, float startProgress) {
        if (mAudioItem == null) {
            return;
        }

        // The handle fraction is scaled to microseconds: 0.25 of 60,000,000 us is 15,000,000. It
        // is first capped at the end, then the safe setter adds the 10 ms gap.
        long startTimeUs = (long) (mAudioItem.getTotalDuration() * startProgress);
        safeSetStartTimeUs(Math.max(0, Math.min(mAudioItem.getEndTime(), startTimeUs)));

        // Only labels follow the drag; the player is reloaded when the handle is released.
        updateUI();
    }

    @Override
    public void onEndProgressChanged(BaseRangeSeekBar seekBar, float endProgress) {
        if (mAudioItem == null) {
            return;
        }

        long endTimeUs = (long) (mAudioItem.getTotalDuration() * endProgress);
        safeSetEndTimeUs(endTimeUs);
        updateUI();
    }

    /**
     *
     * @param seekBar
     * @param progress
     * @param where
     * 0: start progress
     * 1: end progress
     * 2: current progress
     *
     */
    @Override
    public void onStopTrackingTouch(BaseRangeSeekBar seekBar, float progress, int where) {
        // Releasing a handle refreshes the labels and reloads the player with the new range.
        // Releasing the play indicator only seeks and keeps the range.
        if (where == 0) {
            updateUI();
            updatePlayer();
        } else if (where == 1) {
            updateUI();
            updatePlayer();
        } else if (where == 2) {
            seekTo(progress);
        }
    }

    private void seekTo(float progress) {
        if (mAudioItem == null) {
            return;
        }

        float leftProgress = viewWaveform.getLeftProgress();
        float rightProgress = viewWaveform.getRightProgress();
        // The indicator is held inside the handles and mapped linearly onto the cut. With left
        // 0.2, right 0.6, progress 0.4 and a cut duration of 8,000,000 us, this gives 8,000,000 /
        // 0.4 × 0.2 = 4,000,000 us.
        progress = Math.max(leftProgress, Math.min(rightProgress, progress));
        long seekPos = (long) (mAudioItem.getCutDuration() / (rightProgress - leftProgress) * (progress - leftProgress));
        // The result is kept within 0 and one microsecond before the cut's end, so the seek always
        // lands inside the clip.
        seekPos = Math.min(mAudioItem.getCutDuration() - 1, Math.max(0, seekPos));
        mAudioPlayer.seek(0, seekPos, false);

        Log.e(TAG, "seekTo seekPos = "+seekPos+", startTime = "+mAudioItem.getStartTime()+", endTime = "+mAudioItem.getEndTime());
    }

    @Override
    public void onStartTrackingTouch(BaseRangeSeekBar seekBar, boolean isLeft) {

    }

    @Override
    public void onIndicatorProgressChanged(BaseRangeSeekBar seekBar, float progress) {

    }

    @Override
    protected void startAudioSave() {

        // Refuses to save an empty result, such as excluding the whole file, and asks the user to
        // choose a region instead.
        if (getAudioSaveTotalDuration() == 0) {
            ToastUtils.show(mContext, mContext.getString(R.string.please_select_save_region));
            return;
        }

        super.startAudioSave();
    }

    @Override
    protected AudioSaveParam getAudioSaveOutParam() {
        // Output settings are derived from the source file's path.
        return SaveUtil.getCutAudioParam(mContext, mAudioItem.getPath());
    }

    @Override
    protected List<AudioItem> getAudioSaveItems() {
        if (mAudioItem == null) {
            return null;
        }

        List<AudioItem> items = new ArrayList<>();

        AudioItem item = new AudioItem();
        // Exclude mode writes two pieces of the same source: for a 60 s file cut at 20 to 30 s,
        // they are 0 to 20 s and 30 to 60 s. Both keep the item's volume, speed and fades through
        // copy.
        if (mSaveMode == SAVE_MODE_EXCLUDE_REGION) {

            AudioItem afterItem = new AudioItem();
            item.copy(mAudioItem);
            item.setRow(0);
            item.setStartTime(0);
            item.setEndTime(mAudioItem.getStartTime());
            item.setStartTimeInTrack(0);

            items.add(item);

            afterItem.copy(mAudioItem);
            afterItem.setRow(0);
            afterItem.setStartTime(mAudioItem.getEndTime());
            afterItem.setEndTime(mAudioItem.getTotalDuration());
            // The second piece starts in the output track where the first ends, so the two play
            // back to back with no gap.
            afterItem.setStartTimeInTrack(item.getCutDuration());

            items.add(afterItem);
        } else {
            // Include mode saves one copy of the item with its current range, on row 0.
            item.copy(mAudioItem);
            item.setRow(0);
            items.add(item);
        }
        return items;
    }

    @Override
    protected long getAudioSaveTotalDuration() {
        if (mAudioItem == null) {
            return 0;
        }

        float duration;
        if (mSaveMode == SAVE_MODE_EXCLUDE_REGION) {
            // Lengths are in output time, so they are divided by speed. With a 60 s file, a 10 s
            // range and speed 2.0, exclude gives 25 s and include gives 5 s; any fraction is
            // truncated to whole microseconds.
            duration = mAudioItem.getTotalDuration()- mAudioItem.duration();
            duration /= mAudioItem.getSpeed();
        } else {
            duration = mAudioItem.duration();
            duration /= mAudioItem.getSpeed();
        }
        return (long) duration;
    }

    /**
     *
     * @param progress [0, 15]
     * @return
     */
    private float getSpeedFromProgress(int progress) {
        // Progress 0 gives 0.5, progress 5 gives 1.0 and progress 15 gives 2.0.
        return (progress + 5) /10f;
    }

    /**
     *
     * @param speed [0.5, 2.0]
     * @return
     */
    private int getSpeedProgress(float speed) {
        // This is the inverse of getSpeedFromProgress: speed 1.0 gives 5 and speed 2.0 gives 15;
        // the cast truncates any fraction.
        return (int) (speed * 10 - 5);
    }
}
