/*
 * Connects an AudioMixEditFragment to its inflated layout. The constructor looks up seven views by
 * id, stores them in the fragment's fields, and wires the cancel and OK buttons to the fragment's
 * onClick. unbind reverses all of this by clearing the fields and listeners, and it may run only
 * once per binding.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioMixEditFragment_ViewBinding implements Unbinder {
  private AudioMixEditFragment target;

  private View tvCancelView;

  private View tvOkView;

  @UiThread
  public AudioMixEditFragment_ViewBinding(final AudioMixEditFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field if the id is absent or the view has
    // another type, so the layout must contain every one of these views.
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume, "field 'tvVolume'", AppCompatTextView.class);
    target.tvFadeIn = Utils.findRequiredViewAsType(source, R.id.tvFadeIn, "field 'tvFadeIn'", AppCompatTextView.class);
    target.tvFadeOut = Utils.findRequiredViewAsType(source, R.id.tvFadeOut, "field 'tvFadeOut'", AppCompatTextView.class);
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seekBarVolume, "field 'seekBarVolume'", AppCompatSeekBar.class);
    target.seekBarFadeIn = Utils.findRequiredViewAsType(source, R.id.seekBarFadeIn, "field 'seekBarFadeIn'", AppCompatSeekBar.class);
    target.seekBarFadeOut = Utils.findRequiredViewAsType(source, R.id.seekBarFadeOut, "field 'seekBarFadeOut'", AppCompatSeekBar.class);
    target.checkboxRepeat = Utils.findRequiredViewAsType(source, R.id.checkboxRepeat, "field 'checkboxRepeat'", CheckBox.class);
    // Both buttons call the same onClick, which tells them apart by the clicked view's id. The
    // debouncing listener drops a second click that arrives right after the first.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOk, "method 'onClick'");
    tvOkView = view;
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
    AudioMixEditFragment target = this.target;
    // Because target is set to null just below, a second unbind call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVolume = null;
    target.tvFadeIn = null;
    target.tvFadeOut = null;
    target.seekBarVolume = null;
    target.seekBarFadeIn = null;
    target.seekBarFadeOut = null;
    target.checkboxRepeat = null;

    // Listeners are detached before the references are dropped, so the buttons stop calling into a
    // fragment whose bindings are gone.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
