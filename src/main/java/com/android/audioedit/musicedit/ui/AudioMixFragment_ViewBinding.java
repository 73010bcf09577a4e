/*
 * Connects an AudioMixFragment to its layout. The constructor finds the title, list, position,
 * duration and mode views by id and assigns them to the fragment's fields. For the six clickable
 * views it also sets a debounced listener that forwards to the fragment's single onClick, and it
 * keeps its own reference to each of them so unbind can detach those listeners. unbind may run at
 * most once, after which the fragment's view fields are null; the fragment's player callbacks
 * check seekBarPos and ivPlayPause for that case.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.VerticalRecyclerView;

public class AudioMixFragment_ViewBinding implements Unbinder {
  private AudioMixFragment target;

  private View ivTitleBackView;

  private View ivRightView;

  private View ivPlayPauseView;

  private View rbShortView;

  private View rbLongestView;

  private View tvMixView;

  @UiThread
  public AudioMixFragment_ViewBinding(final AudioMixFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    // A view that is both a field and a click target is found once and then cast to the field
    // type. The description names both uses, so the error for a missing id says which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "field 'ivTitleBack' and method 'onClick'");
    target.ivTitleBack = Utils.castView(view, R.id.ivTitleBack, "field 'ivTitleBack'", AppCompatImageView.class);
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // rvMix must be the custom VerticalRecyclerView in the layout, or the type check fails when
    // the binding is created.
    target.rvMix = Utils.findRequiredViewAsType(source, R.id.rvMix, "field 'rvMix'", VerticalRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    ivPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos, "field 'tvCurPos'", AppCompatTextView.class);
    target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos, "field 'seekBarPos'", SeekBar.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tvTotalDuration'", AppCompatTextView.class);
    // The radio buttons get click listeners rather than checked-change listeners, so the fragment
    // recomputes the duration on every tap, including a tap on the button that is already checked.
    view = Utils.findRequiredView(source, R.id.rbShort, "field 'rbShort' and method 'onClick'");
    target.rbShort = Utils.castView(view, R.id.rbShort, "field 'rbShort'", RadioButton.class);
    rbShortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLongest, "field 'rbLongest' and method 'onClick'");
    target.rbLongest = Utils.castView(view, R.id.rbLongest, "field 'rbLongest'", RadioButton.class);
    rbLongestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMix, "field 'tvMix' and method 'onClick'");
    target.tvMix = Utils.castView(view, R.id.tvMix, "field 'tvMix'", AppCompatTextView.class);
    tvMixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioMixFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivTitleBack = null;
    target.ivRight = null;
    target.rvMix = null;
    target.ivPlayPause = null;
    target.tvCurPos = null;
    target.seekBarPos = null;
    target.tvTotalDuration = null;
    target.rbShort = null;
    target.rbLongest = null;
    target.tvMix = null;

    // The fragment's fields were nulled above, so the binding's own stored references are used to
    // remove each click listener before they are dropped too.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    rbShortView.setOnClickListener(null);
    rbShortView = null;
    rbLongestView.setOnClickListener(null);
    rbLongestView = null;
    tvMixView.setOnClickListener(null);
    tvMixView = null;
  }
}
