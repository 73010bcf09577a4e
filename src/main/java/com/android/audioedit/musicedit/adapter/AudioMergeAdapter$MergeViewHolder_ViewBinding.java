/*
 * Connects a MergeViewHolder to the views inside one inflated item layout and later detaches them.
 * The constructor looks up each of the twenty views by id under the given root view, checks its
 * type and writes it into the matching holder field. unbind then sets those same fields back to
 * null. The holder's own constructor starts this through ButterKnife.bind, so every field is
 * filled before adapter code reads it.
 */
package com.android.audioedit.musicedit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.RoundCutSeekBar;

public class AudioMergeAdapter$MergeViewHolder_ViewBinding implements Unbinder {
	/**
	 * Kept so unbind can reach the holder's fields; it is set to null there, which is how a second
	 * unbind is detected.
	 */
	private AudioMergeAdapter.MergeViewHolder target;

	public AudioMergeAdapter$MergeViewHolder_ViewBinding(AudioMergeAdapter.MergeViewHolder target,
			View source) {
		this.target = target;

		// Each lookup throws, naming the quoted field, when the id is missing under source or the
		// view has another type. A layout without one of these ids therefore fails at bind time
		// instead of leaving a null field for later code.
		target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime,
				"field 'tvStartTime'", AppCompatTextView.class);
		target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration,
				"field 'tvDuration'", AppCompatTextView.class);
		target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime,
				"field 'tvEndTime'", AppCompatTextView.class);
		target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume,
				"field 'tvVolume'", AppCompatTextView.class);
		target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed,
				"field 'tvSpeed'", AppCompatTextView.class);
		target.tvFadeIn = Utils.findRequiredViewAsType(source, R.id.tvFadeIn,
				"field 'tvFadeIn'", AppCompatTextView.class);
		target.tvFadeOut = Utils.findRequiredViewAsType(source, R.id.tvFadeOut,
				"field 'tvFadeOut'", AppCompatTextView.class);
		target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seekBarVolume,
				"field 'seekBarVolume'", SeekBar.class);
		target.seekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBarSpeed,
				"field 'seekBarSpeed'", SeekBar.class);
		target.seekBarFadeIn = Utils.findRequiredViewAsType(source, R.id.seekBarFadeIn,
				"field 'seekBarFadeIn'", SeekBar.class);
		target.seekBarFadeOut = Utils.findRequiredViewAsType(source, R.id.seekBarFadeOut,
				"field 'seekBarFadeOut'", SeekBar.class);
		target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.ivPlayPause,
				"field 'ivPlayPause'", AppCompatImageView.class);
		target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName,
				"field 'tvAudioName'", AppCompatTextView.class);
		target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos,
				"field 'tvCurPos'", AppCompatTextView.class);
		target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos,
				"field 'seekBarPos'", SeekBar.class);
		target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration,
				"field 'tvTotalDuration'", AppCompatTextView.class);
		// The waveform is looked up as the project's RoundCutSeekBar, so the layout must declare
		// that custom view under this id, not a plain SeekBar.
		target.viewWaveform = Utils.findRequiredViewAsType(source, R.id.viewWaveform,
				"field 'viewWaveform'", RoundCutSeekBar.class);
		target.tvShowLessMore = Utils.findRequiredViewAsType(source, R.id.tvShowLessMore,
				"field 'tvShowLessMore'", AppCompatTextView.class);
		target.layoutShowMore = Utils.findRequiredViewAsType(source, R.id.layoutShowMore,
				"field 'layoutShowMore'", ViewGroup.class);
		target.ivDeleteAudio = Utils.findRequiredViewAsType(source, R.id.ivDeleteAudio,
				"field 'ivDeleteAudio'", AppCompatImageView.class);
	}

	@Override
	public void unbind() {
		// The field is copied to a local so it can be cleared before the views are released.
		AudioMergeAdapter.MergeViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.tvStartTime = null;
		target.tvDuration = null;
		target.tvEndTime = null;
		target.tvVolume = null;
		target.tvSpeed = null;
		target.tvFadeIn = null;
		target.tvFadeOut = null;
		target.seekBarVolume = null;
		target.seekBarSpeed = null;
		target.seekBarFadeIn = null;
		target.seekBarFadeOut = null;
		target.ivPlayPause = null;
		target.tvAudioName = null;
		target.tvCurPos = null;
		target.seekBarPos = null;
		target.tvTotalDuration = null;
		target.viewWaveform = null;
		target.tvShowLessMore = null;
		target.layoutShowMore = null;
		target.ivDeleteAudio = null;
	}
}
