/*
 * Connects an AudioVolumeFragment to its layout through ButterKnife. The constructor fills the
 * fragment's view fields by id and type. It routes clicks on ivPlayPause, ivTitleBack, layout and
 * tvSave to the fragment's onClick through debouncing listeners. The layout view also gets a touch
 * listener that forwards to onTouch. unbind clears the fields and every listener set here, and
 * throws if the binding was already cleared.
 */
package com.android.audioedit.musicedit.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioVolumeFragment_ViewBinding implements Unbinder {
  private AudioVolumeFragment target;

  /**
   * These views are kept so that unbind can clear their listeners; ivTitleBack, layout and tvSave
   * have no fragment field, so these are their only references here.
   */
  private View ivPlayPauseView;

  private View ivTitleBackView;

  private View layoutView;

  private View tvSaveView;

  public AudioVolumeFragment_ViewBinding(final AudioVolumeFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.ivAudio, "field 'ivAudio'", AppCompatImageView.class);
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume, "field 'tvVolume'", AppCompatTextView.class);
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seekBarVolume, "field 'seekBarVolume'", AppCompatSeekBar.class);
    // ivPlayPause is both a field and a click target, so the one lookup serves the cast field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    ivPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos, "field 'tvCurPos'", AppCompatTextView.class);
    target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos, "field 'seekBarPos'", AppCompatSeekBar.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tvTotalDuration'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layout gets two listeners, and the description names both methods for the error raised if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.layout, "method 'onClick' and method 'onTouch'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Returning true marks each touch as consumed, whatever onTouch does with it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.onTouch(p0, p1);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "method 'onClick'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioVolumeFragment target = this.target;
    // target is nulled right after this check, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivAudio = null;
    target.tvAudioName = null;
    target.tvVolume = null;
    target.seekBarVolume = null;
    target.ivPlayPause = null;
    target.tvCurPos = null;
    target.seekBarPos = null;
    target.tvTotalDuration = null;

    // Each listener is removed before its view reference is dropped, so the views stop referring
    // to the fragment through the captured target.
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    // Both of layout's listeners are cleared before the reference is dropped.
    layoutView.setOnClickListener(null);
    layoutView.setOnTouchListener(null);
    layoutView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
