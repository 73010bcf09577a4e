/*
 * Binds the AudioBlankFragment's three wheel pickers and its save and title text views from an
 * inflated layout. Clicks on the save and back views go to the fragment's onClick through
 * debouncing listeners. unbind may run once after construction; it nulls the fragment's fields and
 * detaches both listeners.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.wx.wheelview.widget.WheelView;

public class AudioBlankFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; set to null by unbind, which marks the
   * bindings as released.
   */
  private AudioBlankFragment target;

  /**
   * Held only so unbind can remove the click listener attached here.
   */
  private View tvSaveView;

  private View ivTitleBackView;

  public AudioBlankFragment_ViewBinding(final AudioBlankFragment target, View source) {
    this.target = target;

    View view;
    target.wheelViewMinute = Utils.findRequiredViewAsType(source, R.id.wheelViewMinute, "field 'wheelViewMinute'", WheelView.class);
    target.wheelViewSecond = Utils.findRequiredViewAsType(source, R.id.wheelViewSecond, "field 'wheelViewSecond'", WheelView.class);
    target.wheelViewSecondUs = Utils.findRequiredViewAsType(source, R.id.wheelViewSecondUs, "field 'wheelViewSecondUs'", WheelView.class);
    // The same save view both fills the tvSave field and gets the click listener, so the
    // description names both uses for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", AppCompatTextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    // The back view has no field on the fragment; it is only looked up to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioBlankFragment target = this.target;
    // A second unbind call fails here instead of dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelViewMinute = null;
    target.wheelViewSecond = null;
    target.wheelViewSecondUs = null;
    target.tvSave = null;
    target.tvTitle = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
