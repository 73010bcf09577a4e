/*
 * Shows a list of audio clips for merging, one card per AudioItem, and turns touches on each card
 * into edits of that item plus callbacks to an OnAudioMergeListener that handles playback.
 * onBindViewHolder fills a card from its item, records which position each waveform view serves,
 * and captures that position in seek-bar tags and click lambdas. The range-bar and seek-bar
 * callbacks use those positions to find the item, clamp and write new trim, volume, speed or fade
 * values, refresh the visible card, and notify the listener when a drag ends. The player reports
 * back through playStateChanged, playPosChanged and resetPlayControlViews, which find the card by
 * item identity and update its progress views.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.BaseRangeSeekBar;
import com.android.audioedit.musicedit.curtomView.RoundCutSeekBar;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.WaveformColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the listener for both the custom range bar on the waveform and the plain seek bars;
 * each callback first finds its row, through audioCutMap or the bar's tag.
 */
public class AudioMergeAdapter extends BaseAdapter<AudioItem> implements
		BaseRangeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "AudioMergeAdapter";
	private final RecyclerView recyclerView;
	/**
	 * Maps each waveform view to the position it was last bound to. A recycled view overwrites its
	 * entry when bound again, and the range-bar callbacks ignore any view missing from the map.
	 */
	private final Map<RoundCutSeekBar, Integer> audioCutMap = new HashMap<>();
	/**
	 * 是否正在拖动Waveform，禁用
	 * {@link androidx.recyclerview.widget.ItemTouchHelper.Callback#isLongPressDragEnabled()},
	 * 否则滑动界面会触发drag，导致上下拖动item
	 */
	private boolean mWaveformTouching = false;
	/**
	 * Every use is null-checked, so without a listener edits still reach the item but nothing is
	 * played or notified.
	 */
	private OnAudioMergeListener mergeListener;

	public AudioMergeAdapter(RecyclerView recyclerView, Context context, List<AudioItem> dataSet) {
		super(context, dataSet);
		this.recyclerView = recyclerView;
	}

	public void setMergeListener(OnAudioMergeListener mergeListener) {
		this.mergeListener = mergeListener;
	}

	/**
	 * Inflates without attaching to the parent, since RecyclerView attaches rows itself.
	 */
	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new MergeViewHolder(
				mLayoutInflater.inflate(R.layout.item_audio_merge, parent, false));
	}

	/**
	 * setListener runs before updateUI so each seek bar already has its position tag and listener
	 * when updateUI's setProgress calls can fire onProgressChanged, which reads that tag.
	 */
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MergeViewHolder viewHolder = (MergeViewHolder) holder;
		AudioItem item = getItem(position);
		viewHolder.viewWaveform.setAudioClipInfo(item);
		viewHolder.viewWaveform.setOnSeekBarChangeListener(this);
		// This stored position, not the holder's, is what the range-bar callbacks use to find the
		// item.
		audioCutMap.put(viewHolder.viewWaveform, position);
		setListener(viewHolder, item);
		updateUI(viewHolder, item);
		updateWaveViewHandlePos(viewHolder, item);
	}

	/**
	 * Reads the flag set when a waveform drag starts and cleared when it ends.
	 */
	@Override public boolean isLongPressDragEnabled() {
		return !mWaveformTouching;
	}

	private void setListener(final MergeViewHolder viewHolder, final AudioItem item) {
		// The position is read once here and captured in the tags and lambdas below, so the
		// handlers keep using it until the row is bound again.
		final int position = viewHolder.getLayoutPosition();
		viewHolder.seekBarVolume.setTag(position);
		viewHolder.seekBarVolume.setOnSeekBarChangeListener(this);
		viewHolder.seekBarSpeed.setTag(position);
		viewHolder.seekBarSpeed.setOnSeekBarChangeListener(this);
		viewHolder.seekBarFadeIn.setTag(position);
		viewHolder.seekBarFadeIn.setOnSeekBarChangeListener(this);
		viewHolder.seekBarFadeOut.setTag(position);
		viewHolder.seekBarFadeOut.setOnSeekBarChangeListener(this);
		// Colours are chosen from the position, so a row's waveform colours follow its place in
		// the list, not its item.
		viewHolder.viewWaveform.setExcludeRegionColor(
				ContextCompat.getColor(mContext, R.color.transparent));
		viewHolder.viewWaveform.setSelectRegionColor(WaveformColorUtil.getSelectRegionColor(position));
		viewHolder.viewWaveform.setWaveLineColor(WaveformColorUtil.getColor(position));

		viewHolder.seekBarPos.setTag(position);
		//注意，这里使用的是去掉裁减的总时长，不是duration()
		viewHolder.seekBarPos.setMax(TimeFormatUtils.getSecond(item.getTotalDuration()));
		viewHolder.seekBarPos.setOnSeekBarChangeListener(this);
		// Only notifies the listener; the icon is changed by updatePlayPauseUI, not here.
		viewHolder.ivPlayPause.setOnClickListener(v -> {
			if (mergeListener != null) {
				if (mergeListener.isPlaying(position)) {
					mergeListener.onPauseItem(position);
				} else {
					mergeListener.onPlayItem(position);
				}
			}
		});
		// The expanded state lives in the view's selected flag: selecting shows layoutShowMore and
		// switches the label to the show_less text, and deselecting does the reverse.
		viewHolder.tvShowLessMore.setOnClickListener(v -> {
			final boolean isSelected = v.isSelected();
			if (isSelected) {
				viewHolder.tvShowLessMore.setText(mContext.getString(R.string.show_more));
			} else {
				viewHolder.tvShowLessMore.setText(mContext.getString(R.string.show_less));
			}
			v.setSelected(!isSelected);
			viewHolder.layoutShowMore.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
		});
		// Removal is left to the base adapter's item click listener; this adapter removes nothing
		// itself.
		viewHolder.ivDeleteAudio.setOnClickListener(v -> {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemMoreClick(this, v, position, 0);
			}
		});
	}

	/**
	 * Returns early on a null item or holder, which lets the drag callbacks pass a holder lookup
	 * result unchecked.
	 */
	private void updateUI(final MergeViewHolder holder, AudioItem item) {
		if (item == null || holder == null) {
			return;
		}
		// Volume progress is a percentage: item volume 0.75 becomes progress 75, and
		// onProgressChanged divides by 100 on the way back.
		holder.seekBarVolume.setMax(200);//0-200%
		// Rows are numbered from one: layout position 0 with title Song gives "1. Song".
		String progressTitle = String.format(Locale.getDefault(), "%d. %s",
				holder.getLayoutPosition() + 1, item.getTitle());
		holder.seekBarSpeed.setMax(15);//0.5-2.0，实际对应0-15
		holder.tvStartTime.setText(TimeFormatUtils.getVideoDuration(item.getStartTime()));
		holder.tvEndTime.setText(TimeFormatUtils.getVideoDuration(item.getEndTime()));
		//上面时间总长度减去裁减部分的总时长
		holder.tvDuration.setText(TimeFormatUtils.getVideoDuration(item.duration()));
		holder.tvAudioName.setText(progressTitle);
		holder.tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(item.getTotalDuration()));

		// The volume is shown truncated to a whole percent, e.g. 0.755 shows as 75%.
		String volume = mContext.getString(R.string.volume) + " " + (int) (item.getVolume() * 100) + "%";
		holder.tvVolume.setText(volume);
		String speed = mContext.getString(R.string.speed) + " x" + item.getSpeed();
		holder.tvSpeed.setText(speed);
		// setProgress here can fire onProgressChanged, which does not check fromUser, so the
		// item's volume and speed are rewritten from the bars' integer values.
		holder.seekBarVolume.setProgress((int) (item.getVolume() * 100));
		// Speed 1.0 maps to progress 5 through getSpeedProgress, and back to 1.0 through
		// getSpeedFromProgress.
		holder.seekBarSpeed.setProgress(getSpeedProgress(item.getSpeed()));
		// Fade bars allow half of getSecond(total), capped at 10, using integer division: 30 gives
		// 10, 9 gives 4 and 1 gives 0.
		int max = Math.min(TimeFormatUtils.getSecond(item.getTotalDuration()) / 2, 10);
		holder.seekBarFadeIn.setMax(max);
		holder.seekBarFadeOut.setMax(max);
		final String fadeInValue = String.format(Locale.getDefault(), "%s %ds",
				mContext.getString(R.string.fade_in),
				TimeFormatUtils.getSecond(item.getFadeInDuration()));
		holder.tvFadeIn.setText(fadeInValue);
		final String fadeOutValue = String.format(Locale.getDefault(), "%s %ds",
				mContext.getString(R.string.fade_out),
				TimeFormatUtils.getSecond(item.getFadeOutDuration()));
		holder.tvFadeOut.setText(fadeOutValue);

		updatePlayPauseUI(holder, item);
	}

	/**
	 * 根据开始和结束时间设置波形图左右handle的位置。
	 */
	private void updateWaveViewHandlePos(final MergeViewHolder viewHolder, final AudioItem item) {
		// The float cast comes before the division, so the fraction is not truncated; start 2 s
		// and end 8 s of a 10 s clip give 0.2 and 0.8.
		float leftProgress = (float) item.getStartTime() / item.getTotalDuration();
		viewHolder.viewWaveform.setLeftProgress(leftProgress);
		float rightProgress = (float) item.getEndTime() / item.getTotalDuration();
		viewHolder.viewWaveform.setRightProgress(rightProgress);
	}

	private void updatePlayPauseUI(final MergeViewHolder holder, final AudioItem item) {
		if (holder == null) {
			return;
		}
		// The runnable reads the layout position when it runs, not when it is posted. With no
		// listener the icon is left unchanged.
		MainHandlerUtil.postRunnable(() -> {
			if (mergeListener != null) {
				final boolean isPlaying = mergeListener.isPlaying(holder.getLayoutPosition());
				Log.e(TAG, "position = " + holder.getLayoutPosition() + ", isPlaying = " + isPlaying);
				if (isPlaying) {
					holder.ivPlayPause.setImageResource(R.mipmap.ic_player_pause);
				} else {
					holder.ivPlayPause.setImageResource(R.mipmap.ic_play_white);
				}
			}
		});
	}

	/**
	 * Speed, fade and trim changes all go through onPlayItemChanged, while volume and playback
	 * position have their own callbacks.
	 */
	private void updatePlayer(final int position) {
		if (mergeListener != null) {
			mergeListener.onPlayItemChanged(position);
		}
	}

	private void safeSetStartTimeUs(AudioItem item, long newStartTimeUs) {
		// Keeps start in [0, end - 10 * 1000], a 10 ms gap in the us units these names use. For
		// example, end 5,000,000 with a request of 4,999,000 gives 4,990,000, and an end below
		// 10,000 yields 0.
		item.setStartTime(Math.max(0, Math.min(newStartTimeUs, item.getEndTime() - 10 * 1000)));
	}

	private void safeSetEndTimeUs(AudioItem item, long newEndTimeUs) {
		// Keeps end in [start + 10 * 1000, total duration]; the lower bound is applied last, so it
		// wins when the two bounds cross.
		item.setEndTime(
				Math.max(item.getStartTime() + 10 * 1000, Math.min(newEndTimeUs, item.getTotalDuration())));
	}

	@Override public void itemMove(int fromPosition, int toPosition) {
		super.itemMove(fromPosition, toPosition);
	}

	/**
	 * Indicator moves on the waveform are ignored; the cursor is driven from playPosChanged
	 * instead.
	 */
	@Override public void onIndicatorProgressChanged(BaseRangeSeekBar seekBar, float progress) {

	}

	/**
	 * The row is found through the waveform view itself, since the waveform is given no position
	 * tag.
	 */
	@Override public void onStartProgressChanged(BaseRangeSeekBar seekBar, float progress) {
		int position;
		if (audioCutMap.containsKey(seekBar)) {
			position = audioCutMap.get(seekBar);
		} else {
			return;
		}
		AudioItem item = getItem(position);
		if (item == null) {
			return;
		}
		// Progress is a fraction of the full length: 0.25 of a 60,000,000 us clip requests
		// 15,000,000 us, which is held at or below end before the gap clamp.
		long newStartTimeUs = (long) (item.getTotalDuration() * progress);
		safeSetStartTimeUs(item, Math.max(0, Math.min(item.getEndTime(), newStartTimeUs)));
		// The holder is null when the row is off screen; updateUI then returns early and only the
		// item takes the new time.
		final MergeViewHolder holder = (MergeViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
		updateUI(holder, item);
	}

	@Override public void onEndProgressChanged(BaseRangeSeekBar seekBar, float progress) {
		int position;
		if (audioCutMap.containsKey(seekBar)) {
			position = audioCutMap.get(seekBar);
		} else {
			return;
		}
		AudioItem item = getItem(position);
		if (item == null) {
			return;
		}
		// Uses the same mapping as the start handle: progress 0.9 of 10,000,000 requests
		// 9,000,000, which safeSetEndTimeUs then clamps.
		safeSetEndTimeUs(item, (long) (item.getTotalDuration() * progress));
		final MergeViewHolder holder = (MergeViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
		updateUI(holder, item);
	}

	/**
	 * Blocks long-press row dragging while a waveform handle is moving.
	 */
	@Override public void onStartTrackingTouch(BaseRangeSeekBar seekBar, boolean isLeft) {
		mWaveformTouching = true;
	}

	@Override public void onStopTrackingTouch(BaseRangeSeekBar seekBar, float progress, int handle) {
		// Cleared before the lookup, so row dragging is re-enabled even when this callback returns
		// early.
		mWaveformTouching = false;
		int position;
		if (audioCutMap.containsKey(seekBar)) {
			position = audioCutMap.get(seekBar);
		} else {
			return;
		}
		AudioItem item = getItem(position);
		if (item == null) {
			return;
		}
		// Handles 0 and 1 both tell the listener the item changed; any other handle value does
		// nothing.
		switch (handle) {
			case 0:
				updatePlayer(position);
				break;
			case 1:
				updatePlayer(position);
				break;
			default:
				break;
		}
	}

	/**
	 * Shared by all five plain seek bars. Changes for rows with no visible holder are dropped,
	 * because the holder lookup returns null.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The unkeyed tag holds the position, while the dragging flag uses a separate keyed tag,
		// so the two never overwrite each other.
		final int position = (int) seekBar.getTag();
		final AudioItem item = getItem(position);
		if (item == null) {
			return;
		}
		final MergeViewHolder holder = (MergeViewHolder) recyclerView.findViewHolderForLayoutPosition(
				position);
		if (holder == null) {
			return;
		}
		if (seekBar == holder.seekBarVolume) {
			item.setVolume(progress / 100f);
			String volume = mContext.getString(R.string.volume) + " " + progress + "%";
			holder.tvVolume.setText(volume);
		} else if (seekBar == holder.seekBarSpeed) {
			// Speed moves in steps of 0.1: progress 10 gives (10 + 5) / 10 = 1.5.
			item.setSpeed(getSpeedFromProgress(progress));
			String speed = mContext.getString(R.string.speed) + " x" + item.getSpeed();
			holder.tvSpeed.setText(speed);
		} else if (seekBar == holder.seekBarFadeIn) {
			// Fade progress is in whole seconds and is converted by getSecondUs before it is
			// stored.
			item.setFadeInDuration(TimeFormatUtils.getSecondUs(progress));
			String fadeInValue = mContext.getString(R.string.fade_in) + " " + progress + "s";
			holder.tvFadeIn.setText(fadeInValue);
		} else if (seekBar == holder.seekBarFadeOut) {
			item.setFadeOutDuration(TimeFormatUtils.getSecondUs(progress));
			String fadeOutValue = mContext.getString(R.string.fade_out) + " " + progress + "s";
			holder.tvFadeOut.setText(fadeOutValue);
		} else if (seekBar == holder.seekBarPos) {
			// Position progress is in seconds, so 75 becomes 75,000,000 us for the label; playback
			// is only moved when the drag ends.
			holder.tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(progress * 1000 * 1000L));
		}
	}

	@Override public void onStartTrackingTouch(SeekBar seekBar) {
		// The keyed tag marks this bar as being dragged, so playPosChanged stops moving it under
		// the finger.
		seekBar.setTag(R.id.seek_bar_id_dragging, true);
	}

	@Override public void onStopTrackingTouch(SeekBar seekBar) {
		seekBar.setTag(R.id.seek_bar_id_dragging, false);
		// The listener is notified only when a drag ends, so playback is updated once per gesture
		// rather than on each progress step.
		final int position = (int) seekBar.getTag();
		final AudioItem item = getItem(position);
		if (item == null) {
			return;
		}
		final MergeViewHolder holder = (MergeViewHolder) recyclerView.findViewHolderForLayoutPosition(
				position);
		if (holder == null) {
			return;
		}
		if (seekBar == holder.seekBarVolume) {
			if (mergeListener != null) {
				mergeListener.onPlayItemVolumeChanged(position);
			}
		} else if (seekBar == holder.seekBarSpeed) {
			updatePlayer(position);
		} else if (seekBar == holder.seekBarFadeIn) {
			updatePlayer(position);
		} else if (seekBar == holder.seekBarFadeOut) {
			updatePlayer(position);
		} else if (seekBar == holder.seekBarPos) {
			if (mergeListener != null) {
				// Bar progress is item time in seconds, and dividing by speed gives playback time:
				// 30 at speed 1.5 gives 20, and 31 also gives 20 because the int cast truncates.
				final long pos = TimeFormatUtils.getSecondUs((int) (seekBar.getProgress() / item.getSpeed()));
				mergeListener.onPlayItemPosChanged(position, pos);
			}
		}
	}

	/**
	 * Compares by identity, not equals, so an equal copy of an item is not found; returns -1 when
	 * the item is absent.
	 */
	public int findPositionByItem(AudioItem item) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i) == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Puts a row back at its trim start: the play icon, position label and bar go to the start
	 * time, updateUI refreshes the ranges, and the waveform cursor moves to the left handle.
	 */
	public void resetPlayControlViews(AudioItem item) {
		final int position = findPositionByItem(item);
		if (position < 0) {
			return;
		}
		final MergeViewHolder holder = (MergeViewHolder) recyclerView.findViewHolderForLayoutPosition(
				position);
		if (holder == null) {
			return;
		}
		updatePlayPauseUI(holder, item);
		holder.tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(item.getStartTime()));
		holder.seekBarPos.setProgress(TimeFormatUtils.getSecond(item.getStartTime()));
		//update seekbar range in case it's changed
		updateUI(holder, item);
		holder.viewWaveform.setProgress(holder.viewWaveform.getLeftProgress());
	}

	/**
	 * Only the play icon is refreshed; rows without a visible holder are skipped.
	 */
	public void playStateChanged(AudioItem item) {
		final int position = findPositionByItem(item);
		final MergeViewHolder holder = (MergeViewHolder) recyclerView.findViewHolderForLayoutPosition(
				position);
		if (holder == null) {
			return;
		}
		updatePlayPauseUI(holder, item);
	}

	/**
	 * @param elapsedUs 总共已经播放的时长 = 当前时间戳 - 开始时间戳
	 */
	public void playPosChanged(final AudioItem item, final long elapsedUs) {
		final int position = findPositionByItem(item);
		final MergeViewHolder holder = (MergeViewHolder) recyclerView.findViewHolderForLayoutPosition(
				position);
		if (holder == null) {
			return;
		}
		// Elapsed time is scaled by speed to give item time: start 10 s with 4 s elapsed at speed
		// 1.5 gives 16 s.
		long newPos = (long) (item.getStartTime() + elapsedUs * item.getSpeed());
		// The label and bar are left alone while the user drags the bar, but the waveform cursor
		// and the icon still update.
		if (!(holder.seekBarPos.getTag(R.id.seek_bar_id_dragging) instanceof Boolean &&
				(Boolean) holder.seekBarPos.getTag(R.id.seek_bar_id_dragging))) {
			holder.tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(newPos));
			holder.seekBarPos.setProgress(TimeFormatUtils.getSecond(newPos));
		}
		// The same item time as a fraction of the full length: 16 s of a 40 s clip gives 0.4.
		holder.viewWaveform.setProgress(
				(float) (item.getStartTime() + elapsedUs * item.getSpeed()) / item.getTotalDuration());
		updatePlayPauseUI(holder, item);
	}

	/**
	 * @return speed in range [0.5, 2]
	 */
	private float getSpeedFromProgress(int progress) {
		// Inverse of getSpeedProgress: progress 0 gives 0.5, 5 gives 1.0 and 15 gives 2.0.
		return (progress + 5) / 10f;
	}

	/**
	 * @return seekbar progress in range [0, 15]
	 */
	private int getSpeedProgress(float speed) {
		// Speed 0.5 gives 0 and 2.0 gives 15; the int cast truncates any fractional remainder.
		return (int) (speed * 10 - 5);
	}

	/**
	 * The fields are package-private so the generated binding class can assign them;
	 * ButterKnife.bind fills all twenty in the constructor.
	 */
	public static class MergeViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tvStartTime) AppCompatTextView tvStartTime;
		@BindView(R.id.tvDuration) AppCompatTextView tvDuration;
		@BindView(R.id.tvEndTime) AppCompatTextView tvEndTime;
		@BindView(R.id.tvVolume) AppCompatTextView tvVolume;
		@BindView(R.id.tvSpeed) AppCompatTextView tvSpeed;
		@BindView(R.id.tvFadeIn) AppCompatTextView tvFadeIn;
		@BindView(R.id.tvFadeOut) AppCompatTextView tvFadeOut;
		@BindView(R.id.seekBarVolume) SeekBar seekBarVolume;
		@BindView(R.id.seekBarSpeed) SeekBar seekBarSpeed;
		@BindView(R.id.seekBarFadeIn) SeekBar seekBarFadeIn;
		@BindView(R.id.seekBarFadeOut) SeekBar seekBarFadeOut;
		@BindView(R.id.ivPlayPause) AppCompatImageView ivPlayPause;
		@BindView(R.id.tvAudioName) AppCompatTextView tvAudioName;
		@BindView(R.id.tvCurPos) AppCompatTextView tvCurPos;
		@BindView(R.id.seekBarPos) SeekBar seekBarPos;
		@BindView(R.id.tvTotalDuration) AppCompatTextView tvTotalDuration;
		@BindView(R.id.viewWaveform) RoundCutSeekBar viewWaveform;
		@BindView(R.id.tvShowLessMore) AppCompatTextView tvShowLessMore;
		@BindView(R.id.layoutShowMore) ViewGroup layoutShowMore;
		@BindView(R.id.ivDeleteAudio) AppCompatImageView ivDeleteAudio;

		public MergeViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Every callback names the row by adapter position, taken either from bind-time captures or
	 * from findPositionByItem.
	 */
	public interface OnAudioMergeListener {
		void onPlayItemChanged(int position);

		void onPlayItemVolumeChanged(int position);

		void onPlayItem(int position);

		void onPauseItem(int position);

		boolean isPlaying(int position);

		/**
		 * time is computed in onStopTrackingTouch from the bar's seconds divided by speed, then
		 * converted by getSecondUs.
		 */
		void onPlayItemPosChanged(int position, long time);
	}
}
