/*
 * Construction looks up every required view in source, stores the typed ones on the fragment and
 * gives four views debounced listeners that all forward the clicked view to target.onClick. Those
 * four views are also kept here so unbind can reach them. unbind clears the fragment's fields and
 * the four listeners, and it may run only once per binding, because a second call finds target
 * null and throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

/**
 * Binds VoiceChangerFragment's views and sends its four clickable views to one onClick.
 */
public class VoiceChangerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private VoiceChangerFragment target;

  /**
   * The clickable views are kept here because three of them have no field on the fragment, and
   * unbind needs all four to detach their listeners.
   */
  private View ivPlayPauseView;

  private View ivTitleBackView;

  private View tvSaveView;

  private View tvCancelView;

  public VoiceChangerFragment_ViewBinding(final VoiceChangerFragment target, View source) {
    this.target = target;

    View view;
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
    // ivPlayPause is both a field and a click source, so it is found untyped and then cast; a
    // missing id throws with the field and method named in the message.
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    ivPlayPauseView = view;
    // Debouncing means a quick double tap reaches onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, so all four sources share one handler.
        target.onClick(p0);
      }
    });
    target.rvVoice = Utils.findRequiredViewAsType(source, R.id.rvVoice, "field 'rvVoice'", RecyclerView.class);
    target.rvVoiceMore = Utils.findRequiredViewAsType(source, R.id.rvVoiceMore, "field 'rvVoiceMore'", RecyclerView.class);
    target.rlSave = Utils.findRequiredViewAsType(source, R.id.rlSave, "field 'rlSave'", ViewGroup.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
    // Found only for its click, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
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
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceChangerFragment target = this.target;
    // Guards against unbinding twice, which would otherwise reach the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioName = null;
    target.ivPlayPause = null;
    target.rvVoice = null;
    target.rvVoiceMore = null;
    target.rlSave = null;
    target.progressBar = null;
    target.tvProgress = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // classes, which capture target.
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
