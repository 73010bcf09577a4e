/*
 * Binds AudioConvertFragment's task list and title views from an inflated layout and routes
 * back-icon clicks to the fragment's onClick through a debouncing listener. unbind may be called
 * once; it clears both fields and detaches the listener.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioConvertFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second call then throws.
   */
  private AudioConvertFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View ivTitleBackView;

  public AudioConvertFragment_ViewBinding(final AudioConvertFragment target, View source) {
    this.target = target;

    View view;
    target.rvConvert = Utils.findRequiredViewAsType(source, R.id.rvConvert, "field 'rvConvert'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    // Looked up only for the click handler; the fragment has no field for this view.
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
    AudioConvertFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvConvert = null;
    target.tvTitle = null;

    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
