/*
 * Butter Knife binding for MyRecordListFragment. The constructor fills rvAudio and layout_empty
 * from the inflated view. It also forwards debounced clicks on tvEmptyWorkSpace to the fragment's
 * onClick. unbind clears those fields and the listener, and it throws if called again.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class MyRecordListFragment_ViewBinding implements Unbinder {
  private MyRecordListFragment target;

  private View emptyWorkSpaceView;

  @UiThread
  public MyRecordListFragment_ViewBinding(final MyRecordListFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the layout lacks rvAudio or it is not a RecyclerView.
    target.rvAudio = Utils.findRequiredViewAsType(source, R.id.rvAudio, "field 'rvAudio'", RecyclerView.class);
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tvEmptyWorkSpace, "method 'onClick'");
    emptyWorkSpaceView = view;
    // Repeated quick taps are filtered out before onClick is called.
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
    MyRecordListFragment target = this.target;
    // Guards against a second unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAudio = null;
    target.layout_empty = null;

    // Detaches the click listener, so the retained view no longer refers to the fragment.
    emptyWorkSpaceView.setOnClickListener(null);
    emptyWorkSpaceView = null;
  }
}
