/*
 * Edits one AudioItem, taken from JSON arguments or else from the manager's last item, and loads
 * it into the player as its only clip at half volume. The two fade bars write microsecond fades
 * into the item on every step and replay the clip from its start when released. The position bar
 * shows the playback time and seeks when released. Player callbacks drive that bar and the
 * play/pause icon. The save hooks return a fade output parameter, a copy of the item at row 0, and
 * the item's duration divided by its speed.
 */
package com.android.audioedit.musicedit.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen for fading one item in and out while previewing it. The fade bars count whole seconds,
 * up to half the file and at most 10 s, and the item stores microseconds.
 */
public class AudioFadeFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AudioFadeFragment";
    /**
     * The value is an AudioItem serialized with Gson. Without it, the manager's last item is
     * edited instead.
     */
    public static final String KEY_AUDIO_ITEM = "KEY_AUDIO_ITEM";

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.ivAudio)
    AppCompatImageView ivAudio;
    @BindView(R.id.tvAudioName)
    AppCompatTextView tvAudioName;
    @BindView(R.id.tvFadeIn)
    AppCompatTextView tvFadeIn;
    @BindView(R.id.tvFadeOut)
    AppCompatTextView tvFadeOut;
    @BindView(R.id.seekBarFadeIn)
    AppCompatSeekBar seekBarFadeIn;
    @BindView(R.id.seekBarFadeOut)
    AppCompatSeekBar seekBarFadeOut;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.tvCurPos)
    AppCompatTextView tvCurPos;
    @BindView(R.id.seekBarPos)
    AppCompatSeekBar seekBarPos;
    @BindView(R.id.tvTotalDuration)
    AppCompatTextView tvTotalDuration;

    /**
     * Null when neither source yields an item. The player, UI and seek-bar methods then return
     * early, and getAudioSaveItems returns an empty list.
     */
    private AudioItem mAudioItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_fade, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item must exist before setupPlayer and updateUI, which both return early without it.
        seekBarPos.setOnSeekBarChangeListener(this);
        initAudioItem();
        setupPlayer();
        updateUI();
    }

    private void initAudioItem() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_AUDIO_ITEM)) {
            // Gson builds a new AudioItem, so fade changes on this screen touch only this instance
            // and not the one that was serialized.
            mAudioItem = new Gson().fromJson(bundle.getString(KEY_AUDIO_ITEM), AudioItem.class);
        } else {
            mAudioItem = AudioItemManager.getInstance().getLastAudioItem();
        }
    }

    @OnClick({R.id.ivTitleBack, R.id.ivPlayPause, R.id.tvSave, R.id.layout})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivTitleBack) {
            // The fragment removes itself only when onBackPressed reports it did not handle the
            // back.
            if (!onBackPressed()) {
                FragmentRoute.removeFragment(getActivity(), this);
            }
        } else if (id == R.id.ivPlayPause) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            } else {
                mAudioPlayer.start();
            }
        } else if (id == R.id.tvSave) {
            startAudioSave();
        }
    }

    /**
     * Empty; the binding consumes touches on this layout.
     */
    @OnTouch(R.id.layout)
    void onTouch(View view, MotionEvent event) {

    }

    @Override
    protected void setupPlayer() {
        if (mAudioItem == null) {
            return;
        }
        // Pausing and deleting every clip first leaves the player holding only this item, whatever
        // was loaded before.
        mAudioPlayer.pause();
        mAudioPlayer.deleteAllAudioClip();
        mAudioPlayer.addAudioClip(0, mAudioItem.getPath(), mAudioItem);
        mAudioPlayer.seek(-1, 0, false);
        mAudioPlayer.start();
        mAudioPlayer.changeVolume(0.5f);
    }

    /**
     * Pushes the new fades into the clip and plays it again from its start, so the fade in is
     * heard at once.
     */
    private void updatePlayer() {
        if (mAudioItem == null) {
            return;
        }
        mAudioPlayer.pause();
        mAudioPlayer.updateAudioClip(0, 0, mAudioItem);
        mAudioPlayer.seek(0, 0, false);
        mAudioPlayer.start();
    }

    private void updateUI() {
        if (mAudioItem == null) {
            return;
        }
        Bitmap bitmap = ImageCache.getInstance().getBitmap(mAudioItem.getPath());
        if (!BitmapUtil.isValid(bitmap)) {
            ivAudio.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivAudio.setImageResource(R.mipmap.audio_shiting);
        } else {
            ivAudio.setImageBitmap(bitmap);
        }
        // The position bar counts whole seconds of the source. Its max comes from the total
        // duration, and onProgressChanged scales it back by 1000 * 1000.
        seekBarPos.setMax(TimeFormatUtils.getSecond(mAudioItem.getTotalDuration()));
        tvAudioName.setText(FileUtil.getFileSimpleName(new File(mAudioItem.getPath())));
        tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mAudioItem.getTotalDuration()));
        tvTitle.setText(mContext.getString(R.string.fade_in) + " " + mContext.getString(R.string.fade_out));

        // Same cap as the trim screen: half the file, at most 10 s.
        int maxFadeSecond = Math.min(TimeFormatUtils.getSecond(mAudioItem.getTotalDuration()) / 2, 10);
        // Worked cap: a 15 s file gives 15 / 2 = 7 in integer division, and a 60 s file gives
        // min(30, 10) = 10.
        seekBarFadeIn.setMax(maxFadeSecond);
        seekBarFadeOut.setMax(maxFadeSecond);
        int fadeIn = TimeFormatUtils.getSecond(mAudioItem.getFadeInDuration());
        int fadeOut = TimeFormatUtils.getSecond(mAudioItem.getFadeOutDuration());
        // setProgress clamps to the max just set. The item's stored fade is not changed here,
        // since the listener is attached only below.
        seekBarFadeIn.setProgress(fadeIn);
        seekBarFadeOut.setProgress(fadeOut);
        tvFadeIn.setText(getFadeText(R.string.fade_in, fadeIn));
        tvFadeOut.setText(getFadeText(R.string.fade_out, fadeOut));

        updatePlayPauseUI();

        // Attached after setProgress so the initial values do not write back into the item.
        seekBarFadeIn.setOnSeekBarChangeListener(this);
        seekBarFadeOut.setOnSeekBarChangeListener(this);
    }

    private String getFadeText(int resId, int seconds) {
        return String.format(Locale.getDefault(), "%s %ds", mContext.getString(resId), seconds);
    }

    private void updatePlayPauseUI() {
        if (ivPlayPause == null) {
            return;
        }
        // The view can be cleared between posting and running, so the null check is repeated
        // inside the posted block.
        mHandler.post(() -> {
            if (ivPlayPause == null) {
                return;
            }
            if (mAudioPlayer.isPlaying()) {
                ivPlayPause.setImageResource(R.mipmap.ic_player_pause);
            } else {
                ivPlayPause.setImageResource(R.mipmap.ic_play_white);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mAudioItem == null) {
            return;
        }
        if (seekBar == seekBarFadeIn) {
            // Progress is whole seconds, stored as microseconds through getSecondUs. The item
            // changes on every step, but the player hears it only once onStopTrackingTouch calls
            // updatePlayer.
            mAudioItem.setFadeInDuration(TimeFormatUtils.getSecondUs(progress));
            tvFadeIn.setText(getFadeText(R.string.fade_in, progress));
        } else if (seekBar == seekBarFadeOut) {
            mAudioItem.setFadeOutDuration(TimeFormatUtils.getSecondUs(progress));
            tvFadeOut.setText(getFadeText(R.string.fade_out, progress));
        } else if (seekBar == seekBarPos) {
            // Only the label changes while dragging; the seek waits for the touch to end. For
            // example, progress 12 is shown as 12 * 1000 * 1000 = 12,000,000 us.
            tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(progress * 1000L * 1000L));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mAudioItem == null) {
            return;
        }
        if (seekBar == seekBarFadeIn || seekBar == seekBarFadeOut) {
            updatePlayer();
        } else if (seekBar == seekBarPos) {
            // Bar seconds are source time, and dividing by speed gives player time. For example,
            // 20 s at speed 2.0 seeks to 10,000,000 us, and the label is set to that same divided
            // value.
            long pos = (long) (TimeFormatUtils.getSecondUs(seekBar.getProgress()) / mAudioItem.getSpeed());
            mAudioPlayer.seek(0, pos, false);
            mAudioPlayer.start();
            tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(pos));
        }
    }

    @Override
    public void onPlayPosChanged(long playPos) {
        super.onPlayPosChanged(playPos);
        if (mAudioItem == null || seekBarPos == null) {
            return;
        }
        // Skipped while the bar is held, so playback ticks do not move it under the user's finger.
        if (!seekBarPos.isPressed()) {
            // Maps player time back to source time. For example, a start of 5,000,000 us plus
            // 10,000,000 us of play at speed 1.5 gives 20,000,000 us.
            long curPos = (long) (mAudioItem.getStartTime() + playPos * mAudioItem.getSpeed());
            tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(curPos));
            seekBarPos.setProgress(TimeFormatUtils.getSecond(curPos));
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        updatePlayPauseUI();
    }

    @Override
    protected AudioSaveParam getAudioSaveOutParam() {
        return SaveUtil.getFadeAudioParam(mContext, mAudioItem.getPath());
    }

    @Override
    protected List<AudioItem> getAudioSaveItems() {
        List<AudioItem> items = new ArrayList<>();
        if (mAudioItem == null) {
            return items;
        }
        AudioItem item = new AudioItem();
        // Saves a copy, so bar moves after saving do not change the item handed to the save. Row 0
        // is used because it is the only item.
        item.copy(mAudioItem);
        item.setRow(0);
        items.add(item);
        return items;
    }

    @Override
    protected long getAudioSaveTotalDuration() {
        if (mAudioItem == null) {
            return 0;
        }
        // Output length at playback speed. For example, a duration of 30,000,000 at speed 1.5
        // gives 20,000,000.
        return (long) (mAudioItem.duration() / mAudioItem.getSpeed());
    }
}
