/*
 * Binds the two required texts into the fragment and routes debounced clicks on the OK view to
 * onClick. unbind clears the fields, then detaches the OK listener that captured the fragment, and
 * throws if called twice.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

/**
 * Binds AudioErrorFragment's two texts and its OK click.
 */
public class AudioErrorFragment_ViewBinding implements Unbinder {
  private AudioErrorFragment target;

  /**
   * The fragment has no field for the OK view, so only this reference lets unbind remove its
   * listener.
   */
  private View tvOkView;

  public AudioErrorFragment_ViewBinding(final AudioErrorFragment target, View source) {
    this.target = target;

    View view;
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvOk, "method 'onClick'");
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioErrorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so the check above throws on any later call.
    this.target = null;

    target.tvAudioName = null;
    target.tvError = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
