/*
 * Binds SelectFormatFragment's two RecyclerViews and routes taps on tvCancel and tvOk to its
 * shared onClick. It keeps both button views so unbind can remove their listeners and null the
 * fields. unbind may run only once, because a second call throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class SelectFormatFragment_ViewBinding implements Unbinder {
  private SelectFormatFragment target;

  private View view7f09029e;

  private View view7f0902c0;

  public SelectFormatFragment_ViewBinding(final SelectFormatFragment target, View source) {
    this.target = target;

    View view;
    target.rvAudioFormat = Utils.findRequiredViewAsType(source, R.id.rvAudioFormat, "field 'rvAudioFormat'", RecyclerView.class);
    target.rvAudioQuality = Utils.findRequiredViewAsType(source, R.id.rvAudioQuality, "field 'rvAudioQuality'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    view7f09029e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both buttons reach the same onClick, which tells them apart by view id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOk, "method 'onClick'");
    view7f0902c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectFormatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAudioFormat = null;
    target.rvAudioQuality = null;

    // Removing the listeners drops the references they hold to the fragment.
    view7f09029e.setOnClickListener(null);
    view7f09029e = null;
    view7f0902c0.setOnClickListener(null);
    view7f0902c0 = null;
  }
}
