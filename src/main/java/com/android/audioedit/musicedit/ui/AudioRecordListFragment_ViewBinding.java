/*
 * Binds AudioRecordListFragment's empty-state container to its layout_empty field and sends
 * tvRecordEmpty clicks to the fragment's onClick through a debouncing listener. unbind clears both
 * once and throws IllegalStateException if called again.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioRecordListFragment_ViewBinding implements Unbinder {
  private AudioRecordListFragment target;

  private View tvRecordEmptyView;

  @UiThread
  public AudioRecordListFragment_ViewBinding(final AudioRecordListFragment target, View source) {
    this.target = target;

    View view;
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tvRecordEmpty, "method 'onClick'");
    tvRecordEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioRecordListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_empty = null;

    tvRecordEmptyView.setOnClickListener(null);
    tvRecordEmptyView = null;
  }
}
