/*
 * Shows one audio item and lets the user change its volume while it plays. onViewCreated takes the
 * item from a Gson JSON argument or from the manager's last item, loads it as clip 0 in the shared
 * player and then fills the views. The volume seek bar maps 0–200 to an item volume of 0.0–2.0,
 * and each volume sent to the player is half of that. The position seek bar works in whole
 * seconds, converted to and from player time through the item's start time and speed. The save
 * hooks give the base class one copied item at row 0.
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

public class AudioVolumeFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

  private static final String TAG = "AudioFadeFragment";
  /**
   * Argument key whose value is an AudioItem serialized to JSON with Gson; initAudioItem reads it.
   */
  public static final String KEY_AUDIO_ITEM = "KEY_AUDIO_ITEM";

  @BindView(R.id.tvTitle)
  AppCompatTextView tvTitle;

  @BindView(R.id.ivAudio)
  AppCompatImageView ivAudio;

  @BindView(R.id.tvAudioName)
  AppCompatTextView tvAudioName;

  @BindView(R.id.tvVolume)
  AppCompatTextView tvVolume;

  @BindView(R.id.seekBarVolume)
  AppCompatSeekBar seekBarVolume;

  @BindView(R.id.ivPlayPause)
  AppCompatImageView ivPlayPause;

  @BindView(R.id.tvCurPos)
  AppCompatTextView tvCurPos;

  @BindView(R.id.seekBarPos)
  AppCompatSeekBar seekBarPos;

  @BindView(R.id.tvTotalDuration)
  AppCompatTextView tvTotalDuration;

  private AudioItem mAudioItem;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_audio_volume, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Order matters here: initAudioItem must set mAudioItem before setupPlayer and updateUI run,
    // since both return early on null and then leave the player and the views untouched.
    seekBarPos.setOnSeekBarChangeListener(this);
    initAudioItem();
    setupPlayer();
    updateUI();
  }

  private void initAudioItem() {
    Bundle bundle = getArguments();
    // Without the argument, the fragment falls back to the manager's last item; if that is null,
    // every later step that checks mAudioItem is skipped.
    if (bundle != null && bundle.containsKey(KEY_AUDIO_ITEM)) {
      String itemJson = bundle.getString(KEY_AUDIO_ITEM);
      // In this branch volume edits land on the new object Gson builds; in the else branch they
      // land on the object the manager returned.
      mAudioItem = new Gson().fromJson(itemJson, AudioItem.class);
    } else {
      mAudioItem = AudioItemManager.getInstance().getLastAudioItem();
    }
  }

  /**
   * R.id.layout is routed here as well but matches no branch, so a click on it does nothing.
   */
  @OnClick({R.id.ivTitleBack, R.id.ivPlayPause, R.id.tvSave, R.id.layout})
  void onClick(View view) {
    int id = view.getId();
    if (id == R.id.ivTitleBack) {
      // onBackPressed gets the first chance to handle the back tap; only when it returns false is
      // the fragment removed through FragmentRoute.
      if (!onBackPressed()) {
        FragmentRoute.removeFragment(getActivity(), this);
      }
    } else if (id == R.id.ivPlayPause) {
      // Toggles by the player's own current state rather than by a stored flag.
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
   * The body is empty, but the binding's touch listener returns true after calling it, so touches
   * on the layout are consumed.
   */
  @OnTouch(R.id.layout)
  void onTouch(View view, MotionEvent event) {

  }

  //初始化播放器
  @Override
  protected void setupPlayer() {
    if (mAudioItem == null) {
      return;
    }

    // Replaces whatever clips the shared player holds with this item as clip 0, then seeks and
    // starts playback.
    mAudioPlayer.pause();
    mAudioPlayer.deleteAllAudioClip();
    mAudioPlayer.addAudioClip(0, mAudioItem.getPath(), mAudioItem);
    mAudioPlayer.seek(-1, 0, false);
    mAudioPlayer.start();
    // Starts at half the item volume, matching the halving applied on every slider change.
    mAudioPlayer.changeVolume(0.5f * mAudioItem.getVolume());
  }

  private void updatePlayer() {
    if (mAudioItem == null) {
      return;
    }
    Log.e(TAG, "player startTime = " + mAudioItem.getStartTime() + ", endTime = " + mAudioItem.getEndTime() + ", duration = " + mAudioItem.duration());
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
    // Uses a placeholder icon, scaled FIT_CENTER, when the cache has no usable bitmap for this
    // path.
    if (!BitmapUtil.isValid(bitmap)) {
      ivAudio.setScaleType(ImageView.ScaleType.FIT_CENTER);
      ivAudio.setImageResource(R.mipmap.audio_shiting);
    } else {
      ivAudio.setImageBitmap(bitmap);
    }
    //设置进度条的最大值
    seekBarPos.setMax(TimeFormatUtils.getSecond(mAudioItem.getTotalDuration()));

    tvAudioName.setText(FileUtil.getFileSimpleName(new File(mAudioItem.getPath())));
    //设置总共的时间长度，the total duration seconds
    tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mAudioItem.getTotalDuration()));
    //设置title
    tvTitle.setText(mContext.getString(R.string.volume_change));
    // A max of 200 lets the slider reach 200%, an item volume of 2.0; the progress is the volume
    // times 100, so 0.75 shows as 75 and "75%".
    seekBarVolume.setMax(200);
    // The int cast truncates, so a volume of 0.755 becomes 75.
    seekBarVolume.setProgress((int) (mAudioItem.getVolume() * 100));
    String volume = mContext.getString(R.string.volume) + " " + (int) (mAudioItem.getVolume() * 100) + "%";
    tvVolume.setText(volume);

    updatePlayPauseUI();

    // The volume listener is attached only after setProgress, so setting the starting progress
    // does not run onProgressChanged and resend the volume.
    seekBarVolume.setOnSeekBarChangeListener(this);
  }

  private void updatePlayPauseUI() {
    // Once unbind has nulled ivPlayPause, a later call does nothing.
    if (ivPlayPause == null) {
      return;
    }
    // The update is posted through mHandler rather than run inline, so it takes place on that
    // handler's thread whatever thread the caller is on.
    mHandler.post(() -> {
      if (mAudioPlayer.isPlaying()) {
        ivPlayPause.setImageResource(R.mipmap.ic_player_pause);
      } else {
        ivPlayPause.setImageResource(R.mipmap.ic_play_white);
      }
    });
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Both seek bars share this listener, so the bar instance decides the branch.
    if (seekBar == seekBarVolume) {
      if (mAudioItem == null) {
        return;
      }
      // Progress 150 gives a value of 1.5 stored on the item and 0.75 sent to the player; the
      // label shows "150%".
      float value = progress / 100f;
      mAudioItem.setVolume(value);
      // the player gets half of the item volume
      mAudioPlayer.changeVolume(value * 0.5f);
      String volume = mContext.getString(R.string.volume) + " " + progress + "%";
      tvVolume.setText(volume);
    } else if (seekBar == seekBarPos) {
      // Progress is in seconds and is scaled by 1,000,000 before formatting, so 65 becomes
      // 65,000,000.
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
    if (seekBar == seekBarVolume) {
      // Sends the halved item volume again once the drag ends.
      mAudioPlayer.changeVolume(mAudioItem.getVolume() * 0.5f);
    } else if (seekBar == seekBarPos) {
      // Seconds to microseconds, less the start time, then divided by speed to get player time;
      // 10 s at start 0 and speed 2.0 seeks to 5,000,000.
      long pos = (long) ((TimeFormatUtils.getSecondUs(seekBar.getProgress()) - mAudioItem.getStartTime()) / mAudioItem.getSpeed());
      mAudioPlayer.seek(0, pos, false);
      // Playback starts after the seek even if it was paused before.
      mAudioPlayer.start();
      // The label shows the dragged time itself, not a position read back from the player.
      tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(TimeFormatUtils.getSecondUs(seekBar.getProgress())));
    }
  }

  @Override
  public void onPlayPosChanged(long playPos) {
    super.onPlayPosChanged(playPos);
    if (mAudioItem == null) {
      return;
    }
    // While the user holds the position bar, updates are skipped, so playback ticks do not pull
    // the thumb away from the finger.
    if (!seekBarPos.isPressed()) {
      // This is the inverse of the seek mapping: player time times speed, plus start time. With a
      // start of 2,000,000, speed 2.0 and a playPos of 1,000,000, that is 4,000,000.
      long curPos = (long) (mAudioItem.getStartTime() + playPos * mAudioItem.getSpeed());
      //设置当前的时间，the time when playing
      tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(curPos));
      // getSecond turns the position into whole seconds, the unit the bar's max was set in.
      seekBarPos.setProgress(TimeFormatUtils.getSecond(curPos));
    }
  }

  @Override
  public void onPlayStateChanged(int state) {
    updatePlayPauseUI();
  }

  @Override
  protected AudioSaveParam getAudioSaveOutParam() {
    // The output parameters come from SaveUtil.getFadeAudioParam, keyed by the item's path.
    return SaveUtil.getFadeAudioParam(mContext, mAudioItem.getPath());
  }

  @Override
  protected List<AudioItem> getAudioSaveItems() {
    List<AudioItem> items = new ArrayList<>();
    if (mAudioItem == null) {
      return items;
    }
    // The only save item is a new AudioItem filled by copy from mAudioItem and placed on row 0;
    // with no item, the empty list above is returned.
    AudioItem item = new AudioItem();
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
    // The saved length is the item's duration divided by speed, so 10,000,000 at speed 2.0 gives
    // 5,000,000; it is 0 when there is no item.
    return (long) (mAudioItem.duration() / mAudioItem.getSpeed());
  }
}
